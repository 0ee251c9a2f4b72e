package me.veltebex.WeaponsPlus;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class BulletRemover implements Runnable {
	String shooterName;
	Projectile projectile;
	EntityShootBowEvent event;

	protected BulletRemover(String shooterName, Projectile projectile,
			EntityShootBowEvent event) {
		this.shooterName = shooterName;
		this.projectile = projectile;
		this.event = event;
	}

	public void run() {
		/**
		 * Removes one bullet from the shooter who shot the arrow, then shoots
		 * an arrow in its place.
		 */
		Player shooter = Bukkit.getPlayer(this.shooterName);
		if (shooter == null) {
			return;
		}
		PlayerInventory playerInv = shooter.getInventory();
		ItemStack bullet = WeaponsPlus.BULLET.clone();
		ItemStack modifiedBullet = WeaponsPlus.BULLET.clone();
		ItemStack arrow = new ItemStack(Material.ARROW);
		for (int i = 0; i <= 64; i++) {
			bullet.setAmount(i);
			if (!WeaponsPlus.usingBullet.contains(shooter)) {
				/**
				 * Skip this amount if the shooter is not using a bullet
				 */
				continue;
			}
			modifiedBullet.setAmount(bullet.getAmount() - 1);
			/**
			 * If the shooter's inventory before firing the bow has a bullet and
			 * if his inventory now has a bullet with a smaller amount...
			 */
			if (WeaponsPlus.invBeforeBow.get(shooter).equals(bullet)
					&& playerInv.contains(modifiedBullet)) {
				WeaponsPlus.usingBullet.remove(shooter);
				shooter.sendMessage("Test1");
				event.setCancelled(true);
				shooter.sendMessage("Test3");
				/**
				 * Remove an arrow from the inventory and give the player a new
				 * arrow
				 */
				for (int n = 0; n <= 64; n++) {
					arrow.setAmount(n);
					if (playerInv.contains(arrow)) {
						arrow.setAmount(1);
						playerInv.removeItem(arrow);
						shooter.updateInventory();
						Projectile newArrow = shooter
								.launchProjectile(Arrow.class);
						newArrow.setVelocity(projectile.getVelocity());
						WeaponsPlus.invBeforeBow.remove(shooter);
						break;
					}
				}
				shooter.updateInventory();
			}
		}
	}
}
