package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;

/**
 * Stand-in for the Paper API's ItemMeta: an item's name, lore and flags.
 */
public class ItemMeta {

    private Component displayName;
    /**
     * With no lore, lore() gives an empty list here, where Paper gives null.
     */
    private List<Component> lore = List.of();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<Component> lore) {
        this.lore = List.copyOf(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }
}
