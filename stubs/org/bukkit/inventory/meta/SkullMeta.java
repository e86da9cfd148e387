package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for the Paper API's SkullMeta: a head's owner.
 */
public class SkullMeta extends ItemMeta {

    private OfflinePlayer owningPlayer;

    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owningPlayer = owner;
        return true;
    }
}
