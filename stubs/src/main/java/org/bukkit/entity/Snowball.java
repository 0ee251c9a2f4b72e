// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: a projectile of that kind.
 */
public class Snowball extends Projectile {
}
