package org.bukkit;

/**
 * Stand-in for the Paper API's Material: the item types this plug-in uses.
 */
public enum Material {
    ARROW,
    BARRIER,
    BOOK,
    COMPASS,
    EMERALD,
    GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE,
    PAPER,
    PLAYER_HEAD,
    RED_STAINED_GLASS_PANE
}
