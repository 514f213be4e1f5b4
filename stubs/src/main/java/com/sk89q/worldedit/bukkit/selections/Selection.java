// Stand-in for WorldEdit's Selection: the box between two corners that a player selected.
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;

public class Selection {
	private final Location corner1;
	private final Location corner2;

	public Selection(Location corner1, Location corner2) {
		this.corner1 = corner1.copy();
		this.corner2 = corner2.copy();
	}

	/** A new Location with the smaller block coordinate of the two corners on each axis. */
	public Location getMinimumPoint() {
		return new Location(corner1.getWorld(), Math.floor(Math.min(corner1.getX(), corner2.getX())),
				Math.floor(Math.min(corner1.getY(), corner2.getY())), Math.floor(Math.min(corner1.getZ(), corner2.getZ())));
	}

	/** A new Location with the larger block coordinate of the two corners on each axis. */
	public Location getMaximumPoint() {
		return new Location(corner1.getWorld(), Math.floor(Math.max(corner1.getX(), corner2.getX())),
				Math.floor(Math.max(corner1.getY(), corner2.getY())), Math.floor(Math.max(corner1.getZ(), corner2.getZ())));
	}
}
