// Stand-in for the server's API: an online player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player extends CommandSender {
	private Inventory open;

	public Player(String name, boolean op) {
		super(name, op);
	}

	/** The offline-mode UUID, made from the name. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
	}

	public String getDisplayName() {
		return getName();
	}

	public Player spigot() {
		return this;
	}

	public void sendMessage(BaseComponent component) {
		ClickEvent click = component.getClickEvent();
		sendMessage(component.toPlainText() + (click == null ? "" : " {click: " + click.getValue() + "}"));
	}

	/**
	 * Null when nothing is open, while Bukkit returns an InventoryView, never null.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
		sendMessage("opens inventory " + inventory);
	}

	public void closeInventory() {
		if (open != null) {
			sendMessage("closes inventory " + open.getName());
		}
		open = null;
	}
}
