// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit;

/**
 * Stand-in for the Bukkit API: the effects a world can show.
 */
public enum Effect {
	SMOKE
}
