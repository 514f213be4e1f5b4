// Stand-in for the Bukkit API's Plugin: what the plugin manager hands out by name.
package org.bukkit.plugin;

public interface Plugin {
	String getName();
}
