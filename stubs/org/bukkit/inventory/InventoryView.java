package org.bukkit.inventory;

/**
 * Stand-in for the Paper API's InventoryView: the open top inventory above the player's own.
 */
public class InventoryView {

    private final Inventory top;
    private final Inventory bottom;

    public InventoryView(Inventory top, Inventory bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }
}
