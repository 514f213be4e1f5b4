// Stand-in for the Minecraft server behind the Bukkit API: one world, the online players, the
// plugins, their commands and tasks, and the ticks that move item entities and let players pick
// them up. Every message, broadcast and log line is one line of its output.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.kitteh.tag.TagAPI;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

/**
 * Bukkit's Server is an interface that a full game server implements. This class only runs
 * scheduled tasks, moves dropped items and lets players pick them up, and time passes only when
 * tick is called.
 */
public class Server {
	private static final Logger LOG = Logger.getLogger("Minecraft");

	static {
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers()) {
			root.removeHandler(handler);
		}
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				Throwable thrown = record.getThrown();
				if (Bukkit.getServer() != null) {
					Bukkit.getServer().output("[" + record.getLevel() + "] " + record.getMessage() + (thrown == null ? ""
							: ": " + thrown + (thrown.getStackTrace().length > 0 ? " at " + thrown.getStackTrace()[0] : "")));
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	private final File folder;
	private final PrintStream echo;
	public final List<String> output = new ArrayList<String>();
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<Player>();
	private final List<Command> commands = new ArrayList<Command>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;

	private static class Task {
		final BukkitRunnable runnable;
		final Plugin plugin;
		long next;
		final long period;

		Task(BukkitRunnable runnable, Plugin plugin, long next, long period) {
			this.runnable = runnable;
			this.plugin = plugin;
			this.next = next;
			this.period = period;
		}
	}

	/** A server in folder; each output line is also printed to echo unless it is null. */
	public Server(File folder, PrintStream echo) {
		this.folder = folder;
		this.echo = echo;
		Bukkit.setServer(this);
	}

	public File getFolder() {
		return folder;
	}

	public void output(String line) {
		output.add(line);
		if (echo != null) {
			echo.println(line);
		}
	}

	/** Enables the stand-in plugins, then each plugin whose plugin.yml is on the class path. */
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		enable(new WorldEditPlugin(), "WorldEdit", null);
		enable(new TagAPI(), "TagAPI", null);
		enable(new io.github.WelveNia.Brooms.Main(), "Brooms", null);
		ClassLoader loader = Server.class.getClassLoader();
		Enumeration<URL> found = loader.getResources("plugin.yml");
		while (found.hasMoreElements()) {
			URL url = found.nextElement();
			Map<String, Object> description = new Yaml().load(url.openStream());
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
					.getDeclaredConstructor().newInstance();
			Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
			for (Map.Entry<String, Map<String, Object>> command : declared == null
					? Collections.<Map.Entry<String, Map<String, Object>>>emptySet() : declared.entrySet()) {
				Map<String, Object> fields = command.getValue() == null ? Collections.<String, Object>emptyMap() : command.getValue();
				Object aliases = fields.get("aliases");
				commands.add(new Command(command.getKey(), String.valueOf(fields.get("usage")), aliases instanceof List
						? (List<String>) aliases : aliases == null ? Collections.<String>emptyList()
						: Collections.singletonList(aliases.toString()), plugin));
			}
			enable(plugin, String.valueOf(description.get("name")), url);
		}
	}

	private void enable(JavaPlugin plugin, String name, URL resources) {
		plugin.init(this, name, resources);
		pluginManager.enablePlugin(plugin);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void broadcastMessage(String text) {
		output("[all] " + text);
	}

	public Player[] getOnlinePlayers() {
		return players.toArray(new Player[0]);
	}

	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equals(name)) {
				return player;
			}
		}
		return null;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	/**
	 * Fires no PlayerJoinEvent, unlike a real server, which calls one for each joining player.
	 */
	public Player join(String name) {
		Player player = new Player(name, new Location(world, 0, 64, 0));
		players.add(player);
		LOG.info(name + " joined the game");
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		LOG.info(player.getName() + " left the game");
	}

	/** A player's command line, without its slash, goes to the plugin that has the command. */
	public void dispatchCommand(Player player, String line) {
		String[] words = line.trim().split(" +");
		String label = words[0];
		for (Command command : commands) {
			JavaPlugin owner = command.owner;
			// Ignores the permission set in plugin.yml, which Bukkit checks before running a
			// plugin command.
			if (pluginManager.getPlugin(owner.getName()) == owner && (command.getName().equalsIgnoreCase(label)
					|| command.aliases.stream().anyMatch(label::equalsIgnoreCase))) {
				try {
					if (!owner.onCommand(player, command, label, Arrays.copyOfRange(words, 1, words.length))) {
						player.sendMessage(command.usage.replace("<command>", label));
					}
				} catch (RuntimeException e) {
					player.sendMessage("An internal error occurred while attempting to perform this command");
					LOG.log(Level.SEVERE, "Exception executing command '" + label + "' in plugin " + owner.getName(), e);
				}
				return;
			}
		}
		player.sendMessage("Unknown command.");
	}

	public void schedule(BukkitRunnable runnable, Plugin plugin, long delay, long period) {
		tasks.add(new Task(runnable, plugin, currentTick + delay, period));
	}

	public void cancelTask(BukkitRunnable runnable) {
		tasks.removeIf(task -> task.runnable == runnable);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/** Runs the due tasks, moves the item entities, then lets each player pick up the items near it. */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (tasks.contains(task) && task.next <= currentTick) {
				task.next += task.period;
				try {
					task.runnable.run();
				} catch (RuntimeException e) {
					LOG.log(Level.SEVERE, "Task of " + task.plugin.getName() + " threw an exception", e);
				}
			}
		}
		for (Item item : world.items) {
			Location location = item.getLocation();
			org.bukkit.util.Vector velocity = item.getVelocity();
			location.setX(location.getX() + velocity.getX());
			location.setY(location.getY() + velocity.getY());
			location.setZ(location.getZ() + velocity.getZ());
			item.teleport(location);
			// Items only fall by 0.04 a tick, with no drag and no block collision, unlike
			// Minecraft, where item motion also slows each tick and stops on the ground.
			item.setVelocity(velocity.add(new org.bukkit.util.Vector(0, -0.04, 0)));
			item.age++;
		}
		for (Player player : getOnlinePlayers()) {
			for (Item item : new ArrayList<Item>(world.items)) {
				Location at = item.getLocation();
				Location from = player.getLocation();
				if (item.isValid() && item.age >= 10 && Math.sqrt(Math.pow(at.getX() - from.getX(), 2)
						+ Math.pow(at.getY() - from.getY(), 2) + Math.pow(at.getZ() - from.getZ(), 2)) <= 1.5) {
					PlayerPickupItemEvent event = new PlayerPickupItemEvent(player, item);
					pluginManager.callEvent(event);
					if (!event.isCancelled()) {
						player.getInventory().addItem(item.getItemStack());
						item.remove();
					}
				}
			}
		}
	}
}
