package com.seldelor.economy;

import com.seldelor.SeldeLor;

import java.util.Locale;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Wraps the Vault economy provider. Until one is hooked every check fails, and amounts are still
 * formatted so the menus can show them.
 */
public class EconomyService {

    private final SeldeLor plugin;
    private Economy economy;

    public EconomyService(SeldeLor plugin) {
        this.plugin = plugin;
    }

    /**
     * Looks the provider up in the services manager; returns whether one is hooked.
     */
    public boolean setup() {
        RegisteredServiceProvider<Economy> registration = Bukkit.getServicesManager().getRegistration(Economy.class);
        if (registration == null) {
            return false;
        }
        economy = registration.getProvider();
        plugin.getLogger().info("Hooked into the economy provider " + economy.getName() + ".");
        return true;
    }

    public boolean isAvailable() {
        return economy != null;
    }

    public String format(double amount) {
        return economy != null ? economy.format(amount) : String.format(Locale.US, "%,.2f", amount);
    }

    public boolean has(OfflinePlayer player, double amount) {
        return economy != null && economy.has(player, amount);
    }

    public double getBalance(OfflinePlayer player) {
        return economy != null ? economy.getBalance(player) : 0;
    }

    public boolean withdraw(OfflinePlayer player, double amount) {
        return economy != null && economy.withdrawPlayer(player, amount).transactionSuccess();
    }

    public boolean deposit(OfflinePlayer player, double amount) {
        return economy != null && economy.depositPlayer(player, amount).transactionSuccess();
    }
}
