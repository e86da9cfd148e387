package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

/**
 * Stand-in for the Paper API's Inventory: a row of item slots with a holder. The title, which Paper
 * keeps in the view, is kept here for the stand-in server to print.
 */
public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public Component title() {
        return title;
    }
}
