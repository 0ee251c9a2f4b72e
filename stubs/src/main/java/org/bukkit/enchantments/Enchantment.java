// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.enchantments;

/**
 * Stand-in for the Bukkit API: the enchantments the plug-in asks about.
 */
public class Enchantment {
	public static final Enchantment ARROW_INFINITE = new Enchantment();
}
