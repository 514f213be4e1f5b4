package io.github.WelveNia.Quidditch;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class PlayerPickup implements Listener {
	
    Main main;
	
    public PlayerPickup (Main main) {
		this.main = main;
    }
    
	@EventHandler
	public void onPlayerPickUp(PlayerPickupItemEvent e){
		//handles picked up quidditch balls
		if (main.quidditchController.getInProgress()>1) {
			main.quidditchController.putPlayersInOrder();
			Player[] players=main.quidditchController.getPlayersPlaying();
			for(int i=0;i<main.quidditchController.getNumberOfPlayers();i++)
			{
				if(e.getPlayer().getName().equals(players[i].getName())){
					//player is in the quidditch game
					//if a non-seeker picks up the snitch, cancel it,
					//if seeker, catch it
					if((ChatColor.GOLD+"Snitch").equals(e.getItem().getItemStack().getItemMeta().getDisplayName())) {
						if (main.quidditchController.getPosition(e.getPlayer().getName())!=1) {
							e.setCancelled(true);
						} else {
							main.quidditchController.snitchCaught(e.getPlayer());
						}
					}
					// Both bludger item names count as a hit.
					if (((ChatColor.DARK_RED+"Bludger").equals(e.getItem().getItemStack().getItemMeta().getDisplayName()) || 
							(ChatColor.DARK_RED+"Bludger2").equals(e.getItem().getItemStack().getItemMeta().getDisplayName())) &&
							main.quidditchController.isPlaying(e.getPlayer())) {
						//if player is in a game, the bludger should hit them.
						//cancel the pickup, and get the bludger.
						//if the bludger targets a player who is using a broom, dismount them
						//if the bludger targets and hits a beater, send it to another team
						QuidditchController quid=main.quidditchController;
						e.setCancelled(true);
						Bludger bludger=quid.getBludger(e.getItem());
						//targetTeam of 0 will attack any team
						int targetTeam=0;
						//whether to knock a player off of their broom
						boolean knock=true;
						
						//if hitting a beater, change teams
						if (quid.getPosition(e.getPlayer().getName())==4) {
							knock=false;
							if(quid.team.get(e.getPlayer().getName())==1) {
								targetTeam=2;
							} else {
								targetTeam=1;
							}
						}
						bludger.findTarget(targetTeam);
						// The countdown restarts in ticks, as Bludger.tick counts it.
						bludger.timeToChange=main.getConfig().getInt("bludger-delay")*20;
						if (knock) {
							io.github.WelveNia.Brooms.Main broomPlugin=quid.broomPlugin;
							HashMap<String,Boolean> activated=broomPlugin.activated;
							// The null check comes first, so players with no broom entry are
							// skipped before the value is unboxed.
							if(activated.get(e.getPlayer().getName())!=null && activated.get(e.getPlayer().getName())) {
								//dismount the player from their broom
								broomPlugin.broomController.dismountBroom(e.getPlayer(),"You fell off your broom because you were hit by a bludger.");
							}
						}
					}
					if((ChatColor.BLUE+"Quaffle").equals(e.getItem().getItemStack().getItemMeta().getDisplayName()) 
							&& main.quidditchController.getPosition(e.getPlayer().getName())==1) {
						//cancels quaffle pickup if seeker
						e.setCancelled(true);
					}
					// Position 3 never keeps the quaffle: the pickup is cancelled and the
					// controller throws the ball on.
					if((ChatColor.BLUE+"Quaffle").equals(e.getItem().getItemStack().getItemMeta().getDisplayName()) 
							&& main.quidditchController.getPosition(e.getPlayer().getName())==3) {
						//keeper throws the quaffle on
						e.setCancelled(true);
						main.quidditchController.throwQuaffle(e.getPlayer());
					}
				}
			}
		}
	}

}
