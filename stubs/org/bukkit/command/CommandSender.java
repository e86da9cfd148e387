package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/**
 * Stand-in for the Paper API's CommandSender: an adventure Audience with a name and permissions.
 */
public interface CommandSender extends Audience {

    String getName();

    boolean hasPermission(String permission);
}
