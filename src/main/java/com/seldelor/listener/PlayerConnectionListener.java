/*
 * On quit the player's creation session and its timeout are dropped without a message; cancel does
 * nothing when there is no session.
 */
package com.seldelor.listener;

import com.seldelor.SeldeLor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerConnectionListener implements Listener {

    private final SeldeLor plugin;

    public PlayerConnectionListener(SeldeLor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.getCreationSessionManager().cancel(event.getPlayer().getUniqueId(), false);
    }
}
