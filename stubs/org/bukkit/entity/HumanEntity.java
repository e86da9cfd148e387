package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for the Paper API's HumanEntity: what clicks an inventory.
 */
public interface HumanEntity extends InventoryHolder {
}
