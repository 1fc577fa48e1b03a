/*
 * Handles chat, clicks in the action menu and joins, each while holding the lock on the plug-in
 * object that also guards the message history, the id counter and the player map. Chat is
 * cancelled and re-sent by the plug-in itself, so each line gets an id and a history entry. The
 * menu's buttons either delete a line and redraw everyone's chat, prompt for an edit command, or
 * toggle a five-minute silence. Joins create the per-player state that the other handlers look up
 * by name.
 */
package com.talritra.commandextension;

import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ListenerClass implements Listener
{
	Main main;
	
	public ListenerClass(Main plugin){
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		main = plugin;
	}
	
	/**
	 * Removes the entry with the smallest key, which is the oldest id. On an empty history nothing
	 * is found and nothing is removed.
	 */
	private void removeMin(){
		int minValue = Integer.MAX_VALUE;
		MessageItem item = null;
		for (Map.Entry<Integer, MessageItem> entry : main.messages.entrySet()) 
		{
				int currentValue = entry.getKey();
				if(currentValue < minValue) {
					minValue = currentValue;
					item = entry.getValue();
				}
		}
		if(item != null){
			main.messages.remove(item.id);
		}
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event)
	{
		// The server calls this off the main thread, so it holds the plug-in's lock.
		synchronized(main){
		try{
			// Cancelling stops the server's own broadcast, and the line is sent below with its id
			// instead.
			event.setCancelled(true);
			// The id is taken before the mute checks, so a blocked message still uses one up.
			main.lastId++;
			
			Player player = event.getPlayer();
			
			if(main.players.get(player.getName()).isMuted)
			{
				main.SendPrivate(player, "&cYou are not permitted to chat.");
				return;
			}
			
			if(main.configManager.isMuted(player.getUniqueId())){
				main.SendPrivate(player, "&cYou are not permitted to chat.");
				return;
			}
			
			// The event's format takes the display name and the message as its two arguments. The
			// item keeps the format and the raw text so that a redraw can rebuild the line.
			String packet = String.format(Locale.US,event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
			MessageItem item = new MessageItem(player,event.getFormat(), event.getMessage(), main.lastId,null);
			
			main.messages.put(main.lastId, item);
			
			for(Player p : Bukkit.getOnlinePlayers()){
				SendMessage.sendMessage(p, packet, main.lastId);
			}
			
			// The history map drops its own oldest entry past 25, so this only acts as a backstop.
			if(main.messages.size() > 25){
				removeMin();
			}	
		}catch(Exception e){}
		}
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event){
		synchronized(main){
		try{
			Player player = (Player) event.getWhoClicked();
		    ItemStack clicked = event.getCurrentItem();
		    Inventory inventory = event.getInventory();
		    
		    if(clicked==null){
		    	player.closeInventory();
		    }
		    
		    // Only inventories with the action menu's title are handled here; clicks in any other
		    // inventory pass through untouched.
		    if(!(inventory.getName().startsWith("§8Chat Actions Case #")))
		    {
		    	return;
		    }
		    

		    // Cancelling keeps the button items from being taken out of the menu.
		    event.setCancelled(true);
		
		    if("§eDelete Message".equals(clicked.getItemMeta().getDisplayName()))
		    {
		    	// For the title "§8Chat Actions Case #42", substring(21) yields "42".
		    	int i = Integer.parseInt(inventory.getName().substring(21));
		    			    	
		    	main.messages.remove(i);
		    	// The redraw resends the remaining history to everyone, so the removed line
		    	// disappears from view.
		    	main.ExecuteMessages();
		    	player.closeInventory();
		    	return;
		    } 
		    
		    if("§aEdit Message".equals(clicked.getItemMeta().getDisplayName()))
		    {
		    	int i = Integer.parseInt(inventory.getName().substring(21));
		    			    	
		    	player.sendMessage(SendMessage.colorize("&8[&e&lTalritra&8] &3Type &e/chat edit " + i + " <Message> &3to edit"));
		    	player.closeInventory();
		    	return;
		    }
		    
		    if("§cQuick silence §8[§35 minutes§8]".equals(clicked.getItemMeta().getDisplayName()))
		    {
		    	int i = Integer.parseInt(inventory.getName().substring(21));
		    	MessageItem item = main.messages.get(i);
		    	
		    	// The button toggles. An author who is not silenced gets silenced and an unmute is
		    	// scheduled; otherwise the pending task is cancelled and the author is unmuted at
		    	// once.
		    	if(main.players.get(item.player.getName()).isMuted == false){
		    		main.SendPrivate(item.player, "You have been silenced by " + player.getDisplayName() + " for 5 minutes.");
		    		main.Broadcast(item.player.getDisplayName() + "&c has been silenced for 5 minutes.");
		    		
		    		// The delay below is 20 × 60 × 5 = 6000 ticks, which is five minutes at 20
		    		// ticks per second.
		    		main.players.get(item.player.getName()).isMuted = true;
		    		// A manual unmute cancels this task, so it cannot end a later silence early.
		    		main.players.get(item.player.getName()).silenceTask = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
		    			  @Override
		    			  public void run() {
		    				  main.players.get(item.player.getName()).unmute();
		    			  }
		    			}, (20 * 60) * 5);
		    	} else{
		    		main.SendPrivate(player, item.player.getDisplayName() + "&3 is no longer silenced.");
		    		Bukkit.getServer().getScheduler().cancelTask(main.players.get(item.player.getName()).silenceTask);
		    		main.players.get(item.player.getName()).unmute();
		    	}

		    	player.closeInventory();
		    }
		    
		
		    
		    
		}catch(Exception e){
			
		}
		}
	
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		synchronized(main){
		// Entries are keyed by name and never removed when a player leaves, so a player who
		// rejoins keeps their silence state.
		if(!main.players.containsKey(player.getName())){
			main.players.put(player.getName(), new PlayerObject(main,player));	
		}
		}
	}
}
