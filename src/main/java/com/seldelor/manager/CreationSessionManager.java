/*
 * Keeps at most one session per player in a concurrent map keyed by UUID. start replaces any
 * existing session quietly and arms a timeout task, and refreshTimeout re-arms it after each
 * input. cancel, complete and cancelAll remove the session and cancel its task. The timeout task
 * removes a session only while it is still the mapped object, so the stale timer of a replaced
 * session cannot end its successor.
 */
package com.seldelor.manager;

import com.seldelor.SeldeLor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Manages per-player bounty creation conversations and their inactivity timeouts.
 */
public class CreationSessionManager {

    private final SeldeLor plugin;
    private final Map<UUID, CreationSession> sessions = new ConcurrentHashMap<>();

    public CreationSessionManager(SeldeLor plugin) {
        this.plugin = plugin;
    }

    public CreationSession start(Player player) {
        // Cancelling with notify false replaces an older session without telling the player that
        // it was cancelled.
        cancel(player.getUniqueId(), false);
        CreationSession session = new CreationSession(player.getUniqueId());
        sessions.put(player.getUniqueId(), session);
        scheduleTimeout(session);
        return session;
    }

    public CreationSession get(UUID playerId) {
        return sessions.get(playerId);
    }

    public boolean has(UUID playerId) {
        return sessions.containsKey(playerId);
    }

    public void refreshTimeout(CreationSession session) {
        // Cancelling before scheduling leaves at most one live timer per session, and each input
        // restarts the full timeout.
        cancelTimeoutTask(session);
        scheduleTimeout(session);
    }

    /**
     * Cancels a session and optionally notifies the player.
     */
    public void cancel(UUID playerId, boolean notify) {
        CreationSession session = sessions.remove(playerId);
        // With no session this returns at once, so callers such as the quit listener can call
        // cancel for any player.
        if (session == null) {
            return;
        }
        cancelTimeoutTask(session);
        if (notify) {
            // getPlayer returns null for an offline player, so no message is sent then.
            Player player = Bukkit.getPlayer(playerId);
            if (player != null && player.isOnline()) {
                plugin.getMessages().send(player, "creation-cancelled");
            }
        }
    }

    /**
     * Removes a session that completed successfully, without notifying the player.
     */
    public void complete(UUID playerId) {
        CreationSession session = sessions.remove(playerId);
        if (session != null) {
            cancelTimeoutTask(session);
        }
    }

    public void cancelAll() {
        // The key set of a ConcurrentHashMap may be modified while it is iterated; a null from
        // remove means another call already removed that entry.
        for (UUID playerId : sessions.keySet()) {
            CreationSession session = sessions.remove(playerId);
            if (session != null) {
                cancelTimeoutTask(session);
            }
        }
    }

    private void scheduleTimeout(CreationSession session) {
        int seconds = plugin.getConfig().getInt("settings.creation-timeout-seconds", 60);
        // A timeout of zero or less arms no timer, and the session lasts until it is cancelled or
        // completed.
        if (seconds <= 0) {
            return;
        }
        // The timeout is converted at 20 ticks per second: 60 seconds gives 1200 ticks.
        long ticks = seconds * 20L;
        int taskId = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            CreationSession current = sessions.get(session.getPlayerId());
            if (current == session) {
                sessions.remove(session.getPlayerId());
                Player player = Bukkit.getPlayer(session.getPlayerId());
                if (player != null && player.isOnline()) {
                    plugin.getMessages().send(player, "creation-timed-out");
                }
            }
        }, ticks).getTaskId();
        // The id is stored so that cancelTimeoutTask can cancel this task later.
        session.setTimeoutTaskId(taskId);
    }

    private void cancelTimeoutTask(CreationSession session) {
        // Resetting the id to -1 after cancelling makes repeated calls harmless.
        if (session.getTimeoutTaskId() != -1) {
            Bukkit.getScheduler().cancelTask(session.getTimeoutTaskId());
            session.setTimeoutTaskId(-1);
        }
    }
}
