package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for the Paper API's OfflinePlayer: a player who may or may not be online.
 */
public interface OfflinePlayer {

    UUID getUniqueId();

    String getName();

    boolean isOnline();

    boolean hasPlayedBefore();
}
