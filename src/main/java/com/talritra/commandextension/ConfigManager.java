/*
 * Loads config.yml from the plug-in's data folder, first creating the folder and an empty file if
 * they are missing. It keeps the loaded config together with its file so the config can be saved
 * or reread later. It also reads another plug-in's per-user mute flag.
 */
package com.talritra.commandextension;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager{
	
	public FileConfiguration config;
	public File file;
	private Main main;
	
	public ConfigManager(Main pl){
		main = pl;
		if (!pl.getDataFolder().exists()) {
			pl.getDataFolder().mkdir();
		} 
		file = new File(pl.getDataFolder(), "config.yml");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (Exception e) {
				pl.getServer().getConsoleSender().sendMessage("Could not load Config file.");
			}
		}
		config = YamlConfiguration.loadConfiguration(file);	
		pl.getServer().getConsoleSender().sendMessage("Config Loaded");
	}
	
    public FileConfiguration getConfig() {
        return this.config;
    }

    /**
     * Save errors are discarded, so a failed write leaves no message.
     */
    public void SaveConfig() {
        try {
            this.config.save(this.file);
        } catch (Exception e) {
        }
    }

    public void reloadConfig() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }
    
    public boolean isMuted(UUID uuid){
    	// The path is relative to the server's working directory. A missing file loads as an empty
    	// config, so the flag reads false.
    	File userFile = new File("plugins/Essentials/userdata", uuid + ".yml");
    	FileConfiguration userConfig = YamlConfiguration.loadConfiguration(userFile);
    	return userConfig.getBoolean("muted");
    }
}
