package io.github.WelveNia.Quidditch;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeave implements Listener {
	
    Main main;
	
    public PlayerLeave (Main main) {
		this.main = main;
    }
	
	@EventHandler
	public void onPlayerLeave(PlayerQuitEvent e){
		//removes players who quit the server from the quidditch game
		if (main.quidditchController.getInProgress()>0) {
			// Players are ordered first because the loop reads the first getNumberOfPlayers
			// entries with no null check.
			main.quidditchController.putPlayersInOrder();
			Player[] players=main.quidditchController.getPlayersPlaying();
			for(int i=0;i<main.quidditchController.getNumberOfPlayers();i++)
			{
				// Players are matched by name. Leaving tells the others, as the true argument does
				// in the leave command.
				if(e.getPlayer().getName().equals(players[i].getName())){
					//player is in this quidditch game, make them leave it
					main.quidditchController.leave(e.getPlayer(),true);
				}
			}
		}
	}
    

}
