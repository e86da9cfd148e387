package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for the Paper API's AsyncChatEvent: a chat message; a cancelled one is not broadcast.
 */
public class AsyncChatEvent extends Event {

    private final Player player;
    private final Component message;

    public AsyncChatEvent(Player player, Component message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public Component message() {
        return message;
    }
}
