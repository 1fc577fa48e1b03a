/*
 * Sends lines tagged with an id and turns ampersand color codes into chat colors. Chat lines and
 * history redraws go through sendMessage.
 */
package com.talritra.commandextension;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

public class SendMessage 
{
	
	public static void sendMessage(Player player, String Message,int Id)
	{
		// Holders of chat.mod get a clickable line whose click runs "/chat delete <id>", which
		// opens the action menu for that line. Other players get plain text, and the id is not
		// used.
		if(player.hasPermission("chat.mod")){
			
			TextComponent message = new TextComponent(Message);
			 message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/chat delete " + Id));
		     message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder( ChatColor.DARK_AQUA + "Click for " + ChatColor.YELLOW + "Actions"+ ChatColor.DARK_AQUA +" menu.").create() ));
		 
		     player.spigot().sendMessage(message);
			
		} else {
			player.sendMessage(Message);
		}
	}
	
    public static String colorize(String m)
    {
       // Each two-character code becomes its section-sign form, so "&cHi" becomes "§cHi". The
       // outputs contain no ampersand, so the order of the replacements does not matter. Only
       // lowercase letters are matched, so "&C" stays as typed.
       m = m.replace("&0", "" + ChatColor.BLACK);
       m = m.replace("&1","" + ChatColor.DARK_BLUE);
       m = m.replace("&2", "" + ChatColor.DARK_GREEN);
       m = m.replace("&3", "" + ChatColor.DARK_AQUA);
       m = m.replace("&4", "" + ChatColor.DARK_RED);     
       m = m.replace("&5", "" + ChatColor.DARK_PURPLE);
       m = m.replace("&6", "" + ChatColor.GOLD);
       m = m.replace("&7", "" + ChatColor.GRAY);
       m = m.replace("&8", "" + ChatColor.DARK_GRAY);
       m = m.replace("&9", "" + ChatColor.BLUE);
       m = m.replace("&a", "" + ChatColor.GREEN);       
       m = m.replace("&b", "" + ChatColor.AQUA);
       m = m.replace("&c", "" + ChatColor.RED);
       m = m.replace("&d", "" + ChatColor.LIGHT_PURPLE);
       m = m.replace("&e", "" + ChatColor.YELLOW);
       m = m.replace("&f", "" + ChatColor.WHITE);
       m = m.replace("&m", "" + ChatColor.STRIKETHROUGH);
       m = m.replace("&n", "" + ChatColor.UNDERLINE);
       m = m.replace("&l", "" + ChatColor.BOLD);
       m = m.replace("&k", "" + ChatColor.MAGIC);
       m = m.replace("&o", "" + ChatColor.ITALIC);
       m = m.replace("&r", "" + ChatColor.RESET);
       return m;
    }
}
