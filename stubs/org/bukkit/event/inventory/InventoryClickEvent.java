package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Stand-in for the Paper API's InventoryClickEvent: a click on a raw slot of a view, whose top
 * inventory's slots come first, then the bottom's.
 */
public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, int rawSlot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Null for a click outside both inventories.
     */
    public Inventory getClickedInventory() {
        int topSize = view.getTopInventory().getSize();
        if (rawSlot < 0) {
            return null;
        }
        if (rawSlot < topSize) {
            return view.getTopInventory();
        }
        return rawSlot < topSize + view.getBottomInventory().getSize() ? view.getBottomInventory() : null;
    }
}
