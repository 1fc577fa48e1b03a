// Stand-in for the server's API: the console or a player; each line it receives prints as "[name] text".
package org.bukkit.command;

public class CommandSender {
	private final String name;
	private final boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	/** An operator holds every permission; anyone else holds none. */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void sendMessage(String text) {
		System.out.println("[" + name + "] " + text);
	}
}
