package me.veltebex.WeaponsPlus;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;

/**
 * Scheduled task that looks up the arrow by its UUID and makes it explode.
 */
public class ExplosiveArrow implements Runnable {
	private final UUID arrowUUID;
	private Entity arrow = null;

	protected ExplosiveArrow(UUID arrowUUID) {
		this.arrowUUID = arrowUUID;
	}

	public void run() {
		if (arrowUUID == null) {
			return;
		}
		/*
		 * Search every world for the arrow and remember the last match.
		 */
		for (World w : Bukkit.getServer().getWorlds()) {
			Entity arrow = getArrow(w);
			if (arrow == null) {
				continue;
			}
			this.arrow = arrow;
		}
		if (arrow == null) {
			return;
		}
		/**
		 * Creates an explosion of power 2 and then removes the arrow, so that
		 * it does not explode again.
		 */
		WeaponsPlus.createExplosion(arrow.getLocation(), 2f);
		if (arrow instanceof Projectile) {
			arrow.remove();
			if (WeaponsPlus.gunUsed.containsKey(arrow.getUniqueId())) {
				WeaponsPlus.gunUsed.remove(arrow.getUniqueId());
			}
		}
	}

	public Entity getArrow(World world) {
		for (Entity e : world.getEntities()) {
			if (e.getUniqueId().equals(arrowUUID)) {
				return e;
			}
		}
		return null;
	}
}
