// Stand-in for the Minecraft server: loads plug-ins, dispatches events and commands, runs delayed
// tasks, and reads console lines (join, chat, cmd, click, tick, stop) from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, Command> commands = new HashMap<>();
	final List<JavaPlugin> plugins = new ArrayList<>();
	final List<Object[]> handlers = new ArrayList<>();
	final List<Object[]> tasks = new ArrayList<>();
	final CommandSender console = new CommandSender("console", true);
	long now;
	int taskIds;

	public Server() {
		// Each new Server simply replaces the static one, which lets every test build its own.
		// Bukkit.setServer refuses a second server once one is set.
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Server server = new Server();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			server.console(line);
		}
		for (JavaPlugin plugin : server.plugins) {
			plugin.onDisable();
		}
	}

	/** Loads a plug-in jar or classes folder by its plugin.yml, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, loader, new File("plugins", (String) description.get("name")));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			Command command = new Command(entry.getKey(), plugin);
			commands.put(entry.getKey().toLowerCase(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of())) {
				commands.put(alias.toString().toLowerCase(), command);
			}
		}
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** Handles one console line, doing the host's part. */
	public void console(String line) {
		String[] words = line.trim().split(" ");
		try {
			Player player = players.get(words.length > 1 ? words[1] : "");
			switch (words[0]) {
			case "join":
				player = new Player(words[1], words.length > 2 && words[2].equals("op"));
				players.put(words[1], player);
				console.sendMessage(words[1] + " joined with UUID " + player.getUniqueId());
				callEvent(new PlayerJoinEvent(player));
				break;
			case "chat":
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, "<%1$s> %2$s", String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
				callEvent(chat);
				if (!chat.isCancelled()) {
					for (Player receiver : players.values()) {
						receiver.sendMessage(String.format(chat.getFormat(), player.getDisplayName(), chat.getMessage()));
					}
				}
				break;
			case "cmd":
				Command command = commands.get(words[2].toLowerCase());
				if (command == null) {
					player.sendMessage("Unknown command. Type \"/help\" for help.");
				} else {
					command.getPlugin().onCommand(words[1].equals("console") ? console : player, command, words[2], Arrays.copyOfRange(words, 3, words.length));
				}
				break;
			case "click":
				Inventory open = player.getOpenInventory();
				if (open != null) {
					callEvent(new InventoryClickEvent(player, open, open.getItem(Integer.parseInt(words[2]))));
				}
				break;
			case "tick":
				tick(Long.parseLong(words[1]));
				break;
			default:
				console.sendMessage("Unknown console line: " + line);
			}
		} catch (Exception e) {
			console.sendMessage("Error: " + e);
		}
	}

	/**
	 * A handler's exception leaves callEvent wrapped in InvocationTargetException and skips the
	 * remaining handlers, whereas Bukkit logs it and goes on.
	 */
	public void callEvent(Object event) throws Exception {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(handler[0], event);
			}
		}
	}

	/** Lets ticks pass, running the delayed tasks that fall due in order of their time. */
	void tick(long ticks) {
		long end = now + ticks;
		while (true) {
			Object[] next = null;
			for (Object[] task : tasks) {
				if ((Long) task[0] <= end && (next == null || (Long) task[0] < (Long) next[0])) {
					next = task;
				}
			}
			if (next == null) {
				break;
			}
			tasks.remove(next);
			now = (Long) next[0];
			((Runnable) next[1]).run();
		}
		now = end;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The stand-in server is its own plug-in manager and scheduler. */
	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	/**
	 * Only public methods are found, and they run in registration order whatever their priority.
	 * Bukkit also takes the class's own non-public handlers and orders them by EventPriority.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] {listener, method});
			}
		}
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] {now + Math.max(delay, 1), task, ++taskIds});
		return taskIds;
	}

	public void cancelTask(int id) {
		tasks.removeIf(task -> (Integer) task[2] == id);
	}
}
