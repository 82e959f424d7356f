// Stand-in of the Minecraft server's Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * The top-level keys of a YAML file and their values; set changes memory only.
 */
public abstract class FileConfiguration {
    private final Map<Object, Object> values = new HashMap<>();

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Object loaded = new Yaml().load(reader);
            values.clear();
            if (loaded instanceof Map) {
                values.putAll((Map<?, ?>) loaded);
            }
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * The value when it is of that type, else null.
     */
    public <T> T getObject(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * The value as text, null only when the key is absent.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }
}
