/*
 * Stops a player from dropping items while getInProgress is 2 if their name matches an entry in
 * the controller's players array. Empty (null) slots in that array are skipped.
 */
package io.github.WelveNia.Quidditch;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class PlayerDrop implements Listener {
	
    Main main;
	
    public PlayerDrop (Main main) {
		this.main = main;
    }
    
	@EventHandler
	public void onPlayerDrop(PlayerDropItemEvent e){
		//cancels items dropped by players in a running quidditch game
		if (main.quidditchController.getInProgress()==2) {
			Player[] players=main.quidditchController.getPlayersPlaying();
			for(Player player: players) {
				if(player!=null && e.getPlayer().getName().equals(player.getName())) {
					e.setCancelled(true);
				}
			}
		}
	}

}
