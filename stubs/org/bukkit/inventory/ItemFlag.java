package org.bukkit.inventory;

/**
 * Stand-in for the Paper API's ItemFlag: the flags this plug-in sets.
 */
public enum ItemFlag {
    HIDE_ATTRIBUTES
}
