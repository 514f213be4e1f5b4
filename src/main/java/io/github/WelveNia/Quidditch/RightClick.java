package io.github.WelveNia.Quidditch;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class RightClick implements Listener {
	
    Main main;
	
    public RightClick (Main main) {
		this.main = main;
    }
    
	@EventHandler
	public void onRightClick(PlayerInteractEvent e){
		//hands right clicks to the quidditch controller, which throws a held quaffle
		if (e.getAction()==Action.RIGHT_CLICK_AIR || e.getAction()==Action.RIGHT_CLICK_BLOCK) {
			main.quidditchController.onRightClick(e);
		}
	}

}
