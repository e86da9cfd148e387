package com.seldelor.service;

import com.seldelor.SeldeLor;
import com.seldelor.economy.EconomyService;

import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Places a confirmed bounty: takes the money, then records the bounty.
 */
public class BountyService {

    private final SeldeLor plugin;

    public BountyService(SeldeLor plugin) {
        this.plugin = plugin;
    }

    public void tryCreateBounty(Player player, UUID targetId, String targetName, double amount) {
        EconomyService economy = plugin.getEconomyService();
        if (!economy.isAvailable()) {
            plugin.getMessages().send(player, "economy-unavailable");
            return;
        }
        // The balance may have dropped since the amount step, so the withdrawal is the real check.
        if (!economy.withdraw(player, amount)) {
            plugin.getMessages().send(player, "insufficient-funds",
                    "%balance%", economy.format(economy.getBalance(player)));
            return;
        }
        plugin.getBountyManager().createBounty(targetId, targetName, player.getUniqueId(), player.getName(), amount);
        plugin.getMessages().send(player, "bounty-created",
                "%target%", targetName, "%amount%", economy.format(amount));
    }
}
