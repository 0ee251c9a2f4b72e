// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: a small fireball, which may set fire where it lands.
 */
public class SmallFireball extends Projectile {
	private boolean incendiary;

	public void setIsIncendiary(boolean incendiary) {
		this.incendiary = incendiary;
	}
}
