// Stand-in for the server's API: the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds what init sets, which must run first; getConfig loads config.yml once with the bundled
 * copy as defaults, and saveConfig writes it back.
 */
public class JavaPlugin {
	private Server server;
	private URLClassLoader loader;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server's loader before onEnable. */
	public void init(Server server, URLClassLoader loader, File dataFolder) {
		this.server = server;
		this.loader = loader;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** Reads the data folder's config.yml, with the plug-in's bundled config.yml as its defaults. */
	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
			URL bundled = loader.findResource("config.yml");
			if (bundled != null) {
				FileConfiguration defaults = new YamlConfiguration();
				try (InputStream in = bundled.openStream()) {
					defaults.load(in);
				} catch (Exception e) {
					server.getConsoleSender().sendMessage("Could not read the bundled config.yml: " + e);
				}
				config.setDefaults(defaults);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (Exception e) {
			server.getConsoleSender().sendMessage("Could not save config.yml: " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
