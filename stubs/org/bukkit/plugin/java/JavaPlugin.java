package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for the Paper API's JavaPlugin: a plug-in's data folder, config.yml, resources,
 * commands and enabled state, set up by standin.StandInServer through init.
 */
public abstract class JavaPlugin {

    private String name;
    private File dataFolder;
    private Logger logger;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    /**
     * What the host's plug-in loader sets before the plug-in is enabled.
     */
    public final void init(String name, File dataFolder, Collection<String> commandNames, Logger logger) {
        this.name = name;
        this.dataFolder = dataFolder;
        this.logger = logger;
        for (String command : commandNames) {
            commands.put(command, new PluginCommand(command));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * As in Paper, the flag changes before onEnable or onDisable runs.
     */
    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getName() {
        return name;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /**
     * Copies a resource of the plug-in's jar into the data folder; an existing file is kept unless
     * replace is set.
     */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        if (out.exists() && !replace) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The plug-in has no resource " + path);
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + path, ex);
        }
    }
}
