/*
 * Treats two corner Locations as an axis-aligned box in one world and offers containment tests and
 * clamping against it. The corners may be given in any order because every static helper first
 * builds the true minimum and maximum corners with getMinMaxPoint. The floor variants raise the
 * lower Y bound by one block, while all other bounds stay inclusive. Clamping changes the Location
 * it is passed.
 */
package io.github.WelveNia.Quidditch;

import org.bukkit.Location;
import org.bukkit.World;

public class Region {
	
	private World world;
	private Location loc1;
	private Location loc2;
	
	public Region(World world, Location loc1, Location loc2) {
		this.world = world;
		this.loc1 = loc1;
		this.loc2 = loc2;
	}
	
	public World getWorld() {
		return world;
	}
	
	public void setWorld(World world) {
		this.world = world;
	}
	
	public Location getLoc1() {
		return loc1;
	}
	
	public Location getLoc2() {
		return loc2;
	}
	
	public void setLoc1(Location location) {
		loc1 = location;
	}

	public void setLoc2(Location location) {
		loc2 = location;
	}
	
	/**
	 * For each axis this takes the smaller (min true) or larger coordinate of the two corners, so
	 * loc1 (5,10,-2) and loc2 (1,20,3) give a min of (1,10,-2) and a max of (5,20,3). The result
	 * uses this region's world field with zero pitch and yaw.
	 */
	public Location getMinMaxPoint(boolean min) {
		double[] locValues = {0.00, 0.00, 0.00};
		double[] loc1Values = {loc1.getX(), loc1.getY(), loc1.getZ()};
		double[] loc2Values = {loc2.getX(), loc2.getY(), loc2.getZ()};
		for (int i = 0; i < 3; i++) {
			boolean use1 = true;
			if (min) {
				use1 = loc1Values[i] < loc2Values[i];
			} else {
				use1 = loc1Values[i] > loc2Values[i];
			}
			if(use1) {
				locValues[i] = loc1Values[i];
			} else {  
				locValues[i] = loc2Values[i];
			}
		}
		return new Location(world, locValues[0], locValues[1], locValues[2]);
	}
	
	/**
	 * Both ends of every axis are inclusive, so a point lying exactly on a face counts as inside;
	 * the location's world is not compared.
	 */
	public static boolean inRegion(Region region, Location location) {
		Location minPoint = region.getMinMaxPoint(true);
		Location maxPoint = region.getMinMaxPoint(false);
		if (location.getX() < minPoint.getX() || location.getY() < minPoint.getY() || location.getZ() < minPoint.getZ() 
				|| location.getX() > maxPoint.getX() || location.getY() > maxPoint.getY() || location.getZ() > maxPoint.getZ()) {
			return false;
		}
		return true;
	}
	
	/**
	 * This matches inRegion except that Y must reach min Y + 1, so with a min Y of 64 a point at Y
	 * 64.5 is outside.
	 */
	public static boolean inRegionFloor(Region region, Location location) {
		Location minPoint = region.getMinMaxPoint(true);
		Location maxPoint = region.getMinMaxPoint(false);
		if (location.getX() < minPoint.getX() || location.getY() < minPoint.getY() + 1 || location.getZ() < minPoint.getZ() 
				|| location.getX() > maxPoint.getX() || location.getY() > maxPoint.getY() || location.getZ() > maxPoint.getZ()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Clamps each axis into the box. The caller's Location is changed and then returned.
	 */
	public static Location putInside(Region region, Location loc) {
		Location minPoint = region.getMinMaxPoint(true);
		Location maxPoint = region.getMinMaxPoint(false);
		if (loc.getX() < minPoint.getX()) {
			loc.setX(minPoint.getX());
		}
		if (loc.getY() < minPoint.getY()) {
			loc.setY(minPoint.getY());
		}
		if (loc.getZ() < minPoint.getZ()) {
			loc.setZ(minPoint.getZ());
		}
		if (loc.getX() > maxPoint.getX()) {
			loc.setX(maxPoint.getX());
		}
		if (loc.getY() > maxPoint.getY()) {
			loc.setY(maxPoint.getY());
		}
		if (loc.getZ() > maxPoint.getZ()) {
			loc.setZ(maxPoint.getZ());
		}
		return loc;
	}
	
	public static Location putInsideFloor(Region region, Location loc) {
		Location minPoint = region.getMinMaxPoint(true);
		Location maxPoint = region.getMinMaxPoint(false);
		if (loc.getX() < minPoint.getX()) {
			loc.setX(minPoint.getX());
		}
		if (loc.getY() < minPoint.getY() + 1) {
			loc.setY(minPoint.getY() + 1);
		}
		if (loc.getZ() < minPoint.getZ()) {
			loc.setZ(minPoint.getZ());
		}
		if (loc.getX() > maxPoint.getX()) {
			loc.setX(maxPoint.getX());
		}
		// The max checks run after the min checks, so in a box less than one block tall Y ends at
		// max Y rather than min Y + 1.
		if (loc.getY() > maxPoint.getY()) {
			loc.setY(maxPoint.getY());
		}
		if (loc.getZ() > maxPoint.getZ()) {
			loc.setZ(maxPoint.getZ());
		}
		return loc;
	}
	
}
