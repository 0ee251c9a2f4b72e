// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.util;

/**
 * Stand-in for the Bukkit API: a velocity.
 */
public class Vector {
	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}
}
