// Stand-in for the server's API: a player chats; unless cancelled, the server sends the formatted line to everyone.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class AsyncPlayerChatEvent {
	private final Player player;
	private final String format;
	private final String message;
	private boolean cancelled;

	public AsyncPlayerChatEvent(Player player, String format, String message) {
		this.player = player;
		this.format = format;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}

	public String getFormat() {
		return format;
	}

	public String getMessage() {
		return message;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
