/*
 * Turns specially made item stacks into weapons by handling Bukkit events. A right-click with a
 * gun and matching ammo in the inventory launches a projectile, removes one ammo item, and tags
 * the projectile's UUID in the shared WeaponsPlus.gunUsed map with a weapon name. The hit and
 * damage handlers read that tag to cause explosions, replace vanilla damage with fixed amounts, or
 * schedule ExplosiveArrow tasks. Per-player state lives in static collections on WeaponsPlus:
 * cooldown name sets, shot counters, whip and explosive-arrow flags, and whip kill records. Join
 * seeds the counters, quit drops them, and sync delayed tasks on the server scheduler lift
 * cooldowns.
 */
package me.veltebex.WeaponsPlus;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class WeaponsPlusListener implements Listener {
	
	/**
	 * Owner of every delayed task scheduled here.
	 */
	private final WeaponsPlus plugin;
	
	public WeaponsPlusListener(WeaponsPlus plugin) {
		
		this.plugin = plugin;
		
	}
	
	@EventHandler
	public void onPlayerInteract(final PlayerInteractEvent event) {
		final Player player = event.getPlayer();
		final String pName = player.getName();
		// Copies of the shared static stacks, so the setAmount calls below leave WeaponsPlus.RPG
		// and the others as they are for later comparisons.
		ItemStack rpg = WeaponsPlus.RPG.clone();
		ItemStack bullet = WeaponsPlus.BULLET.clone();
		ItemStack grenade = WeaponsPlus.GRENADE.clone();
		ItemStack explosiveArrow = WeaponsPlus.EXPLOSIVE_ARROW.clone();
		ItemStack musketBall = WeaponsPlus.MUSKET_BALL.clone();
		// ItemStack.equals compares type, durability, amount and meta, so the held stack must
		// match a weapon template exactly.
		final ItemStack heldItem = player.getItemInHand();
		PlayerInventory playerInv = player.getInventory();
		Action action = event.getAction();
		
		// Item comparisons include the amount, so every stack size is tried
		for(int i = 1; i <= 64; i++) {
			rpg.setAmount(i);
			bullet.setAmount(i);
			grenade.setAmount(i);
			explosiveArrow.setAmount(i);
			musketBall.setAmount(i);
			
			// These cancels do not depend on i and happen whether or not a shot is fired, so
			// vanilla use of these items is blocked even without ammo.
			if (heldItem.equals(WeaponsPlus.MACHINE_GUN))
				event.setCancelled(true);
			
			if (heldItem.equals(rpg))
				event.setCancelled(true);
			
			if (heldItem.equals(grenade))
				event.setCancelled(true);
			
			if (heldItem.equals(musketBall))
				event.setCancelled(true);
			
			// Muskets are matched by display name alone, so any held item carrying the same name
			// counts as that musket.
			for (final ItemStack musket: WeaponsPlus.MUSKETS) {
				
				// Checked first so getDisplayName is only read from an item that has one.
				if (!heldItem.hasItemMeta() || !heldItem.getItemMeta().hasDisplayName())
					continue;
				
				String heldName = heldItem.getItemMeta().getDisplayName();
				String gun = musket.getItemMeta().getDisplayName();
				
				if (gun.equals(heldName) && playerInv.contains(musketBall) && !WeaponsPlus.cantShootMusket.contains(pName) && action.equals(Action.RIGHT_CLICK_AIR)) {
					Projectile projectile = player.launchProjectile(Snowball.class);
					// Velocity is scaled tenfold. The pistol uses 4, the RPG 5 and the machine gun
					// 15.
					projectile.setVelocity(projectile.getVelocity().multiply(10));
					// Zero damage plays the hurt effect on the shooter without lowering health.
					player.damage(0.0);
					// The amount is reset to 1 so removeItem takes a single ball rather than the
					// whole stack of size i that matched.
					musketBall.setAmount(1);
					playerInv.removeItem(musketBall);
					player.updateInventory();
					// This tag is what onProjectileHit and onEntityDamageByEntity use to tell the
					// shot apart; musket hits deal 12 damage.
					WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "musket");
					event.setCancelled(true);
					
					// 100 ticks, which is 5 seconds at 20 ticks per second, before the name leaves
					// the cooldown set.
					WeaponsPlus.cantShootMusket.add(pName);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

						@Override
						public void run() {
							WeaponsPlus.cantShootMusket.remove(pName);
						}
						
					}, 100);
					
					// Returning ends the amount loop, so one click fires at most one shot.
					return;
				}
				
			}
			
			// The launcher itself is compared by full equality, so its stack must match the
			// template at amount 1 as stored.
			if (action.equals(Action.RIGHT_CLICK_AIR) && heldItem.equals(WeaponsPlus.RPG_LAUNCHER) && playerInv.contains(rpg) && !WeaponsPlus.cantShootRpg.contains(pName)) {
				SmallFireball projectile = player.launchProjectile(SmallFireball.class);
				
				projectile.setVelocity(projectile.getVelocity().multiply(5));
				projectile.getLocation().getWorld().playSound(projectile.getLocation(), Sound.EXPLODE, 1.0f, 1.0f);
				player.damage(0.0);
				// The projectile is tagged "missile", so on landing it gets an explosion of power
				// 8 and its tag is removed at once.
				projectile.setIsIncendiary(true);
				rpg.setAmount(1);
				playerInv.removeItem(rpg);
				player.updateInventory();
				WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "missile");
				event.setCancelled(true);
				
				WeaponsPlus.cantShootRpg.add(pName);
				// 60 ticks, which is 3 seconds, between RPG shots.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

					@Override
					public void run() {
						WeaponsPlus.cantShootRpg.remove(pName);
					}
					
				}, 60);
				
				return;
			}
			
			else if (action.equals(Action.RIGHT_CLICK_AIR) && heldItem.equals(WeaponsPlus.MACHINE_GUN) && playerInv.contains(bullet) && !WeaponsPlus.cantShootMachineGun.contains(pName)) {
				Arrow arrow = player.launchProjectile(Arrow.class);
				
				arrow.setVelocity(arrow.getVelocity().multiply(15));
				player.damage(0.0);
				bullet.setAmount(1);
				// With Infinity on the held gun, no bullet is removed, but at least one bullet
				// stack must still be present for the shot.
				if (!heldItem.containsEnchantment(Enchantment.ARROW_INFINITE))
					playerInv.removeItem(bullet);
				player.updateInventory();
				WeaponsPlus.gunUsed.put(arrow.getUniqueId(), "machineGun");
				event.setCancelled(true);
				// Relies on onPlayerJoin having stored 0 for this player; without that entry the
				// unboxing of get(player) fails.
				WeaponsPlus.machineGunUse.put(player, WeaponsPlus.machineGunUse.get(player) + 1);
				
				// Shots below 20 have no cooldown at all. The 20th locks the gun for 40 ticks,
				// then the counter goes back to 0.
				if (WeaponsPlus.machineGunUse.get(player) == 20) {
					WeaponsPlus.cantShootMachineGun.add(pName);
					
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

						@Override
						public void run() {
							WeaponsPlus.cantShootMachineGun.remove(pName);
							// replace only writes when the key exists, so a player who quit in the
							// meantime is not re-added.
							WeaponsPlus.machineGunUse.replace(player, 0);
						}
						
					}, 40);
				}
				
				return;
			}
			
			else if (action.equals(Action.RIGHT_CLICK_AIR) && heldItem.equals(WeaponsPlus.PISTOL) && playerInv.contains(bullet) && !WeaponsPlus.cantShootPistol.contains(pName)) {
				Arrow arrow = player.launchProjectile(Arrow.class);
				
				arrow.setVelocity(arrow.getVelocity().multiply(4));
				player.damage(0.0);
				bullet.setAmount(1);
				if (!heldItem.containsEnchantment(Enchantment.ARROW_INFINITE))
					playerInv.removeItem(bullet);
				player.updateInventory();
				WeaponsPlus.gunUsed.put(arrow.getUniqueId(), "pistol");
				event.setCancelled(true);
				WeaponsPlus.pistolUse.put(player, WeaponsPlus.pistolUse.get(player) + 1);
				
				if (WeaponsPlus.pistolUse.get(player) == 20) {
					WeaponsPlus.cantShootPistol.add(pName);
					player.playSound(player.getLocation(), Sound.PISTON_RETRACT, 1.0f, 1.0f);
					
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

						@Override
						public void run() {
							WeaponsPlus.cantShootPistol.remove(pName);
							WeaponsPlus.pistolUse.replace(player, 0);
							player.playSound(player.getLocation(), Sound.PISTON_EXTEND, 1.0f, 1.0f);
						}
						
					}, 40);
					
					// Skips the 10-tick cooldown below, so a reload is not also followed by a shot
					// cooldown.
					return;
					
				}
				
				WeaponsPlus.cantShootPistol.add(pName);
				
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

					@Override
					public void run() {
						WeaponsPlus.cantShootPistol.remove(pName);
					}
					
				}, 10);
				
				return;
			}
			
			else if (action.equals(Action.RIGHT_CLICK_AIR) && heldItem.equals(grenade) && playerInv.contains(grenade)) {
				Projectile projectile = player.launchProjectile(Snowball.class);
				
				grenade.setAmount(1);
				playerInv.removeItem(grenade);
				player.updateInventory();
				WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "grenade");
				event.setCancelled(true);
				return;
			}
			
			// Only marks the player; the actual tagging happens in onEntityShootArrow when the bow
			// fires. The mark stays until the next bow shot or quit, even if no arrow is released.
			if ((action.equals(Action.RIGHT_CLICK_AIR) || action.equals(Action.RIGHT_CLICK_BLOCK)) && heldItem.getType().equals(Material.BOW) && playerInv.contains(explosiveArrow)) {
				WeaponsPlus.usingExplosiveArrow.add(player);
				return;
			}
			
		}
	}
	
	@EventHandler
	public void onEntityShootArrow(EntityShootBowEvent event) {
		LivingEntity entity = event.getEntity();
		
		if (!(entity instanceof Player))
			return;
		
		Player shooter = (Player) entity;
		Projectile projectile = (Projectile) event.getProjectile();
		
		if (shooter.getItemInHand().equals(WeaponsPlus.RPG_LAUNCHER)) {
			event.setCancelled(true);
			// Resyncs the client so the cancelled shot does not show a wrong inventory.
			shooter.updateInventory();
		}
		
		for (int i = 1; i <= 64; i++) {
			
			if (WeaponsPlus.usingExplosiveArrow.contains(shooter)) {
				shooter.updateInventory();
				WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "explosiveArrow");
				WeaponsPlus.usingExplosiveArrow.remove(shooter);
				return;
			}
			
		}
	}

	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent event) {
		Projectile projectile = event.getEntity();
		
		if (!(projectile instanceof Fish))
			return;
		
		if (!(projectile.getShooter() instanceof Player))
			return;
		
		Player player = (Player) projectile.getShooter();
		ItemStack hand = player.getItemInHand();
		
		for (int i = 0; i <= 65; i++) {
		
			ItemStack whip = WeaponsPlus.WHIP.clone();
			ItemStack fireWhip = WeaponsPlus.FIRE_WHIP.clone();
			
			whip.setDurability((short) i);
			fireWhip.setDurability((short) i);
			
			// The fire whip is tested before the plain whip, so a stack matching both templates
			// counts as a fire whip.
			if (hand.equals(fireWhip)) {
				WeaponsPlus.usingFireWhip.add(player);
				projectile.setVelocity(projectile.getVelocity().multiply(5));
				// Resetting the held stack to durability 0 means the whip shows no wear from
				// casting.
				hand.setDurability((short) 0);
				return;
			}
		
			else if (hand.equals(whip)) {
				WeaponsPlus.usingWhip.add(player);
				projectile.setVelocity(projectile.getVelocity().multiply(5));
				hand.setDurability((short) 0);
				return;
			}
		
		}
	}
	
	@EventHandler
	public void onPlayerFish(PlayerFishEvent event) {
		Player player = event.getPlayer();
		
		if (WeaponsPlus.usingFireWhip.contains(player))
			WeaponsPlus.usingFireWhip.remove(player);
		
		else if (WeaponsPlus.usingWhip.contains(player))
			WeaponsPlus.usingWhip.remove(player);
		
	}
	
	@EventHandler
	public void onProjectileHit(final ProjectileHitEvent event) {
		final Projectile projectile = event.getEntity();
		
		if (!(projectile.getShooter() instanceof Player))
			return;
		
		// Projectiles without a tag, such as plain arrows, are ignored here.
		if (WeaponsPlus.gunUsed.containsKey(projectile.getUniqueId())) {
			String weaponFired = WeaponsPlus.gunUsed.get(projectile.getUniqueId());
			Location location = projectile.getLocation();
			
			if (weaponFired.equalsIgnoreCase("missile")) {
				World world = location.getWorld();
				
				WeaponsPlus.createExplosion(location, 8.0f);
				world.playEffect(location, Effect.SMOKE, 4);
				WeaponsPlus.gunUsed.remove(projectile.getUniqueId());
			}
			
			else if (weaponFired.equalsIgnoreCase("grenade")) {
				World world = location.getWorld();
				
				WeaponsPlus.createExplosion(location, 4.0f);
				world.playEffect(location, Effect.SMOKE, 4);
			}
			
			else if (weaponFired.equalsIgnoreCase("explosiveArrow"))
				WeaponsPlus.explosiveArrows.put("arrow" + (WeaponsPlus.explosiveArrows.size() + 1), Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ExplosiveArrow(projectile.getUniqueId()), 60L));
		
			// These tags, grenades included, stay for 5 more ticks so the damage handler can still
			// read them. The projectile entity is removed at the same time.
			if (weaponFired.equalsIgnoreCase("machineGun") || weaponFired.equalsIgnoreCase("grenade") || weaponFired.equalsIgnoreCase("pistol") || weaponFired.equalsIgnoreCase("musket")) {
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					
					@Override
					public void run() {
						WeaponsPlus.gunUsed.remove(projectile.getUniqueId());
						projectile.remove();
					}
					
				}, 5);
				
			}
		
		}
	}
	
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageEvent baseEvent) {
		if (!(baseEvent instanceof EntityDamageByEntityEvent))
			return;
		
		EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) baseEvent;
		Entity entityDamager = event.getDamager();
		
		if (!(entityDamager instanceof Projectile))
			return;
		
		Projectile damager = (Projectile) entityDamager;
		
		if (!(damager.getShooter() instanceof Player))
			return;
		
		Player shooter = (Player) damager.getShooter();
		
		if (!(event.getEntity() instanceof LivingEntity))
			return;
		
		final LivingEntity damaged = (LivingEntity) event.getEntity();
		
		if (WeaponsPlus.gunUsed.containsKey(damager.getUniqueId())) {
			String gunUsed = WeaponsPlus.gunUsed.get(damager.getUniqueId());
			
			if (gunUsed.equalsIgnoreCase("machineGun")) {
				// Vanilla damage is cancelled and replaced by a fixed amount credited to the
				// shooter. The follow-up damage event has the player, not a projectile, as
				// damager, so this handler returns early on it.
				event.setCancelled(true);
				damaged.damage(5.0, shooter);

			}

			else if (gunUsed.equalsIgnoreCase("pistol")) {
				event.setCancelled(true);
				damaged.damage(8.0, shooter);
			}
			
			else if (gunUsed.equalsIgnoreCase("musket")) {
				event.setCancelled(true);
				damaged.damage(12.0, shooter);
			}
			
			else if (gunUsed.equalsIgnoreCase("explosiveArrow")) {
				WeaponsPlus.gunUsed.remove(damager.getUniqueId());
				// Removes the key "arrow" plus the current size, the one the latest landing
				// stored.
				WeaponsPlus.explosiveArrows.remove("arrow" + WeaponsPlus.explosiveArrows.size());
				// ExplosiveArrow gets the hit entity's UUID instead of the arrow's, with the same
				// 60-tick delay as a landing.
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ExplosiveArrow(damaged.getUniqueId()), 60L);
			}
			
		}
		
		else if (WeaponsPlus.usingFireWhip.contains(shooter)) {
			// 1200 fire ticks, which is 60 seconds of burning; the hit's own damage is cancelled.
			damaged.setFireTicks(1200);
			WeaponsPlus.usingFireWhip.remove(shooter);
			event.setCancelled(true);
		}
		
		else if (WeaponsPlus.usingWhip.contains(shooter)) {
			// A hit that kills fires the death event inside damage, so the player is recorded
			// first. The health is read after the 6 damage is dealt, and only a player left at 6
			// or less stays recorded for the custom death message.
			if (damaged instanceof Player) {
				WeaponsPlus.whipDeaths.put((Player) damaged, shooter);
			}
			damaged.damage(6.0, shooter);
			WeaponsPlus.usingWhip.remove(shooter);
			
			if (damaged instanceof Player && damaged.getHealth() > 6) {
				WeaponsPlus.whipDeaths.remove(damaged);
			}
			
			event.setCancelled(true);
		}
		
	}
		
	
	@EventHandler
	public void onCraftItem(CraftItemEvent event) {
		if (!(event.getWhoClicked() instanceof Player))
			return;
		
		Player player = (Player) event.getWhoClicked();
		ItemStack item = event.getRecipe().getResult();
		
		// The amounts 4, 8, 4 and 4 must equal the recipe result sizes, since equals includes the
		// amount.
		ItemStack musketBall = WeaponsPlus.MUSKET_BALL.clone();
		musketBall.setAmount(4);
		
		ItemStack bullet = WeaponsPlus.BULLET.clone();
		bullet.setAmount(8);
		
		ItemStack explosiveArrow = WeaponsPlus.EXPLOSIVE_ARROW.clone();
		explosiveArrow.setAmount(4);
		
		ItemStack grenade = WeaponsPlus.GRENADE.clone();
		grenade.setAmount(4);
		
		if ((item.equals(WeaponsPlus.MACHINE_GUN) && !player.hasPermission("weaponsplus.weapons.machine-gun"))
		|| (item.equals(WeaponsPlus.RPG_LAUNCHER) && !player.hasPermission("weaponsplus.weapons.rpg-launcher")) 
		|| (item.equals(WeaponsPlus.RPG) && !player.hasPermission("weaponsplus.weapons.rpg"))
		|| (item.equals(bullet) && !player.hasPermission("weaponsplus.weapons.bullet"))
		|| (item.equals(explosiveArrow) && !player.hasPermission("weaponsplus.weapons.explosive-arrow"))
		|| (item.equals(grenade) && !player.hasPermission("weaponsplus.weapons.grenade"))
		|| (item.equals(WeaponsPlus.FIRE_WHIP) && !player.hasPermission("weaponsplus.weapons.fire-whip"))
		|| (item.equals(WeaponsPlus.WHIP) && !player.hasPermission("weaponsplus.weapons.whip"))
		|| (item.equals(WeaponsPlus.PISTOL) && !player.hasPermission("weaponsplus.weapons.pistol"))
		|| (item.equals(musketBall) && !player.hasPermission("weaponsplus.weapons.musket-ball"))) {
			
			event.setResult(Event.Result.DENY);
			WeaponsPlus.getInstance().getLogger().info("test 3");
			return;
		}

		// Muskets are compared by full equality here, unlike the display-name match used when
		// firing.
		for (ItemStack musket: WeaponsPlus.MUSKETS) {
			if (item.equals(musket)) {
				if (!player.hasPermission("weaponsplus.weapons.musket")) {
					event.setResult(Event.Result.DENY);
					return;
				}
			}
		}
		
	}
	
	@EventHandler
	public void onItemPickup(PlayerPickupItemEvent event) {
		// Cancels pickup of any item entity whose UUID is still tagged in gunUsed.
		if (WeaponsPlus.gunUsed.containsKey(event.getItem().getUniqueId()))
			event.setCancelled(true);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		
		WeaponsPlus.canShoot.put(player, true);
		WeaponsPlus.machineGunUse.put(player, 0);
		WeaponsPlus.pistolUse.put(player, 0);
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		Player player = event.getEntity();
		
		if (WeaponsPlus.whipDeaths.containsKey(player)) {
			event.setDeathMessage(player.getName() + " was whipped to death by " + WeaponsPlus.whipDeaths.get(player).getName());
			WeaponsPlus.whipDeaths.remove(player);
		}
		
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		
		WeaponsPlus.canShoot.remove(player);
		WeaponsPlus.machineGunUse.remove(player);
		WeaponsPlus.pistolUse.remove(player);
		
		if (WeaponsPlus.usingFireWhip.contains(player))
			WeaponsPlus.usingFireWhip.remove(player);
		
		if (WeaponsPlus.usingWhip.contains(player))
			WeaponsPlus.usingWhip.remove(player);
		
		if (WeaponsPlus.usingExplosiveArrow.contains(player))
			WeaponsPlus.usingExplosiveArrow.remove(player);
		
	}
	
}
