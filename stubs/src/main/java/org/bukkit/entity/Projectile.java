// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

import org.bukkit.util.Vector;

/**
 * Stand-in for the Bukkit API: a projectile, with who shot it and its velocity.
 */
public class Projectile extends Entity {
	LivingEntity shooter;
	private Vector velocity;

	public LivingEntity getShooter() {
		return shooter;
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}
}
