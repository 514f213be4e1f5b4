package io.github.WelveNia.Quidditch;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class PlayerPunch implements Listener {

	Main main;
	
    public PlayerPunch (Main main) {
		this.main = main;
    }
	
	@EventHandler
	public void onPlayerPunch(EntityDamageByEntityEvent e){
		// Only punches between two players with an empty hand are handled; a type id of 0 is air.
		if (e.getDamager() instanceof Player &&  e.getEntity() instanceof Player && ((Player)e.getDamager()).getItemInHand().getTypeId()==0) {
			//gets player who punched the target
			Player ePlayer=(Player)e.getDamager();
			Player target = (Player)e.getEntity();
			//prevents players from punching
			if (main.quidditchController.getInProgress()==2) {
				Player[] players=main.quidditchController.getPlayersPlaying();
				boolean playerPlaying=false;
				boolean targetPlaying=false;
				main.quidditchController.putPlayersInOrder();
				//checks if they can be found in players[]
				for(int i=0;i<main.quidditchController.getNumberOfPlayers();i++) {
					// Damage is cancelled if either side is in the game, even when the other one
					// is not.
					if(ePlayer.getName().equals(players[i].getName())){
						//player damaging is in the game, stop damage
						e.setCancelled(true);
						playerPlaying=true;
					}
				}
				for(int i=0;i<main.quidditchController.getNumberOfPlayers();i++) {
					if(target.getName().equals(players[i].getName())){
						//player damaged is in game. Result is quaffle being transferred to the puncher.
						e.setCancelled(true);
						targetPlaying=true;
					}
				}
				// The quaffle moves only when both players are in the game and the puncher holds
				// position 2.
				if (targetPlaying && playerPlaying) {
					if (main.quidditchController.getPosition(ePlayer.getName())==2 && Main.displayNameInInventory(target,ChatColor.BLUE+"Quaffle")!=-1) {
						//player is a chaser, who punched a player with a quaffle.
						//transfer the quaffle from the player to the chaser.
						int slot=Main.displayNameInInventory(target,ChatColor.BLUE+"Quaffle");
						// The whole stack goes to the puncher, and then the target's slot is
						// emptied.
						ePlayer.getInventory().addItem(target.getInventory().getItem(slot));
						target.getInventory().clear(slot);
					}
				}
			}
		}
	}

}
