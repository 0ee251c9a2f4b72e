// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: a human, such as a player.
 */
public class HumanEntity extends LivingEntity {
}
