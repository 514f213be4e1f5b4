// Stand-in for the Bukkit API's Item: an entity that holds an item stack and counts its age in ticks.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private ItemStack stack;
	/** Ticks since the item was dropped; it can be picked up from 10 on. */
	public int age;

	public Item(Location location, ItemStack stack) {
		super(location);
		this.stack = stack;
	}

	public ItemStack getItemStack() {
		return stack;
	}

	public void setItemStack(ItemStack stack) {
		this.stack = stack;
	}

	/** A removed item leaves its world. */
	@Override
	public void remove() {
		super.remove();
		getWorld().items.remove(this);
	}
}
