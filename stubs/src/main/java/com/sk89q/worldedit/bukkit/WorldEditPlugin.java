// Stand-in for WorldEdit's Bukkit plugin: it holds each player's selection, which the console's
// select line makes.
package com.sk89q.worldedit.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldedit.bukkit.selections.Selection;

public class WorldEditPlugin extends JavaPlugin {
	private final Map<String, Selection> selections = new HashMap<String, Selection>();

	/** The player's selection, or null. */
	public Selection getSelection(Player player) {
		return selections.get(player.getName());
	}

	public void select(Player player, Selection selection) {
		selections.put(player.getName(), selection);
	}
}
