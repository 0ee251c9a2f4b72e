// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

/**
 * Stand-in for the Bukkit API: the server's one world. It holds the players and projectiles in it
 * and keeps each explosion for a reader; effects and sounds show nothing.
 */
public class World {
	private final List<Entity> entities = new ArrayList<Entity>();
	private final List<Explosion> explosions = new ArrayList<Explosion>();

	public List<Entity> getEntities() {
		return entities;
	}

	public List<Explosion> getExplosions() {
		return explosions;
	}

	public boolean createExplosion(double x, double y, double z, float power,
			boolean setFire, boolean breakBlocks) {
		explosions.add(new Explosion(new Location(this, x, y, z), power, setFire,
				breakBlocks));
		return true;
	}

	public boolean createExplosion(Location loc, float power) {
		return createExplosion(loc.getX(), loc.getY(), loc.getZ(), power, false, true);
	}

	public void playEffect(Location location, Effect effect, int data) {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	/**
	 * An explosion: where, how strong, whether it set fire and broke blocks.
	 */
	public static class Explosion {
		public final Location location;
		public final float power;
		public final boolean setFire;
		public final boolean breakBlocks;

		Explosion(Location location, float power, boolean setFire, boolean breakBlocks) {
			this.location = location;
			this.power = power;
			this.setFire = setFire;
			this.breakBlocks = breakBlocks;
		}
	}
}
