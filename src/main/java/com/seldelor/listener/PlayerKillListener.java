/*
 * On a player's death, pays the killing player only if an economy is hooked. Every active bounty
 * on the victim is taken out of the manager, and each is recorded in the history with the killer's
 * name and one shared timestamp. The amounts are then summed into a single deposit, and the killer
 * gets one message.
 */
package com.seldelor.listener;

import com.seldelor.SeldeLor;
import com.seldelor.model.Bounty;
import com.seldelor.model.CompletedBounty;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Pays the killer of a bounty target and moves the target's bounties into the history.
 */
public class PlayerKillListener implements Listener {

    private final SeldeLor plugin;

    public PlayerKillListener(SeldeLor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        // Without an economy the killer cannot be paid, so the bounties stay active.
        if (killer == null || !plugin.getEconomyService().isAvailable()) {
            return;
        }
        // The bounties are removed before payment, so a later death of the same target finds an
        // empty list and pays nothing.
        List<Bounty> bounties = plugin.getBountyManager().removeBountiesForTarget(victim.getUniqueId());
        if (bounties.isEmpty()) {
            return;
        }

        double total = 0;
        long now = System.currentTimeMillis();
        for (Bounty bounty : bounties) {
            total += bounty.getAmount();
            plugin.getBountyManager().addCompletedBounty(new CompletedBounty(bounty.getTargetId(),
                    bounty.getTargetName(), bounty.getCreatorName(), killer.getName(), bounty.getAmount(), now));
        }
        // Bounties of 100 and 50 on one target give a single deposit of 150 and a message with the
        // formatted total.
        plugin.getEconomyService().deposit(killer, total);
        plugin.getMessages().send(killer, "bounty-claimed",
                "%target%", victim.getName(), "%amount%", plugin.getEconomyService().format(total));
    }
}
