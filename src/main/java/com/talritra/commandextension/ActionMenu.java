/*
 * Builds the nine-slot action menu for one chat line. The click handler knows the menu by its
 * title prefix, reads the line's id from the end of the title, and matches each button by its
 * exact display name.
 */
package com.talritra.commandextension;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ActionMenu{

   public Inventory ActionMenu;
	
	public ActionMenu(int Id){
		
		// Id 42 gives the title "§8Chat Actions Case #42". The prefix is 21 characters long, and
		// the click handler's substring(21) depends on that length.
		ActionMenu = Bukkit.createInventory(null, 9, "§8Chat Actions Case #" + Id);
		
		ItemStack edit = new ItemStack(Material.NAME_TAG,1);
		ItemMeta editMeta = edit.getItemMeta();
		editMeta.setDisplayName("§aEdit Message");
		edit.setItemMeta(editMeta);
		
		ItemStack delete = new ItemStack(Material.SHEARS,1);
		ItemMeta deleteMeta = delete.getItemMeta();
		deleteMeta.setDisplayName("§eDelete Message");
		delete.setItemMeta(deleteMeta);
		
		ItemStack silence = new ItemStack(Material.FEATHER,1);
		ItemMeta silenceMeta = silence.getItemMeta();
		silenceMeta.setDisplayName("§cQuick silence §8[§35 minutes§8]");
		silence.setItemMeta(silenceMeta);
		
		ActionMenu.setItem(3, edit);
		ActionMenu.setItem(4, delete);
		ActionMenu.setItem(5, silence);
		
	}
	
	
	
	
	
}
