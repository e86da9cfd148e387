package com.seldelor;

import com.seldelor.command.BountyCommand;
import com.seldelor.economy.EconomyService;
import com.seldelor.gui.BountyGuiHolder;
import com.seldelor.gui.GuiManager;
import com.seldelor.listener.BountyGuiListener;
import com.seldelor.listener.ChatInputListener;
import com.seldelor.listener.EconomyRegistrationListener;
import com.seldelor.listener.PlayerConnectionListener;
import com.seldelor.listener.PlayerKillListener;
import com.seldelor.manager.BountyManager;
import com.seldelor.manager.CreationSessionManager;
import com.seldelor.service.BountyService;
import com.seldelor.storage.BountyStorage;
import com.seldelor.storage.YamlBountyStorage;
import com.seldelor.util.Messages;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SeldeLor — entry point and dependency container.
 *
 * <p>Creates every service once on enable and hands out references via
 * simple getters — effectively a lightweight manual dependency-injection
 * container.</p>
 *
 * <p>It also drives auto-save: a repeating task persists bounty data
 * asynchronously every {@code settings.autosave-interval-minutes} minutes.</p>
 */
public final class SeldeLor extends JavaPlugin {

    private EconomyService economyService;
    private BountyManager bountyManager;
    private BountyService bountyService;
    private CreationSessionManager creationSessionManager;
    private GuiManager guiManager;
    private Messages messages;

    /**
     * -1 means no auto-save task is scheduled; every cancel path resets the field to it.
     */
    private int autosaveTaskId = -1;

    @Override
    public void onEnable() {
        // ---- 1. Configuration & messages ----
        saveDefaultConfig();
        // Messages must exist before GuiManager is built, because GuiManager caches this instance
        // in its constructor. reload() refreshes the same object rather than replacing it, so that
        // cached reference stays valid.
        this.messages = new Messages(this);

        // ---- 2. Economy — a missing provider only produces a warning ----
        this.economyService = new EconomyService(this);
        this.economyService.setup();

        // ---- 3. Data layer ----
        BountyStorage storage = new YamlBountyStorage(this);
        this.bountyManager = new BountyManager(this, storage);
        // Bounty data is loaded before commands, listeners and the auto-save timer exist, so
        // nothing reads or persists an empty manager.
        this.bountyManager.load();

        // ---- 4. Services ----
        this.bountyService = new BountyService(this);
        this.creationSessionManager = new CreationSessionManager(this);
        this.guiManager = new GuiManager(this);

        // ---- 5. Commands ----
        BountyCommand bountyCommand = new BountyCommand(this);
        // This is null when "bounty" is not declared in plugin.yml; the command is then silently
        // left unregistered.
        PluginCommand command = getCommand("bounty");
        if (command != null) {
            command.setExecutor(bountyCommand);
            command.setTabCompleter(bountyCommand);
        }

        // ---- 6. Listeners ----
        Bukkit.getPluginManager().registerEvents(new BountyGuiListener(this), this);
        Bukkit.getPluginManager().registerEvents(new ChatInputListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerConnectionListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerKillListener(this), this);
        Bukkit.getPluginManager().registerEvents(new EconomyRegistrationListener(this), this);

        // ---- 7. Auto-save task ----
        startAutosaveTask();

        // ---- Startup summary ----
        if (!economyService.isAvailable()) {
            getLogger().warning("SeldeLor is running WITHOUT an economy provider. Install Vault "
                    + "and a Vault-compatible economy plugin, then run /bounty reload.");
        }

        getLogger().info("SeldeLor has been enabled.");
    }

    @Override
    public void onDisable() {
        // Stop the auto-save task first so it cannot race the final save.
        if (autosaveTaskId != -1) {
            Bukkit.getScheduler().cancelTask(autosaveTaskId);
            autosaveTaskId = -1;
        }

        // Abort any in-progress creation sessions.
        if (creationSessionManager != null) {
            // These null checks cover onDisable running after onEnable stopped early, with fields
            // still unset.
            creationSessionManager.cancelAll();
        }

        // Close any bounty menus that are still open.
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Plugin menus are recognised by their holder type, not by title, so configurable
            // titles do not affect this check.
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof BountyGuiHolder) {
                player.closeInventory();
            }
        }

        // Final persist.
        if (bountyManager != null) {
            // This save runs synchronously on the shutting-down thread, after the timer was
            // cancelled above.
            bountyManager.persistNow();
        }

        getLogger().info("SeldeLor has been disabled.");
    }

    /**
     * Reloads the config and messages and restarts the auto-save task. Bounty
     * data is not re-read.
     */
    public void reload() {
        reloadConfig();
        messages.reload();
        // Rescheduling here picks up a changed autosave interval without a restart.
        startAutosaveTask();
    }

    /**
     * Schedules (or re-schedules) the repeating asynchronous persistence task.
     */
    private void startAutosaveTask() {
        // Cancelling first keeps a reload from stacking a second repeating timer.
        if (autosaveTaskId != -1) {
            Bukkit.getScheduler().cancelTask(autosaveTaskId);
            autosaveTaskId = -1;
        }

        // The interval defaults to 5 when the key is absent.
        int minutes = getConfig().getInt("settings.autosave-interval-minutes", 5);
        if (minutes <= 0) {
            return; // Auto-save explicitly disabled.
        }

        // At 20 ticks per second, 5 minutes gives 5 * 60 * 20 = 6000 ticks. The 60L literal keeps
        // the product in long arithmetic.
        long ticks = minutes * 60L * 20L;
        // The first save fires after one full interval, not at startup. persistNow is called off
        // the main thread here and on it in onDisable.
        autosaveTaskId = Bukkit.getScheduler()
                .runTaskTimerAsynchronously(this, () -> bountyManager.persistNow(), ticks, ticks)
                .getTaskId();
    }

    // ---------------------------------------------------------------------
    // Service accessors
    // ---------------------------------------------------------------------

    public EconomyService getEconomyService() {
        return economyService;
    }

    public BountyManager getBountyManager() {
        return bountyManager;
    }

    public BountyService getBountyService() {
        return bountyService;
    }

    public CreationSessionManager getCreationSessionManager() {
        return creationSessionManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }

    public Messages getMessages() {
        return messages;
    }
}
