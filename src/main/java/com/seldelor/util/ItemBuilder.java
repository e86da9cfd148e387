/*
 * Builds a menu ItemStack in steps. The constructor takes the item's meta once, and each setter
 * changes that one meta object and returns the same builder for chaining. build then writes the
 * meta back onto the item.
 */
package com.seldelor.util;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Fluent builder for menu items.
 */
public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this.item = new ItemStack(material);
        // getItemMeta hands back a copy, so changes only reach the item when build calls
        // setItemMeta.
        this.meta = item.getItemMeta();
    }

    /**
     * A player head showing the given player's skin.
     */
    public static ItemBuilder head(OfflinePlayer owner) {
        ItemBuilder builder = new ItemBuilder(Material.PLAYER_HEAD);
        ((SkullMeta) builder.meta).setOwningPlayer(owner);
        return builder;
    }

    public ItemBuilder name(Component name) {
        meta.displayName(name);
        return this;
    }

    public ItemBuilder lore(Component... lines) {
        // List.of throws a NullPointerException if any line is null.
        return lore(List.of(lines));
    }

    public ItemBuilder lore(List<Component> lines) {
        meta.lore(lines);
        return this;
    }

    public ItemBuilder flags(ItemFlag... flags) {
        meta.addItemFlags(flags);
        return this;
    }

    public ItemStack build() {
        // Each call returns the same ItemStack object rather than a new one.
        item.setItemMeta(meta);
        return item;
    }
}
