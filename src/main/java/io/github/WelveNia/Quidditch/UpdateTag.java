/*
 * Checks every online player each time it runs to see whether their inventory holds an item named
 * "§9Quaffle", comparing this with the result saved on the previous run under their name. When the
 * state changes, it refreshes their name tag and announces the gain or loss to the server.
 */
package io.github.WelveNia.Quidditch;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.kitteh.tag.TagAPI;

public class UpdateTag extends BukkitRunnable {

	HashMap<String, Boolean> hasQuaffle = new HashMap<String, Boolean>();
	
	public void run() {
		Player[] players = Bukkit.getOnlinePlayers();
		for (Player player : players) {
			// A player seen for the first time is only recorded, so no message is broadcast for
			// them.
			if (hasQuaffle.get(player.getName()) != null) {
				if ((Main.displayNameInInventory(player, "§9Quaffle") != -1) != hasQuaffle.get(player.getName())) {
					TagAPI.refreshPlayer(player);
					if (Main.displayNameInInventory(player, "§9Quaffle") != -1) {
						Bukkit.broadcastMessage("§a" + player.getName() + " now has the Quaffle!");
					} else {
						Bukkit.broadcastMessage("§a" + player.getName() + " is no longer is possession of the Quaffle!");
					}
				}
			}
			hasQuaffle.put(player.getName(), Main.displayNameInInventory(player, "§9Quaffle") != -1);
		}
		
	}
	
}
