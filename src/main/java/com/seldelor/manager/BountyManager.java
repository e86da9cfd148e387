/*
 * Active bounties live in a concurrent map keyed by bounty id, and completed ones in a deque kept
 * newest-first. load fills both from storage and trims the history to the configured size. Every
 * mutator changes a collection and then calls saveAsync, which runs persistNow on a scheduler
 * thread, or inline once the plugin is disabled. Readers get fresh lists: active bounties sorted
 * from the highest amount down, and the history in deque order.
 */
package com.seldelor.manager;

import com.seldelor.SeldeLor;
import com.seldelor.model.Bounty;
import com.seldelor.model.CompletedBounty;
import com.seldelor.storage.BountyStorage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.bukkit.Bukkit;

/**
 * Owns the in-memory state for active and completed bounties and persists them
 * asynchronously whenever they change.
 */
public class BountyManager {

    private final SeldeLor plugin;
    private final BountyStorage storage;

    private final ConcurrentHashMap<UUID, Bounty> activeBounties = new ConcurrentHashMap<>();
    private final ConcurrentLinkedDeque<CompletedBounty> completedBounties = new ConcurrentLinkedDeque<>();

    public BountyManager(SeldeLor plugin, BountyStorage storage) {
        this.plugin = plugin;
        this.storage = storage;
    }

    public void load() {
        for (Bounty bounty : storage.loadActiveBounties()) {
            // The map is keyed by bounty id, so if storage returns two bounties with the same id,
            // the one loaded last is kept.
            activeBounties.put(bounty.getId(), bounty);
        }

        // Keep the history newest-first, matching addCompletedBounty and trimHistory.
        List<CompletedBounty> history = storage.loadCompletedBounties();
        // The reversed comparator puts the largest completedAt, the newest entry, first; List.sort
        // is stable, so equal timestamps keep their storage order.
        history.sort(Comparator.comparingLong(CompletedBounty::getCompletedAt).reversed());
        for (CompletedBounty completed : history) {
            completedBounties.addLast(completed);
        }
        // When storage holds more entries than the limit, the oldest are dropped at the tail.
        trimHistory();

        plugin.getLogger().info("Loaded " + activeBounties.size() + " active bounties and "
                + completedBounties.size() + " completed bounties.");
    }

    public Bounty createBounty(UUID targetId, String targetName, UUID creatorId, String creatorName, double amount) {
        // A random id per bounty lets several bounties on the same target exist side by side.
        Bounty bounty = new Bounty(
                UUID.randomUUID(),
                targetId,
                targetName,
                creatorId,
                creatorName,
                amount,
                System.currentTimeMillis()
        );
        activeBounties.put(bounty.getId(), bounty);
        saveAsync();
        return bounty;
    }

    /**
     * Removes every active bounty against the given target and returns them.
     */
    public List<Bounty> removeBountiesForTarget(UUID targetId) {
        List<Bounty> removed = new ArrayList<>();
        // Iterating the values of a ConcurrentHashMap while removing entries throws no
        // ConcurrentModificationException.
        for (Bounty bounty : activeBounties.values()) {
            if (bounty.getTargetId().equals(targetId)) {
                // The two-argument remove succeeds only if the entry still maps to this bounty, so
                // a bounty removed at the same moment elsewhere is not returned here as well.
                if (activeBounties.remove(bounty.getId(), bounty)) {
                    removed.add(bounty);
                }
            }
        }
        if (!removed.isEmpty()) {
            saveAsync();
        }
        return removed;
    }

    public boolean cancelBounty(UUID bountyId) {
        // An unknown id returns false and schedules no save.
        boolean removed = activeBounties.remove(bountyId) != null;
        if (removed) {
            saveAsync();
        }
        return removed;
    }

    public void addCompletedBounty(CompletedBounty completed) {
        // New entries go to the head, so the trim below, which removes from the tail, always drops
        // the oldest.
        completedBounties.addFirst(completed);
        trimHistory();
        saveAsync();
    }

    public List<Bounty> getActiveBounties() {
        List<Bounty> list = new ArrayList<>(activeBounties.values());
        // Amounts 50, 200 and 10 come out as 200, 50, 10.
        list.sort(Comparator.comparingDouble(Bounty::getAmount).reversed());
        return list;
    }

    public List<CompletedBounty> getCompletedBounties() {
        return new ArrayList<>(completedBounties);
    }

    private void trimHistory() {
        // A limit of zero or less turns trimming off; with the default of 200, a 201st entry
        // removes the oldest one.
        int max = plugin.getConfig().getInt("settings.max-completed-history", 200);
        if (max <= 0) {
            return;
        }
        while (completedBounties.size() > max) {
            completedBounties.removeLast();
        }
    }

    public void saveAsync() {
        // Bukkit's scheduler does not accept tasks from a disabled plugin, so the write during
        // shutdown happens on the calling thread.
        if (!plugin.isEnabled()) {
            // Save synchronously when the plugin is disabled.
            persistNow();
            return;
        }
        Bukkit.getScheduler().runTaskAsynchronously(plugin, this::persistNow);
    }

    public synchronized void persistNow() {
        // Copies are passed so storage writes a snapshot while the maps keep changing; synchronized so
        // two saves in quick succession cannot overlap and write an older snapshot last.
        storage.saveActiveBounties(new ArrayList<>(activeBounties.values()));
        storage.saveCompletedBounties(new ArrayList<>(completedBounties));
    }
}
