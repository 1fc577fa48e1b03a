package com.talritra.commandextension;

import org.bukkit.entity.Player;

public class PlayerObject {
	
	public boolean isMuted;
	// The scheduler's id of the task that ends a quick silence.
	public int silenceTask;
	
	Player player;
	Main main;
	
	public PlayerObject(Main main, Player player){
		this.main = main;
		this.player = player;
	}

	/**
	 * Always sends the notice, even when the player was not muted.
	 */
	public void unmute(){
		isMuted = false;
		main.SendPrivate(player, "&3You're no longer silenced.");
	}
}
