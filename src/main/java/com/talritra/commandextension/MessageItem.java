/*
 * Holds one history line. When it has an author, getMessage rebuilds it from the stored format and
 * the author's current display name; without one, it colorizes the stored text. A receiver limits
 * redraws of the line to that one player.
 */
package com.talritra.commandextension;

import java.util.Locale;

import org.bukkit.entity.Player;

public class MessageItem{
	
	public Player player = null;
	public String message;
	public int id;
	public String format;
	public Player reciever = null;
	
	public MessageItem(Player player, String format, String message, int id, Player reciever){
		this.player = player;
		this.message = message;
		this.format = format;
		this.id = id;
		this.reciever = reciever;
	}
	
	public String getMessage(){
		if(player == null){
			 return SendMessage.colorize(message);
		}
		return String.format(Locale.US,format, player.getDisplayName(), message);
	}
}
