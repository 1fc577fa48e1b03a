// Stand-in for the server's API: a titled row of item slots.
package org.bukkit.inventory;

public class Inventory {
	private final String title;
	private final ItemStack[] items;

	/**
	 * Any size is accepted; Bukkit.createInventory needs a multiple of 9.
	 */
	public Inventory(int size, String title) {
		this.title = title;
		this.items = new ItemStack[size];
	}

	public String getName() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public String toString() {
		String text = title;
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				text += " | " + slot + ": " + items[slot];
			}
		}
		return text;
	}
}
