/*
 * Runnable that searches every loaded world for the entity whose unique id was given at
 * construction, creates a power-2 explosion at its location and removes it if it is a projectile.
 */
package me.veltebex.WeaponsPlus;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;

public class ExplosiveArrow implements Runnable {
	private UUID arrowUUID;
	private Entity arrow;
	private boolean endLoop = false;
	protected ExplosiveArrow(UUID arrowUUID) {
		this.arrowUUID = arrowUUID;
	}
	@Override
	public void run() {
		if (arrowUUID != null) {
			for (World w : Bukkit.getServer().getWorlds()) {
				for (Entity e : w.getEntities()) {
					if (e.getUniqueId().equals(arrowUUID)) {
						arrow = e;
						endLoop = true;
						break;
					}
				}
				// endLoop carries the inner break out to the world loop, and it is cleared here so
				// the next run starts from false.
				if (endLoop) {
					endLoop = false;
					break;
				}
			}
			if (arrow != null) {
				arrow.getWorld().createExplosion(arrow.getLocation(), 2);
				if (arrow instanceof Projectile) {
					arrow.remove();
				}
			}
		}
	}
}
