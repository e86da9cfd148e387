/*
 * Reads the target name and the amount of a new bounty from chat while the player has a creation
 * session. onChat runs on the asynchronous chat event, cancels the message so it is not broadcast,
 * and hands the trimmed plain text to handleInput on the main thread. handleInput checks that the
 * session is still the same object, then dispatches on its stage. A valid target moves the session
 * to AWAITING_AMOUNT; a valid amount is stored, the stage becomes CONFIRMING and the confirm menu
 * opens for BountyGuiListener. Most rejected input sends a message and re-arms the session
 * timeout.
 */
package com.seldelor.listener;

import com.seldelor.SeldeLor;
import com.seldelor.manager.CreationSession;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.regex.Pattern;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class ChatInputListener implements Listener {

    /**
     * Three to sixteen letters, digits or underscores: "Steve_1" passes, while "ab" and "bad name"
     * fail.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[a-zA-Z0-9_]{3,16}$");

    private final SeldeLor plugin;

    public ChatInputListener(SeldeLor plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        CreationSession session = plugin.getCreationSessionManager().get(player.getUniqueId());
        if (session == null) {
            return;
        }
        // Returning before the cancel lets chat sent during confirmation reach other players as
        // usual.
        if (session.getStage() == CreationSession.Stage.CONFIRMING) {
            return;
        }

        event.setCancelled(true);
        // Plain-text serialisation drops formatting, and trimming lets " 25 " parse as 25.
        String input = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();

        // Process the input on the main thread.
        Bukkit.getScheduler().runTask(plugin, () -> handleInput(player, session, input));
    }

    private void handleInput(Player player, CreationSession session, String input) {
        // Between the chat event and this task the session may have timed out, been cancelled or
        // been replaced by start, so input for any other object than the captured one is dropped.
        CreationSession current = plugin.getCreationSessionManager().get(player.getUniqueId());
        if (current != session) {
            return;
        }

        // Checked before the stage dispatch, so "cancel" in any case ends the session and can
        // never be taken as a target name, even though it matches the username pattern.
        if (input.equalsIgnoreCase("cancel")) {
            plugin.getCreationSessionManager().cancel(player.getUniqueId(), true);
            return;
        }

        switch (session.getStage()) {
            case AWAITING_TARGET -> handleTarget(player, session, input);
            case AWAITING_AMOUNT -> handleAmount(player, session, input);
            default -> {
            }
        }
    }

    private void handleTarget(Player player, CreationSession session, String input) {
        if (!USERNAME_PATTERN.matcher(input).matches()) {
            plugin.getMessages().send(player, "invalid-target");
            // Re-arm the timeout so the player has time to retry with a valid username.
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        // A null result means the name matched neither an online player nor a cached player who
        // has played before.
        OfflinePlayer target = resolvePlayer(input);
        if (target == null) {
            plugin.getMessages().send(player, "invalid-target");
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        boolean allowSelf = plugin.getConfig().getBoolean("settings.allow-self-bounty", false);
        // Players are compared by UUID; self-bounties are refused unless the setting is true, and
        // it defaults to false.
        if (!allowSelf && target.getUniqueId().equals(player.getUniqueId())) {
            plugin.getMessages().send(player, "self-bounty-disabled");
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        boolean allowOffline = plugin.getConfig().getBoolean("settings.allow-offline-targets", true);
        // Offline targets are accepted unless the setting turns them off, since the default is
        // true.
        if (!target.isOnline() && !allowOffline) {
            plugin.getMessages().send(player, "invalid-target");
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        session.setTargetId(target.getUniqueId());
        // getName can be null for an offline player, so the typed name serves as the display name
        // instead.
        session.setTargetName(target.getName() != null ? target.getName() : input);
        session.setStage(CreationSession.Stage.AWAITING_AMOUNT);
        plugin.getCreationSessionManager().refreshTimeout(session);
        plugin.getMessages().send(player, "creation-prompt-amount");
    }

    private void handleAmount(Player player, CreationSession session, String input) {
        double amount;
        try {
            // parseDouble also accepts text such as "1e3", "NaN" and "Infinity"; the finiteness
            // check below rejects the last two.
            amount = Double.parseDouble(input);
        } catch (NumberFormatException ex) {
            plugin.getMessages().send(player, "invalid-amount");
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        // Zero, negative numbers, NaN and infinities all land here.
        if (!Double.isFinite(amount) || amount <= 0) {
            plugin.getMessages().send(player, "invalid-amount");
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        // Round to two decimal places.
        amount = Math.round(amount * 100.0) / 100.0;

        double minimum = plugin.getConfig().getDouble("settings.minimum-bounty", 1.0);
        // The default of -1 means no upper limit, because the maximum is only applied when it is
        // positive.
        double maximum = plugin.getConfig().getDouble("settings.maximum-bounty", -1.0);
        if (amount < minimum) {
            plugin.getMessages().send(player, "amount-too-low",
                    "%amount%", plugin.getEconomyService().format(minimum));
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }
        if (maximum > 0 && amount > maximum) {
            plugin.getMessages().send(player, "amount-too-high",
                    "%amount%", plugin.getEconomyService().format(maximum));
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        // Retrying cannot help without an economy, so the session is dropped without the
        // cancellation message; economy-unavailable is sent instead.
        if (!plugin.getEconomyService().isAvailable()) {
            plugin.getMessages().send(player, "economy-unavailable");
            plugin.getCreationSessionManager().cancel(player.getUniqueId(), false);
            return;
        }

        // Only the balance is checked here; a shortfall keeps the session in AWAITING_AMOUNT so
        // that the player can enter a smaller amount.
        if (!plugin.getEconomyService().has(player, amount)) {
            plugin.getMessages().send(player, "insufficient-funds",
                    "%balance%", plugin.getEconomyService().format(plugin.getEconomyService().getBalance(player)));
            plugin.getCreationSessionManager().refreshTimeout(session);
            return;
        }

        session.setPendingAmount(amount);
        session.setStage(CreationSession.Stage.CONFIRMING);
        plugin.getCreationSessionManager().refreshTimeout(session);

        // The target is looked up again from the stored UUID to build the confirm menu.
        OfflinePlayer target = Bukkit.getOfflinePlayer(session.getTargetId());
        plugin.getGuiManager().openConfirm(player, target, amount);
    }

    private OfflinePlayer resolvePlayer(String name) {
        // An exact online name match comes first; the fallback uses only the server's cache of
        // known profiles and rejects cached players who have never joined, so unknown names
        // resolve to null.
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online;
        }
        OfflinePlayer cached = Bukkit.getOfflinePlayerIfCached(name);
        if (cached != null && cached.hasPlayedBefore()) {
            return cached;
        }
        return null;
    }
}
