// Stand-in for the Bukkit API's Player: a named entity with an inventory; its messages go to the
// server's output.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends Entity implements CommandSender {
	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();

	public Player(String name, Location location) {
		super(location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String text) {
		Bukkit.getServer().output("[to " + name + "] " + text);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** The held stack, or a stack of type 0 (air) when the hand is empty. */
	public ItemStack getItemInHand() {
		ItemStack held = inventory.getItem(inventory.getHeldItemSlot());
		return held == null ? new ItemStack(0, 0) : held;
	}

	public Location getEyeLocation() {
		Location eyes = getLocation();
		eyes.setY(eyes.getY() + 1.62);
		return eyes;
	}
}
