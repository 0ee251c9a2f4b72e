// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

/**
 * Stand-in for the Bukkit API: an entity with health (20 at the start) that can burn.
 */
public class LivingEntity extends Entity {
	private double health = 20;
	private int fireTicks;

	public double getHealth() {
		return health;
	}

	public void damage(double amount) {
		health = Math.max(0, health - amount);
	}

	public void damage(double amount, Entity source) {
		damage(amount);
	}

	public int getFireTicks() {
		return fireTicks;
	}

	public void setFireTicks(int ticks) {
		fireTicks = ticks;
	}
}
