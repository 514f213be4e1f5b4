// Stand-in for the Bukkit API's PluginManager: the enabled plugins by name, and their listeners,
// which it calls with each event.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static final Logger LOG = Logger.getLogger("Minecraft");
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<Listener, Plugin>();

	/**
	 * Bukkit refuses a listener whose plugin is not enabled; this stub takes any listener and
	 * keeps one owner per listener object.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(JavaPlugin plugin) {
		LOG.info("Enabling " + plugin.getName());
		plugins.put(plugin.getName(), plugin);
		try {
			plugin.onEnable();
		} catch (RuntimeException e) {
			LOG.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
			disablePlugin(plugin);
		}
	}

	/** Calls onDisable, and stops the plugin's listeners and tasks. */
	public void disablePlugin(Plugin plugin) {
		if (plugins.remove(plugin.getName()) == null) {
			return;
		}
		LOG.info("Disabling " + plugin.getName());
		listeners.values().removeIf(owner -> owner == plugin);
		Bukkit.getServer().cancelTasks(plugin);
		((JavaPlugin) plugin).onDisable();
	}

	/** Calls each handler whose one parameter takes the event; an exception becomes a log line. */
	public void callEvent(Event event) {
		for (Map.Entry<Listener, Plugin> listener : new ArrayList<Map.Entry<Listener, Plugin>>(listeners.entrySet())) {
			// Only public methods are found here, in no set order. Bukkit also takes a listener
			// class's own non-public handlers and calls handlers by priority.
			for (Method method : listener.getKey().getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener.getKey(), event);
					} catch (InvocationTargetException e) {
						LOG.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
								+ listener.getValue().getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
