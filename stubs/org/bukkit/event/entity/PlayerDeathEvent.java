package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the Paper API's PlayerDeathEvent; the killer, if any, is the victim's getKiller().
 */
public class PlayerDeathEvent extends Event {

    private final Player player;

    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
