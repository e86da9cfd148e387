/*
 * Maps bounties to and from YAML lists of maps, one map per bounty, in two files. Loading reads a
 * file whole and rebuilds the model objects field by field: UUIDs come from strings, and numbers
 * are read through Number so that any numeric type the parser yields converts. Saving builds a
 * fresh YamlConfiguration that holds only this list and overwrites the file. The file therefore
 * mirrors exactly the list passed in.
 */
package com.seldelor.storage;

import com.seldelor.SeldeLor;
import com.seldelor.model.Bounty;
import com.seldelor.model.CompletedBounty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps active bounties in active-bounties.yml and the history in completed-bounties.yml, both in
 * the data folder, each as a list under "bounties". Saves come only through
 * BountyManager.persistNow, which runs one at a time.
 */
public class YamlBountyStorage implements BountyStorage {

    /**
     * Both files use this key. The read and write sides must agree on it and on each entry's keys.
     */
    private static final String LIST_KEY = "bounties";

    private final SeldeLor plugin;
    private final File activeFile;
    private final File completedFile;

    public YamlBountyStorage(SeldeLor plugin) {
        this.plugin = plugin;
        this.activeFile = new File(plugin.getDataFolder(), "active-bounties.yml");
        this.completedFile = new File(plugin.getDataFolder(), "completed-bounties.yml");
    }

    @Override
    public List<Bounty> loadActiveBounties() {
        List<Bounty> bounties = new ArrayList<>();
        // A missing file loads as an empty list, so a first start has no bounties. An entry
        // lacking id, target-id, creator-id, amount or created-at throws here and aborts the whole
        // load; a missing name just gives null.
        for (Map<?, ?> entry : read(activeFile)) {
            bounties.add(new Bounty(
                    UUID.fromString((String) entry.get("id")),
                    UUID.fromString((String) entry.get("target-id")),
                    (String) entry.get("target-name"),
                    UUID.fromString((String) entry.get("creator-id")),
                    (String) entry.get("creator-name"),
                    ((Number) entry.get("amount")).doubleValue(),
                    ((Number) entry.get("created-at")).longValue()));
        }
        return bounties;
    }

    @Override
    public List<CompletedBounty> loadCompletedBounties() {
        List<CompletedBounty> bounties = new ArrayList<>();
        // These are the same rules as the active list, with target-id, amount and completed-at
        // required. Entries keep their file order.
        for (Map<?, ?> entry : read(completedFile)) {
            bounties.add(new CompletedBounty(
                    UUID.fromString((String) entry.get("target-id")),
                    (String) entry.get("target-name"),
                    (String) entry.get("creator-name"),
                    (String) entry.get("claimer-name"),
                    ((Number) entry.get("amount")).doubleValue(),
                    ((Number) entry.get("completed-at")).longValue()));
        }
        return bounties;
    }

    @Override
    public void saveActiveBounties(List<Bounty> bounties) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (Bounty bounty : bounties) {
            // LinkedHashMap keeps the keys in this order in the written file.
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", bounty.getId().toString());
            entry.put("target-id", bounty.getTargetId().toString());
            entry.put("target-name", bounty.getTargetName());
            entry.put("creator-id", bounty.getCreatorId().toString());
            entry.put("creator-name", bounty.getCreatorName());
            // Written as a double. On load, the Number cast accepts it whether the parser returns
            // a Double or an Integer.
            entry.put("amount", bounty.getAmount());
            // The load side uses longValue(), since YAML may read a small long back as an Integer.
            entry.put("created-at", bounty.getCreatedAt());
            entries.add(entry);
        }
        write(activeFile, entries);
    }

    @Override
    public void saveCompletedBounties(List<CompletedBounty> bounties) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (CompletedBounty bounty : bounties) {
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("target-id", bounty.getTargetId().toString());
            entry.put("target-name", bounty.getTargetName());
            entry.put("creator-name", bounty.getCreatorName());
            entry.put("claimer-name", bounty.getClaimerName());
            entry.put("amount", bounty.getAmount());
            entry.put("completed-at", bounty.getCompletedAt());
            entries.add(entry);
        }
        write(completedFile, entries);
    }

    private List<Map<?, ?>> read(File file) {
        // Gives an empty list when the file or key is absent. List items that are not maps are
        // skipped.
        return YamlConfiguration.loadConfiguration(file).getMapList(LIST_KEY);
    }

    private void write(File file, List<Map<String, Object>> entries) {
        // Because the configuration starts empty, any keys not set here vanish from the file on
        // each save.
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.set(LIST_KEY, entries);
        try {
            yaml.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file.getName(), ex);
        }
    }
}
