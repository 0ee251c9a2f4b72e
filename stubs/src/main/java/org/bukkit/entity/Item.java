// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: an item lying in the world.
 */
public class Item extends Entity {
}
