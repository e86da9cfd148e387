package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

import standin.StandInServer;

/**
 * Stand-in for the Paper API's Player: a player of standin.StandInServer. What the player is sent,
 * and every menu that opens or closes, is printed by the server. With no menu open, the view's top
 * is the player's small crafting grid.
 */
public class Player implements HumanEntity, OfflinePlayer, CommandSender {

    private final String name;
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory(this, 36, null);
    private final InventoryView ownView = new InventoryView(new Inventory(this, 5, null), inventory);
    private InventoryView view = ownView;
    private boolean online;
    private boolean op;
    private Player killer;

    public Player(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /**
     * Players that joined have a name; one made up for an unknown id has none.
     */
    @Override
    public boolean hasPlayedBefore() {
        return name != null;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return StandInServer.current().permits(permission, op);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, inventory);
        StandInServer.current().show(this, top);
        return view;
    }

    public void closeInventory() {
        if (view != ownView) {
            view = ownView;
            StandInServer.current().print("[" + name + "] closed the menu");
        }
    }

    @Override
    public void sendMessage(Component message) {
        StandInServer.current().print("[to " + name + "] " + StandInServer.plain(message));
    }
}
