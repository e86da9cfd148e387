/*
 * Keeps balances per player id in memory, starting unknown players at zero; negative amounts fail,
 * as do withdrawals above the balance.
 */
package standin;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for a Vault economy plug-in: balances kept in memory for the stand-in server's run.
 */
public class StandInEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public String getName() {
        return "StandInEconomy";
    }

    @Override
    public String format(double amount) {
        return String.format(Locale.US, "$%,.2f", amount);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        if (amount < 0 || !has(player, amount)) {
            return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Insufficient funds");
        }
        return change(player, -amount);
    }

    @Override
    public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        if (amount < 0) {
            return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Cannot deposit negative funds");
        }
        return change(player, amount);
    }

    private EconomyResponse change(OfflinePlayer player, double delta) {
        balances.merge(player.getUniqueId(), delta, Double::sum);
        return new EconomyResponse(Math.abs(delta), getBalance(player), ResponseType.SUCCESS, null);
    }
}
