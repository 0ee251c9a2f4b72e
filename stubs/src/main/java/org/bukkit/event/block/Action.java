// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.event.block;

/**
 * Stand-in for the Bukkit API: what a player did with the mouse.
 */
public enum Action {
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
