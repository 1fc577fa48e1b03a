// Stand-in for the server's API: the item types the plug-in uses.
package org.bukkit;

public enum Material {
	NAME_TAG, SHEARS, FEATHER
}
