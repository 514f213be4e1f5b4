/*
 * Acts as the plugin entry point, wiring six event listeners, two repeating tasks and the game
 * controller together in onEnable, then restoring the pitch, both team spawns, the ball spawn and
 * six goal regions from save.yml. Commands either pass straight to the controller (start, create,
 * join, leave, end) or build an arena piece from the sender's position or WorldEdit selection.
 * Those setup commands write the piece to save.yml first, save the file, and only then hand it to
 * the controller. The save.yml helpers store a location as a world name plus x, y and z under a
 * dotted key, and a region as its location1 and location2.
 */
package io.github.WelveNia.Quidditch;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * One shared static logger, used here to report a missing WorldEdit.
	 */
	public static Logger log=Logger.getLogger("Minecraft");
	public QuidditchController quidditchController;
	/**
	 * The listeners are built when the plugin object is constructed, holding this plugin so they
	 * can reach quidditchController later; they only receive events after onEnable registers them.
	 */
	RightClick rightClick=new RightClick(this);
	PlayerDrop playerDrop=new PlayerDrop(this);
	PlayerLeave playerLeave=new PlayerLeave(this);
	PlayerPickup playerPickup=new PlayerPickup(this);
	PlayerPunch playerPunch=new PlayerPunch(this);
	PlayerTag playerTag=new PlayerTag(this);
	
	
	/**
	 * Filled in lazily by getSaveConfig, so code must read the save data through that method
	 * rather than this field.
	 */
	FileConfiguration saveConfig = null;
    File saveConfigFile = null;
    
    @Override
    public void onEnable(){
		getServer().getPluginManager().registerEvents(rightClick, this);
		getServer().getPluginManager().registerEvents(playerDrop, this);
		getServer().getPluginManager().registerEvents(playerLeave, this);
		getServer().getPluginManager().registerEvents(playerPickup, this);
		getServer().getPluginManager().registerEvents(playerPunch, this);
		getServer().getPluginManager().registerEvents(playerTag, this);
		// Both default files are written before anything reads save.yml below;
		// saveSaveConfigDefault copies save.yml out of the jar only when the file does not exist
		// yet.
		saveDefaultConfig();
		saveSaveConfigDefault();
		// Bukkit's runTaskTimer takes a delay and a period in ticks, so UpdateTag first runs after
		// 4 ticks and then every 4 ticks (five times a second at 20 ticks per second).
		new UpdateTag().runTaskTimer(this, 4, 4);
		// The controller is scheduled with a period of 1, so it runs every server tick.
		quidditchController=new QuidditchController(this);
		quidditchController.runTaskTimer(this, 1, 1);
		
		//load data from save.yml
		quidditchController.setPitchRegion(getRegionFromYml(getSaveConfig(),"quidditch-pitch"));
		// Spawns are read with their stored pitch and yaw so players face the saved direction; the
		// ball spawn keeps position only.
		quidditchController.setSpawn1(getLocationWithDirFromYml(getSaveConfig(),"team1-spawn"));
		quidditchController.setSpawn2(getLocationWithDirFromYml(getSaveConfig(),"team2-spawn"));
		quidditchController.setBallSpawn(getLocationFromYml(getSaveConfig(),"ball-spawn"));
		// Loads six goals. The keys are built from the counters, so i=2 and j=3 read
		// "team2-goal3".
		for (int i=1;i<=2;i++) {
			for (int j=1;j<=3;j++) {
				quidditchController.setTeamGoals(i, j,getRegionFromYml(getSaveConfig(),"team"+Integer.toString(i)+"-goal"+Integer.toString(j)));
			}
		}
	}
	
    @Override
    public void onDisable(){
		// Stops the controller's repeating task.
		quidditchController.cancel();
    }
	
	/**
	 * Carry out a command.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning true marks the command as handled; returning false makes Bukkit print the
		// command's usage.
		if (cmd.getName().equalsIgnoreCase("startquidditch")) {
			if(sender instanceof Player) {
				quidditchController.start((Player) sender);
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to start a Quidditch game.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("createquidditch")) {
			if(sender instanceof Player) {
				// Only args[0] is passed on as the name; further arguments are ignored.
				if(args.length>0){
					quidditchController.create((Player) sender, args[0]);
				} else {
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to create a Quidditch game.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("joinquidditch")) {
			if(sender instanceof Player) {
				if(args.length>0){
					quidditchController.join((Player) sender, args[0]);
				} else {
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to join a Quidditch game.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("leavequidditch")) {
			if(sender instanceof Player) {
				quidditchController.leave((Player) sender,true);
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to leave a Quidditch game.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("endquidditch")) {
			if(sender instanceof Player) {
				Player player=(Player)sender;
				// Only the host can end a game, and only while getInProgress is above 0; anyone
				// else gets no reply.
				if(quidditchController.getInProgress()>0 && player.getName().equals(quidditchController.getHostName())) {
					String message= ChatColor.DARK_RED+"The host, "+player.getName()+", ended the Quidditch game.";
					quidditchController.end(message,true);
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to end the Quidditch game.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("quidditchpitch")) {
			if(sender instanceof Player) {
				if(getWorldEdit().getSelection((Player) sender)!=null) {
					Selection selection=getWorldEdit().getSelection((Player) sender);
					// One is added on each axis of the maximum point so the region reaches the far
					// side of the last selected block. For example, a selection of blocks x 10 to
					// 12 gives a region from x 10 to x 13.
					Location loc1=selection.getMaximumPoint();
					loc1.setX(loc1.getX()+1);
					loc1.setY(loc1.getY()+1);
					loc1.setZ(loc1.getZ()+1);
					Region pitchRegion=new Region(((Player) sender).getWorld(),loc1,selection.getMinimumPoint());
					// The region is written to save.yml and saved before the controller takes it,
					// so it survives a restart.
					saveRegionToYml(getSaveConfig(),"quidditch-pitch",pitchRegion);
					saveSaveConfig();
					quidditchController.setPitchRegion(pitchRegion);
					sender.sendMessage(ChatColor.GREEN+"Quidditch pitch region set.");
				} else {
					sender.sendMessage(ChatColor.DARK_RED+"You have not made a selection.");
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to define the Quidditch pitch.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("quidditchspawn1")) {
			if(sender instanceof Player) {
				Location location=((Player) sender).getLocation();
				// Spawns keep the player's pitch and yaw as well as position.
				saveLocationWithDirToYml(getSaveConfig(),"team1-spawn",location);
				saveSaveConfig();
				quidditchController.setSpawn1(location);
				sender.sendMessage(ChatColor.GREEN+"Quidditch team1 spawn set.");
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to use that command.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("quidditchspawn2")) {
			if(sender instanceof Player) {
				Location location=((Player) sender).getLocation();
				saveLocationWithDirToYml(getSaveConfig(),"team2-spawn",location);
				saveSaveConfig();
				quidditchController.setSpawn2(location);
				sender.sendMessage(ChatColor.GREEN+"Quidditch team2 spawn set.");
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to use that command.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("quidditchballspawn")) {
			if(sender instanceof Player) {
				Location location=((Player) sender).getLocation();
				// Only position is stored for the ball spawn, without direction.
				saveLocationToYml(getSaveConfig(),"ball-spawn",location);
				saveSaveConfig();
				quidditchController.setBallSpawn(location);
				sender.sendMessage(ChatColor.GREEN+"Quidditch ball spawn set.");
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to use that command.");
			}
			return true;
		} else if (cmd.getName().equalsIgnoreCase("quidditchgoal")) {
			if(sender instanceof Player) {
				// This accepts exactly two arguments, the team number and the goal number.
				if(args.length>1 && args.length<3) {
					if(getWorldEdit().getSelection((Player) sender)!=null) {
						Selection selection=getWorldEdit().getSelection((Player) sender);
						Location loc1=selection.getMaximumPoint();
						loc1.setX(loc1.getX()+1);
						loc1.setY(loc1.getY()+1);
						loc1.setZ(loc1.getZ()+1);
						Region goalRegion=new Region(((Player) sender).getWorld(),loc1,selection.getMinimumPoint());
						// When an argument is no number or setTeamGoals returns false, this command
						// returns false so Bukkit shows the usage.
						int teamNumber;
						int goalNumber;
						try {
							teamNumber=Integer.parseInt(args[0]);
							goalNumber=Integer.parseInt(args[1]);
						} catch (NumberFormatException e) {
							return false;
						}
						// The goal reaches save.yml only after the controller accepts it, so
						// numbers it rejects are never written to the file.
						boolean worked=quidditchController.setTeamGoals(teamNumber,goalNumber,goalRegion);
						if (!worked) {
							return false;
						}
						// The key is built from the numbers. For example, "2" and "3" give team2-goal3.
						saveRegionToYml(getSaveConfig(),"team"+teamNumber+"-goal"+goalNumber,goalRegion);
						saveSaveConfig();
						sender.sendMessage(ChatColor.GREEN+"Quidditch goal set.");
					} else {
						sender.sendMessage(ChatColor.DARK_RED+"You have not made a selection.");
					}
				} else {
					return false;
				}
			} else {
				sender.sendMessage(ChatColor.DARK_RED+"You must be a player to use that command.");
			}
			return true;
		}
		// Any command name not matched above falls through to false.
		return false;
	}
	
	//Worldedit stuff
    public WorldEditPlugin getWorldEdit() {
        // WorldEdit is looked up by its plugin name, and its type is checked before the cast.
        Plugin worldEdit = getServer().getPluginManager().getPlugin("WorldEdit");
        PluginManager pm = Bukkit.getServer().getPluginManager();
        if(worldEdit == null || !(worldEdit instanceof WorldEditPlugin)) {
          log.severe("[Quidditch] has been disabled because WorldEdit is not installed.");
          pm.disablePlugin(this);
        }
        return (WorldEditPlugin) worldEdit;
    }
    
    //save.yml functions
    public void reloadSaveConfig() {
        // The file is data folder/save.yml, fixed on first use and reused after that.
        if (saveConfigFile == null) {
        saveConfigFile = new File(getDataFolder(), "save.yml");
        }
        // Reads the file from disk. Keys it lacks then fall back to the save.yml bundled in the
        // jar, when the jar has one.
        saveConfig = YamlConfiguration.loadConfiguration(saveConfigFile);
     
        // Look for defaults in the jar
        InputStream defConfigStream = getResource("save.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
            saveConfig.setDefaults(defConfig);
        }
    }
    public FileConfiguration getSaveConfig() {
        if (saveConfig == null) {
        reloadSaveConfig();
        }
        return saveConfig;
    }
    public void saveSaveConfig() {
        // Nothing is written until getSaveConfig has loaded the data at least once; a failed write
        // is logged, not thrown.
        if (saveConfig == null || saveConfigFile == null) {
        return;
        }
        try {
            getSaveConfig().save(saveConfigFile);
        } catch (IOException ex) {
            getLogger().log(Level.SEVERE, "Could not save config to " + saveConfigFile, ex);
        }
    }
    public void saveSaveConfigDefault() {
        if (saveConfigFile == null) {
            saveConfigFile = new File(getDataFolder(), "save.yml");
            }
        if (!saveConfigFile.exists()) {            
            // The false argument keeps an existing file from being replaced.
            saveResource("save.yml", false);
             }
        }
    
    /**
     * Gets a Region from the fileConfiguration given.
     * @param config
     * @param regionName
     * @return Region
     */
    private Region getRegionFromYml(FileConfiguration config,String regionName) {
    	// A region is stored as two locations under regionName.location1 and regionName.location2.
    	Location loc1=getLocationFromYml(config,regionName+".location1");
    	Location loc2=getLocationFromYml(config,regionName+".location2");
    	// The region's world is taken from location1's world name.
    	return new Region(Bukkit.getWorld(getSaveConfig().getString(regionName+".location1.world")),loc1,loc2);
    }
    
    /**
     * Saves a region to a fileConfiguration given.
     * @param config
     * @param regionName
     * @param region
     */
    private void saveRegionToYml(FileConfiguration config,String regionName, Region region) {
    	// Both corners store the region's single world name, so the two world keys always match.
    	config.set(regionName+".location1.world", region.getWorld().getName());
    	config.set(regionName+".location1.x", region.getLoc1().getX());
    	config.set(regionName+".location1.y", region.getLoc1().getY());
    	config.set(regionName+".location1.z", region.getLoc1().getZ());
    	config.set(regionName+".location2.world", region.getWorld().getName());
    	config.set(regionName+".location2.x", region.getLoc2().getX());
    	config.set(regionName+".location2.y", region.getLoc2().getY());
    	config.set(regionName+".location2.z", region.getLoc2().getZ());
    }
    
    /**
     * Gets a location from the fileConfiguration given.
     * @param config
     * @param locationName
     * @return Location
     */
    private Location getLocationFromYml(FileConfiguration config,String locationName) {
    	// The world is found by the name stored under locationName.world, and the coordinates are
    	// read as doubles.
    	return new Location(Bukkit.getWorld(config.getString(locationName+".world")),
    			config.getDouble(locationName+".x"),
    			config.getDouble(locationName+".y"),
    			config.getDouble(locationName+".z")
    			);
    }
    
    /**
     * Saves a location to a fileConfiguration given.
     * @param config
     * @param locationName
     * @param location
     */
    private void saveLocationToYml(FileConfiguration config,String locationName, Location location) {
    	config.set(locationName+".world", location.getWorld().getName());
    	config.set(locationName+".x", location.getX());
    	config.set(locationName+".y", location.getY());
    	config.set(locationName+".z", location.getZ());
    }
    
    /**
     * Gets a location from the fileConfiguration given, with a direction (also from the config)
     * @param config
     * @param locationName
     * @return Location
     */
    private Location getLocationWithDirFromYml(FileConfiguration config,String locationName) {
    	Location loc=getLocationFromYml(config,locationName);
    	// The direction keys are capitalised as "Pitch" and "Yaw", matching
    	// saveLocationWithDirToYml. When neither the file nor the jar defaults hold them,
    	// getDouble gives 0.
    	loc.setPitch((float)config.getDouble(locationName+".Pitch"));
    	loc.setYaw((float)config.getDouble(locationName+".Yaw"));
    	return loc;
    }
    
    /**
     * Saves a location, along with it's direction, to the fileConfiguration given.
     * @param config
     * @param locationName
     * @param location
     */
    private void saveLocationWithDirToYml(FileConfiguration config,String locationName, Location location) {
    	saveLocationToYml(config,locationName,location);
    	config.set(locationName+".Pitch", location.getPitch());
    	config.set(locationName+".Yaw", location.getYaw());
    }
    
	/**
	 * Checks whether the player has an item with a displayname in their inventory.
	 * @param player
	 * @param displayName
	 * @return The pos that the item is in, or -1 if it can't be found.
	 */
	public static int displayNameInInventory(Player player, String displayName) {
		// Slots 0 to 35 are the player inventory's hotbar and main storage; armour slots are not
		// scanned. The first matching slot wins, so a second item with the same name is never
		// reported.
		for(int i=0;i<36;i++) {
			if (  player.getInventory().getItem(i)!=null &&
					player.getInventory().getItem(i).getItemMeta().hasDisplayName()) {
				String iDisplayName=player.getInventory().getItem(i).getItemMeta().getDisplayName();
				if(iDisplayName.equals(displayName)) {
					//found a match!
					return i;
				}
			}
		}
		// -1 is the not-found result that callers compare against.
		return -1;
	}
}
