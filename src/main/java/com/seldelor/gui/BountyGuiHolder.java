package com.seldelor.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as a bounty menu; listeners recognise the menus by this holder, and the
 * holder tells which menu and which page it shows.
 */
public class BountyGuiHolder implements InventoryHolder {

    public enum Type {
        MAIN_MENU,
        ACTIVE_BOUNTIES,
        COMPLETED_BOUNTIES,
        CONFIRM_CREATE
    }

    private final Type type;
    private final int page;
    private Inventory inventory;

    public BountyGuiHolder(Type type, int page) {
        this.type = type;
        this.page = page;
    }

    public Type getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
