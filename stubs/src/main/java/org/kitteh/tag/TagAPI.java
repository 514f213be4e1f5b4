// Stand-in for the TagAPI plugin: refreshing a player asks the listeners what name tag each other
// online player sees above it, and outputs what each one sees.
package org.kitteh.tag;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TagAPI extends JavaPlugin {

	public static void refreshPlayer(Player player) {
		for (Player viewer : Bukkit.getOnlinePlayers()) {
			if (viewer != player) {
				PlayerReceiveNameTagEvent event = new PlayerReceiveNameTagEvent(player);
				Bukkit.getPluginManager().callEvent(event);
				Bukkit.getServer().output(viewer.getName() + " sees " + player.getName() + "'s name tag as " + event.getTag());
			}
		}
	}
}
