// Stand-in for the Brooms plugin: a right click while holding a broom mounts or dismounts it, and
// activated tells who rides one.
package io.github.WelveNia.Brooms;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/** Player name: riding. */
	public HashMap<String, Boolean> activated = new HashMap<String, Boolean>();
	public BroomController broomController = new BroomController(this);

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	@EventHandler
	public void onRightClick(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		if (player.getItemInHand().getTypeId() != 0 && "Broom".equals(player.getItemInHand().getItemMeta().getDisplayName())) {
			if (Boolean.TRUE.equals(activated.get(player.getName()))) {
				broomController.dismountBroom(player, "You got off your broom.");
			} else {
				activated.put(player.getName(), true);
				player.sendMessage("You got on your broom.");
			}
		}
	}
}
