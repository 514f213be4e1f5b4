/*
 * Gives any player holding an inventory item displayed as "§9Quaffle" a name tag prefixed with the
 * configured colour.
 */
package io.github.WelveNia.Quidditch;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class PlayerTag implements Listener {
	Main main;

	public PlayerTag(Main main) {
		this.main = main;
	}

	@EventHandler
	public void onPlayerTag(PlayerReceiveNameTagEvent e) {
		if (Main.displayNameInInventory(e.getNamedPlayer(), "§9Quaffle") > -1) {
			// Config colour codes written with '&' become '§' formatting codes before prefixing.
			e.setTag(main.getConfig().getString("name-color").replace('&', '§') + e.getTag());
		}
	}
}
