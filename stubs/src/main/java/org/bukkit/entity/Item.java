package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: an item lying in the world.
 */
public class Item extends Entity {
}
