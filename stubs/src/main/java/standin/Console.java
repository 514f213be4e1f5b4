// Stand-in console of the stand-in Minecraft server: it starts the server in the current folder,
// enables the plugins and plays each line read from standard input, printing the server's output.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

public class Console {
	private static final String HELP = "Lines: NAME join | NAME quit | NAME /command args | NAME tp X Y Z [YAW PITCH]"
			+ " | NAME give TYPEID [DISPLAY NAME] | NAME hold SLOT | NAME select X1 Y1 Z1 X2 Y2 Z2 | NAME rightclick"
			+ " | NAME punch OTHER | NAME drop | tick [N] | status";
	public final Server server;

	/** Starts a server in folder with its plugins; output lines are also printed to echo unless it is null. */
	public Console(File folder, PrintStream echo) throws Exception {
		server = new Server(folder, echo);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			console.perform(line);
		}
	}

	/** Plays one console line. */
	public void perform(String line) {
		String[] words = line.trim().split(" +");
		try {
			if (words[0].equals("tick")) {
				for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
					server.tick();
				}
			} else if (words[0].equals("status")) {
				status();
			} else if (words.length > 1 && words[1].equals("join")) {
				server.join(words[0]);
			} else if (words.length > 1 && server.getPlayer(words[0]) == null) {
				server.output(words[0] + " is not online.");
			} else if (words.length > 1) {
				perform(server.getPlayer(words[0]), words[1], Arrays.copyOfRange(words, 2, words.length), line);
			} else {
				server.output(HELP);
			}
		} catch (RuntimeException e) {
			server.output(HELP);
		}
	}

	private void perform(Player player, String verb, String[] args, String line) {
		if (verb.startsWith("/")) {
			server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
		} else if (verb.equals("quit")) {
			server.quit(player);
		} else if (verb.equals("tp")) {
			player.teleport(new Location(player.getWorld(), Double.parseDouble(args[0]), Double.parseDouble(args[1]),
					Double.parseDouble(args[2]), args.length > 4 ? Float.parseFloat(args[3]) : 0,
					args.length > 4 ? Float.parseFloat(args[4]) : 0));
		} else if (verb.equals("give")) {
			ItemStack stack = new ItemStack(Integer.parseInt(args[0]), 1);
			if (args.length > 1) {
				ItemMeta meta = stack.getItemMeta();
				meta.setDisplayName(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
				stack.setItemMeta(meta);
			}
			player.getInventory().addItem(stack);
		} else if (verb.equals("hold")) {
			player.getInventory().setHeldItemSlot(Integer.parseInt(args[0]));
		} else if (verb.equals("select")) {
			double[] c = new double[6];
			for (int i = 0; i < 6; i++) {
				c[i] = Double.parseDouble(args[i]);
			}
			((WorldEditPlugin) server.getPluginManager().getPlugin("WorldEdit")).select(player, new Selection(
					new Location(player.getWorld(), c[0], c[1], c[2]), new Location(player.getWorld(), c[3], c[4], c[5])));
		} else if (verb.equals("rightclick")) {
			server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR));
		} else if (verb.equals("punch")) {
			server.getPluginManager().callEvent(new EntityDamageByEntityEvent(player, server.getPlayer(args[0])));
		} else if (verb.equals("drop")) {
			ItemStack held = player.getInventory().getItem(player.getInventory().getHeldItemSlot());
			// The event fires before the stack leaves the hand and carries no dropped item. On a
			// Bukkit server, the item entity already exists when this event fires, and cancelling
			// it puts the stack back.
			PlayerDropItemEvent event = new PlayerDropItemEvent(player);
			server.getPluginManager().callEvent(event);
			if (held != null && !event.isCancelled()) {
				player.getInventory().setItemInHand(null);
				player.getWorld().dropItem(player.getEyeLocation(), held);
			}
		} else {
			server.output(HELP);
		}
	}

	private void status() {
		io.github.WelveNia.Brooms.Main brooms = (io.github.WelveNia.Brooms.Main) server.getPluginManager().getPlugin("Brooms");
		for (Player player : server.getOnlinePlayers()) {
			StringBuilder inventory = new StringBuilder();
			for (int i = 0; i < 36; i++) {
				if (player.getInventory().getItem(i) != null) {
					inventory.append(" [").append(i).append(": ").append(player.getInventory().getItem(i)).append(']');
				}
			}
			server.output(player.getName() + " at " + player.getLocation() + ", riding "
					+ Boolean.TRUE.equals(brooms.activated.get(player.getName())) + ", inventory" + inventory);
		}
		for (Item item : server.getWorld("world").items) {
			server.output(String.format(Locale.ROOT, "item %s at %s, velocity %.2f %.2f %.2f", item.getItemStack(),
					item.getLocation(), item.getVelocity().getX(), item.getVelocity().getY(), item.getVelocity().getZ()));
		}
	}
}
