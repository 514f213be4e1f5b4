// Stand-in for the Bukkit API's Entity: a location and a velocity, both handed out as copies.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private boolean valid = true;

	public Entity(Location location) {
		this.location = location.copy();
	}

	public Location getLocation() {
		return location.copy();
	}

	public Vector getVelocity() {
		return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	public void teleport(Location location) {
		this.location = location.copy();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Only marks the entity invalid; on a Bukkit server, remove also takes the entity out of its
	 * world.
	 */
	public void remove() {
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}
}
