/*
 * Every call asks whichever StandInServer is current, unlike Bukkit, whose single server is fixed
 * at startup.
 */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInServer;

/**
 * Stand-in for the Paper API's Bukkit: static access to the server, here the running
 * standin.StandInServer. Only the members this plug-in calls.
 */
public final class Bukkit {

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current().pluginManager;
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.current().scheduler;
    }

    public static ServicesManager getServicesManager() {
        return StandInServer.current().servicesManager;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current().players().stream().filter(Player::isOnline).toList();
    }

    public static Player getPlayer(UUID id) {
        Player player = (Player) getOfflinePlayer(id);
        return player.isOnline() ? player : null;
    }

    public static Player getPlayerExact(String name) {
        Player player = (Player) getOfflinePlayerIfCached(name);
        return player != null && player.isOnline() ? player : null;
    }

    /**
     * A player this server has never seen has no name and has not played before.
     */
    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return StandInServer.current().players().stream().filter(p -> p.getUniqueId().equals(id))
                .findFirst().orElseGet(() -> new Player(null, id));
    }

    public static OfflinePlayer getOfflinePlayerIfCached(String name) {
        return StandInServer.current().player(name);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new Inventory(owner, size, title);
    }
}
