package com.talritra.commandextension;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.jline.internal.Log;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	public final HashMap<String, PlayerObject> players = new HashMap<String, PlayerObject>();
	/**
	 * Keeps the lines in the order they were sent, which is id order, and drops the oldest once
	 * more than 25 are stored, whichever kind of line was added.
	 */
	public HashMap<Integer, MessageItem> messages = new LinkedHashMap<Integer, MessageItem>(){
		protected boolean removeEldestEntry(Map.Entry<Integer, MessageItem> eldest){
			return size() > 25;
		}
	};
	
	/**
	 * A single counter is shared by chat, private messages and broadcasts. Each sent line takes
	 * the next value as both its id and its history key. Chat arrives off the main thread, so the
	 * history, the counter and the player map are only used while holding this plug-in's lock.
	 */
	public int lastId;
	public static String prefix = "" + ChatColor.DARK_GRAY + "[" + ChatColor.YELLOW + ChatColor.BOLD + "Talritra" + ChatColor.DARK_GRAY + "] " + ChatColor.RESET;
	
	public List<String> announcements;
	
	public ConfigManager configManager;
	
	public int announcementTick;
	int announcementIndex;

	@SuppressWarnings("unchecked")
	public void onEnable()
	{	
		new ListenerClass(this);
		
		// Writes config.yml with the bundled defaults first, so ConfigManager below reads a file
		// that already holds the keys.
		getConfig().options().copyDefaults(true);
		saveConfig();
		this.configManager = new ConfigManager(this);		

		for(Player player : Bukkit.getOnlinePlayers())
		{
			if(!players.containsKey(player.getName()))
			{
				players.put(player.getName(), new PlayerObject(this, player));	
			}
		}
		
		prefix =  SendMessage.colorize(configManager.getConfig().getString("Prefix"));
		
		if(configManager.getConfig().getBoolean("announcement.enabled"))
		{
			 announcementTick = configManager.getConfig().getInt("announcement.delay");
			 announcements = (List<String>) configManager.getConfig().getList("announcement.messages");
			 // Sends the first announcement immediately, then reschedules itself.
			 autoBroadcast();
		}
		
	}
	
	public void onDisable()
	{
		
	}
	
	/**
	 * The index is advanced before sending, so a three-item list goes out as 1, 2, 0, 1 and so on.
	 * The enabled flag is re-read each cycle, so turning it off and reloading ends the chain.
	 */
	public void autoBroadcast()
	{
		if(configManager.getConfig().getBoolean("announcement.enabled")){
			 announcementIndex++;
			
			 if(announcementIndex >= announcements.size()){
				 announcementIndex = 0;
			 }
			 
			 Broadcast(announcements.get(announcementIndex));
		     Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
		     {
		      public void run()
		      {
		    	  autoBroadcast();
		      }
		     }, announcementTick * 20);
		}else{
			return;
		}
	}
  
	@SuppressWarnings("unchecked")
	public synchronized boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player = null;
			if(sender instanceof Player){
				player = (Player) sender;
			}
				
			if(cmd.getName().equalsIgnoreCase("announce")){
				
				if(!sender.hasPermission("chat.mod")) return true;
				
				// Joins all arguments with single spaces.
				String m = "";
				
				for(int i = 0; i < args.length; i++){
					if(m == ""){
							m = args[i];
					}else{
							m = m + " " + args[i];
					}
				}
				
				Broadcast(m);
			}	
			
			if(cmd.getName().equalsIgnoreCase("chat") || cmd.getName().equalsIgnoreCase("c")){
				
				if(!sender.hasPermission("chat.mod")) return true;
			try{
			switch(args[0].toLowerCase())
			{
			case "reload":
			    configManager.reloadConfig();
			    prefix = SendMessage.colorize(configManager.getConfig().getString("Prefix"));
			    // This only refreshes the values the running loop reads. It never starts
			    // autoBroadcast, so enabling announcements here does not begin them until the next
			    // enable.
			    if(configManager.getConfig().getBoolean("announcement.enabled"))
				{
					 announcementTick = configManager.getConfig().getInt("announcement.delay");
					 announcements = (List<String>) configManager.getConfig().getList("announcement.messages");
				}
			    SendPrivate(player, "&3Config reloaded");
				break;
			case "help":
				SendPrivate(player,"&e&l-Help Commands- \n&3/chat delete ID - &bDeletes chat message \n&3/chat edit ID <Message> - &bEdits chat message\n&3/chat reload - &bReloads Config\n&3/announce <message> - &bBroadcasts a message");
				break;
			// Opens the action menu for the id rather than deleting directly; clicks on chat lines
			// run this command.
			case "delete":
				// The console has no inventory to open the menu in.
				if(args.length != 2 || player == null){
					break;
				}
				
				int i = Integer.parseInt(args[1]);
				
				player.openInventory(new ActionMenu(i).ActionMenu);
				break;
			case "edit":
				if(args.length > 2){
					int id = Integer.parseInt(args[1]);
					String text = "";
					
					// This i is the local declared in the "delete" case, which stays in scope for
					// the whole switch block.
					for(i = 2; i < args.length; i++){
						if(text == ""){
								text = args[i];
						}else{
							text = text + " " + args[i];
						}
					}	
					
					sender.sendMessage(id + "");
					
					// For chat entries the stored format is reapplied on redraw, so only the
					// message text changes.
					messages.get(id).message = SendMessage.colorize(text);
					ExecuteMessages();
				}
				break;
			}
			
			} catch(Exception e){
				Log.error(e);
			}
			}
			
			return true;
	}
	
	/**
	 * Same as SendPrivate, but the prefix is never added.
	 */
	public synchronized void SendPrivateMsg(Player player,String message){
		lastId++;
		MessageItem item = new MessageItem(null,null,SendMessage.colorize(message), lastId, player);
		messages.put(lastId, item);
		SendMessage.sendMessage(player,SendMessage.colorize(message),lastId);
	}
	
	/**
	 * The prefix is sent but not stored, so a redraw shows this line without it. A null player is
	 * the console, which gets the line unstored.
	 */
	public synchronized void SendPrivate(Player player,String message){
		if(player == null){
			getServer().getConsoleSender().sendMessage(SendMessage.colorize(prefix + message));
			return;
		}
		lastId++;
		MessageItem item = new MessageItem(null,null,SendMessage.colorize(message), lastId, player);
		messages.put(lastId, item);
		SendMessage.sendMessage(player,SendMessage.colorize(prefix + message),lastId);
	}
	
	/**
	 * The stored copy keeps the raw text, and MessageItem colorizes it again when the line is
	 * redrawn.
	 */
	public synchronized void Broadcast(String m){
		lastId++;
		for(Player player : Bukkit.getOnlinePlayers()){
			SendMessage.sendMessage(player,prefix + SendMessage.colorize(m), lastId);
		}
		MessageItem item = new MessageItem(null,null,prefix + m, lastId, null);
		messages.put(lastId, item);
	}
	
	public synchronized void ExecuteMessages(){
		for(Player player : Bukkit.getOnlinePlayers()){	
			// With 25 stored entries the loop below adds 76 blank lines (25 through 100). From 101
			// entries onward it adds none.
			String linesToSend = "";
			
			// Blank lines push the old chat out of view before the stored messages are resent
			for(int i = messages.size(); i <= 100; i++)
			{
				linesToSend = linesToSend + " \n";
			}
			
			player.sendMessage(linesToSend);
			
			// Entries go out in id order.
			for(Map.Entry<Integer, MessageItem> entry : messages.entrySet()) 
			{
				String packet = entry.getValue().getMessage();
				int Id = entry.getValue().id;
				
				MessageItem item = entry.getValue();
				
				// Private entries go only to their receiver, compared by reference. Entries
				// without a receiver go to everyone.
				if(item.reciever != null){
					if(player == item.reciever ){
						SendMessage.sendMessage(player, packet, Id);
					}
				}else{
					SendMessage.sendMessage(player, packet, Id);
				}
				
			
			}	
		}	
	}
}
