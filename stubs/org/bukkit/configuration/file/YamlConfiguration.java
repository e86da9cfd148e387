package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for the Paper API's YamlConfiguration: reads and writes YAML files with snakeyaml.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * A missing file gives an empty configuration; an unreadable one is reported and gives one too.
     */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                if (new Yaml().load(reader) instanceof Map<?, ?> map) {
                    config.root = (Map<String, Object>) map;
                }
            } catch (IOException | YAMLException ex) {
                System.err.println("Cannot load " + file + ": " + ex);
            }
        }
        return config;
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
