// Stand-in for the Bukkit API's BukkitRunnable: a task that the server runs on its ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	/** Runs after delay ticks, then every period ticks. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(this, plugin, delay, period);
	}

	public void cancel() {
		Bukkit.getServer().cancelTask(this);
	}
}
