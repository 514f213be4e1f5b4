/*
 * Drives a dropped Item as a flying ball that is moved by calling tick repeatedly. Each tick may
 * pick a random heading, pulls the item back inside the controller's pitch region, and lets a
 * player within 5 blocks steer it along that player's facing, then applies the result as velocity.
 * Speed comes from the "snitch-speed" config value divided by 10, and heading changes wait
 * "snitch-delay" × 20 ticks.
 */
package io.github.WelveNia.Quidditch;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Snitch {

	QuidditchController quid;
	Item snitch;
	double pitch;
	double yaw;
	Vector direction;
	/**
	 * This counts the ticks until the next random heading and is reset when a heading is chosen or
	 * a player steers the snitch.
	 */
	int timeToChange;
	boolean override;
	/**
	 * While this is above zero, which lasts 20 ticks after a boundary teleport, nearby players
	 * cannot steer the snitch.
	 */
	int overridePlayer;
	
	public Snitch(Item snitch, QuidditchController quid) {
		this.snitch = snitch;
		this.quid = quid;
		pitch = 0;
		yaw = 0;
		direction = new Vector(0, 0, 0);
		timeToChange = 0;
		override = false;
		overridePlayer = 0;
	}
	
	public void tick() {
		if (timeToChange == 0) {
			timeToChange = quid.plugin.getConfig().getInt("snitch-delay") * 20;
			findDirection();
		}

		// A snitch that escapes is teleported back, given a new random heading and shielded from
		// player steering, all before the nearby-player check runs.
		if (!Region.inRegionFloor(quid.getPitchRegion(), snitch.getLocation())) {
			teleport(Region.putInsideFloor(quid.getPitchRegion(), snitch.getLocation()));
			findDirection();
			overridePlayer = 20;
		}
		
		Player nearestPlayer = playerNear();
		if (nearestPlayer != null) {
			if (overridePlayer == 0) {
				pitch = nearestPlayer.getLocation().getPitch();
				yaw = nearestPlayer.getLocation().getYaw();
				direction = getVector(pitch, yaw);
				// The vector from getVector has length 1, so a snitch-speed of 5 gives a speed of
				// 0.5, plus 0.15 of upward lift.
				direction.multiply(quid.plugin.getConfig().getDouble("snitch-speed") / 10);
				direction.add(new Vector(0, 0.15, 0));
				override = true;
				timeToChange = quid.plugin.getConfig().getInt("snitch-delay") * 20;
			}
		} else {
			override = false;
		}
		snitch.setVelocity(direction);
		timeToChange--;
		if (overridePlayer > 0) {
			overridePlayer--;
		}
	}
	
	public Item getSnitch() {
		return snitch;
	}
	

	public Vector findDirection() {
		pitch = randomNumber(-180, 180);
		yaw = randomNumber(-180, 180);
		direction = getVector(pitch, yaw);
		direction.multiply(quid.plugin.getConfig().getDouble("snitch-speed") / 10);
		direction.add(new Vector(0, 0.15, 0));
		return direction;
	}
	
	/**
	 * The bounds are inclusive: for (-180, 180) the range is 361, so truncating Math.random() ×
	 * 361 gives 0 to 360, and shifting by -180 gives -180 to 180.
	 */
	public static int randomNumber (int min, int max) {
		return min + (int)(Math.random() * ((max - min) + 1));
	}
	
	/**
	 * This builds a unit vector from degrees: pitch 0 with yaw 0 gives (0,0,-1), and pitch 90
	 * gives (0,1,0).
	 */
	public static Vector getVector(double pitch, double yaw) {
		double pitchRadians = Math.toRadians(pitch);
		double yawRadians = Math.toRadians(yaw);
	
		double sinPitch = Math.sin(pitchRadians);
		double cosPitch = Math.cos(pitchRadians);
		double sinYaw = Math.sin(yawRadians);
		double cosYaw = Math.cos(yawRadians);
		return new Vector(-cosPitch * sinYaw, sinPitch, -cosPitch * cosYaw);
	}
	
	public void teleport(Location location) {
		location.setPitch(snitch.getLocation().getPitch());
		location.setYaw(snitch.getLocation().getYaw());
		
		
		snitch.teleport(location);
	}
	
	public void remove() {
		if (isValid()) {
			snitch.remove();
		}
	}
	
	public boolean isValid() {
		return snitch.isValid();
	}
	
	private Player playerNear() {
		quid.putPlayersInOrder();
		double[] distance = new double[quid.getNumberOfPlayers()];
		int index = 0;
		double min = Double.MAX_VALUE;
		
		for (int i = 0; i < quid.getNumberOfPlayers(); i++) {
			Location sLocation = snitch.getLocation();
			Location location = quid.getPlayersPlaying()[i].getLocation();
			
			//distance formula
			distance[i] = Math.sqrt(Math.pow(sLocation.getX() - location.getX(), 2) +
					Math.pow(sLocation.getY() - location.getY(), 2) + 
					Math.pow(sLocation.getZ() - location.getZ(), 2));
		}
		// The strict comparison keeps the earliest player on ties, and the snitch only reacts if
		// the nearest player is under 5 units away.
		for (int i = 0; i < distance.length; i++) {
			if (distance[i] < min) {
				min = distance[i];
				index = i;
			}
		}
		if (distance[index] < 5.0) {
			return quid.getPlayersPlaying()[index];
		} else {
			return null;
		}
	}

}
