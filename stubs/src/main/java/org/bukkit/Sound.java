// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit;

/**
 * Stand-in for the Bukkit API: the sounds a world can play.
 */
public enum Sound {
	EXPLODE, PISTON_EXTEND, PISTON_RETRACT
}
