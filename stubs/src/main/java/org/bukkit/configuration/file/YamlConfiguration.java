// Stand-in for the Bukkit API's YamlConfiguration: loads a FileConfiguration through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** An empty configuration when the file is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		try {
			return loadConfiguration(new FileInputStream(file));
		} catch (IOException e) {
			return new YamlConfiguration();
		}
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			Object loaded = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
			if (loaded instanceof Map) {
				config.root.putAll((Map<String, Object>) loaded);
			}
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				// nothing more to read
			}
		}
		return config;
	}
}
