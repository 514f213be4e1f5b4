// Stand-in for the Brooms plugin's BroomController: who has a broom, and getting off one.
package io.github.WelveNia.Brooms;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BroomController {
	private final Main brooms;

	public BroomController(Main brooms) {
		this.brooms = brooms;
	}

	/** A broom is an item whose display name is Broom, anywhere in slots 0 to 35. */
	public boolean hasBroom(Player player) {
		for (int i = 0; i < 36; i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if (stack != null && "Broom".equals(stack.getItemMeta().getDisplayName())) {
				return true;
			}
		}
		return false;
	}

	public void dismountBroom(Player player, String message) {
		brooms.activated.put(player.getName(), false);
		player.sendMessage(message);
	}
}
