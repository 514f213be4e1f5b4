package io.github.WelveNia.Quidditch;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Drives one bludger item toward a chosen player on each tick, and picks a new target when the
 * countdown reaches zero.
 */
public class Bludger {
	
	QuidditchController quid;
	Item bludger;
	double pitch;
	double yaw;
	Vector direction;
	int timeToChange;
	Player target;
	
	public Bludger(Item item, QuidditchController quid) {
		bludger=item;
		this.quid=quid;
		pitch=0;
		yaw=0;
		direction=new Vector(0,0,0);
		// Starting the countdown at zero makes the first tick pick a target before the target is
		// read.
		timeToChange=0;
	}
	
	/**
	 * Called every quid tick.
	 */
	public void tick() {
		if(timeToChange==0) {
			// The configured delay is in seconds and is multiplied by 20 ticks per second. For
			// example, a delay of 3 gives 60 ticks before the next target is picked.
			timeToChange=quid.plugin.getConfig().getInt("bludger-delay")*20;
			findTarget();
		}
		// The bludger is pulled back onto the pitch before its heading is worked out from its
		// position.
		if (!Region.inRegionFloor(quid.getPitchRegion(), bludger.getLocation())) {
			teleport(Region.putInsideFloor(quid.getPitchRegion(), bludger.getLocation()));
		}
		Location tarLoc=target.getLocation();
		Location bludLoc=bludger.getLocation();
		// The +1 on Y aims one block above the target's location.
		direction=new Vector(tarLoc.getX()-bludLoc.getX(),tarLoc.getY()+1-bludLoc.getY(),tarLoc.getZ()-bludLoc.getZ());
		// Using a unit vector times the configured speed keeps the bludger's speed the same at any
		// distance.
		direction=normalized(direction).multiply(quid.plugin.getConfig().getInt("bludger-speed"));
		bludger.setVelocity(direction);
		timeToChange--;
	}
	
	/**
	 * Gives a vector with a length of 1 and with the same direction as vector.
	 * @param vector
	 * @return Normalized vector
	 */
	public Vector normalized(Vector vector) {
		// The input must have non-zero length, because each component is divided by it.
		return new Vector(vector.getX()/vector.length(),vector.getY()/vector.length(),vector.getZ()/vector.length());
	}
	
	/**
	 * Get the bludger object controlled by the bludger controller.
	 * @return Bludger
	 */
	public Item getBludger() {
		return bludger;
	}
	
	/**
	 * Find another player to attack, on another team.
	 * Goes recursively.
	 */
	public void findTarget(int team) {
		quid.putPlayersInOrder();
		target=quid.getPlayersPlaying()[randomNumber(0,quid.getNumberOfPlayers()-1)];
		//try again if there is no target, or if the new target is not on the wanted team
		if(target==null || quid.team.get(target.getName())!=team && team!=0) {
			findTarget(team);
		}
	}
	public void findTarget() {
		findTarget(0);
	}
	
	/**
	 * Generates a random number, using Math.random.
	 * @param min
	 * @param max
	 * @return Random integer between bounds.
	 */
	public static int randomNumber(int min, int max) {
		// Both bounds are inclusive. For example, randomNumber(0,3) scales Math.random by 4 and
		// floors it to 0, 1, 2 or 3.
		return min + (int)Math.floor(Math.random() * (max- min + 1));
	}
	
	/**
	 * Gives a vector that goes in the direction of the two angle arguments.
	 * @param pitch
	 * @param yaw
	 * @return Vector
	 */
	public static Vector getVector(double pitch, double yaw) {
		double rp=Math.toRadians(pitch);
		double ry=Math.toRadians(yaw);
		double spitch=Math.sin(rp);
		double cpitch=Math.cos(rp);
		double syaw=Math.sin(ry);
		double cyaw=Math.cos(ry);
		// Pitch 0 and yaw 0 give (0,0,-1). Pitch 90 gives (0,1,0).
		return new Vector(-cpitch*syaw,spitch,-cpitch*cyaw);
	}
	
	/**
	 * Teleport the bludger to a new location.
	 * @param location
	 */
	public void teleport(Location location) {
		// The bludger keeps its current facing, and only the position comes from the argument. The
		// passed location is changed in place.
		location.setPitch(bludger.getLocation().getPitch());
		location.setYaw(bludger.getLocation().getYaw());
		bludger.teleport(location);
	}
	
	/**
	 * Removes the bludger, if still valid.
	 */
	public void remove() {
		if(isValid()) {
		bludger.remove();
		}
	}
	
	/**
	 * Whether the bludger is valid, and can be used, or has been removed.
	 * @return
	 */
	public boolean isValid() {
		return bludger.isValid();
	}

}
