// Stand-in for the Bukkit API's World: a name and the item entities that lie in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	/** The item entities, moved and picked up by the server's tick. */
	public final List<Item> items = new ArrayList<Item>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Item dropItem(Location location, ItemStack stack) {
		Item item = new Item(location, stack);
		items.add(item);
		return item;
	}

	public Item dropItemNaturally(Location location, ItemStack stack) {
		return dropItem(location, stack);
	}
}
