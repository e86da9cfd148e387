package com.seldelor.util;

import com.seldelor.SeldeLor;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Player-facing texts from messages.yml in the data folder, written there from the jar when
 * absent. Texts use {@code &} colour codes; a key that is missing shows as the key itself.
 */
public class Messages {

    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private final SeldeLor plugin;
    private FileConfiguration config;

    public Messages(SeldeLor plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
     * Re-reads messages.yml into this same object, so references held elsewhere stay valid.
     */
    public void reload() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
    }

    public Component colorize(String text) {
        return LEGACY.deserialize(text);
    }

    /**
     * The message for a key without the prefix.
     */
    public Component getRaw(String key) {
        return colorize(config.getString(key, key));
    }

    /**
     * Sends the prefixed message for a key; placeholders come in pairs, such as
     * {@code "%amount%", "100.00"}.
     */
    public void send(CommandSender sender, String key, String... placeholderValuePairs) {
        String text = config.getString(key, key);
        for (int i = 0; i + 1 < placeholderValuePairs.length; i += 2) {
            text = text.replace(placeholderValuePairs[i], placeholderValuePairs[i + 1]);
        }
        sender.sendMessage(colorize(config.getString("prefix", "") + text));
    }
}
