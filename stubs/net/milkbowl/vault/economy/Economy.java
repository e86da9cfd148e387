package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Vault's Economy: the economy provider's calls that this plug-in makes.
 */
public interface Economy {

    String getName();

    String format(double amount);

    boolean has(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);
}
