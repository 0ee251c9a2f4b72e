/*
 * Turns specially defined items into weapons by reacting to server events. Right-clicks with a gun
 * item fire tagged projectiles, and bow shots and fishing casts set tags or whip marks. Later hit
 * and damage events read these to add explosions, fixed damage or fire. Tags live in the shared
 * gunUsed map, keyed by projectile UUID. The per-player cooldown flag and shot counter in canShoot
 * and machineGunUse must be created on join before a player can fire, and are dropped on quit.
 */
package me.veltebex.WeaponsPlus;

import static me.veltebex.WeaponsPlus.WeaponsPlus.*;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fish;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class WeaponsPlusListener implements Listener{

	/**
	 * Owning plugin passed to the scheduler for every delayed task here; it must be set before any
	 * handler schedules one.
	 */
	static WeaponsPlus plugin;
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){

		Player player = event.getPlayer();
		// These locals alias the shared stacks rather than copying them, so setAmount below
		// changes the stack seen by every other handler.
		ItemStack rpg = RPG;
		ItemStack bullet = BULLET;
		ItemStack grenade = GRENADE;
		ItemStack explosiveArrow = EXPLOSIVE_ARROW;
		ItemStack itemInHand = player.getItemInHand();
		PlayerInventory playerInv = player.getInventory();
		Action action = event.getAction();
		
		// ItemStack equality and inventory contains checks compare stack size, so each amount from
		// 1 to 64 is tried. A break after a shot ends the loop, so one click fires at most once.
		for(int i = 1; i <= 64; i++){

			rpg.setAmount(i);
			bullet.setAmount(i);
			grenade.setAmount(i);
			explosiveArrow.setAmount(i);
			
			// Clicks while holding a gun, rocket or grenade are cancelled, so the click itself has
			// no further effect beyond what this handler does.
			if(itemInHand.equals(MACHINE_GUN)){
				event.setCancelled(true);
			}

			if(itemInHand.equals(RIFLE)){
				event.setCancelled(true);
			}

			if(itemInHand.equals(rpg)){
				event.setCancelled(true);
			}

			if(itemInHand.equals(grenade)){
				event.setCancelled(true);
			}

			if(action == Action.RIGHT_CLICK_AIR
				|| action == Action.RIGHT_CLICK_BLOCK){
				
				// canShoot.get unboxes the entry made in onPlayerJoin, so the player must have
				// joined first. A missile costs one rocket and blocks RPG, rifle and machine gun
				// shots for 60 ticks, since all three share the same flag.
				if(itemInHand.equals(RPG_LAUNCHER)
					&& playerInv.contains(rpg)
					&& canShoot.get(player) == true
					&& (player.hasPermission("WeaponsPlus.weapons.rpg")
					|| player.isOp())){
					
					SmallFireball projectile = player.launchProjectile(SmallFireball.class);
					projectile.setVelocity(projectile.getVelocity().multiply(5));
					projectile.getLocation().getWorld().playSound(projectile.getLocation(), Sound.EXPLODE, 1, 1);
					projectile.setIsIncendiary(false);
					// Shrinking the shared stack to 1 makes removeItem take exactly one rocket
					// from the inventory.
					rpg.setAmount(1);
					playerInv.removeItem(rpg);
					player.updateInventory();
					gunUsed.put(projectile.getUniqueId(), "missile");
					event.setCancelled(true);
					canShoot.put(player, false);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
						
						@Override
						public void run() {
							
							canShoot.replace(player, true);
							
						}
						
					}, 60);
					
					break;
				}

				// Rifle bullets fly at eight times launch speed and impose a 20-tick pause. A
				// rifle with Infinity keeps its bullets.
				if(itemInHand.equals(RIFLE)
					&& playerInv.contains(bullet)
					&& canShoot.get(player) == true
					&& (player.hasPermission("WeaponsPlus.weapons.rifle")
					|| player.isOp())){
					
					Arrow arrow = player.launchProjectile(Arrow.class);
					arrow.setVelocity(arrow.getVelocity().multiply(8));
					bullet.setAmount(1);
					
					if(itemInHand.containsEnchantment(Enchantment.ARROW_INFINITE) == false){
						playerInv.removeItem(bullet);
					}
					
					player.updateInventory();
					gunUsed.put(arrow.getUniqueId(), "rifle");
					event.setCancelled(true);
					canShoot.put(player, false);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
						
						@Override
						public void run() {
							
							canShoot.replace(player, true);
							
						}
						
					}, 20);
					
					break;
				}

				// Each machine gun shot adds one to a per-player counter, and only the twentieth
				// shot starts a 40-tick pause, after which the counter resets. For example, shots
				// 1 to 19 fire freely, and shot 20 locks canShoot until the task runs.
				if(itemInHand.equals(MACHINE_GUN)
					&& playerInv.contains(bullet)
					&& canShoot.get(player) == true
					&& (player.hasPermission("WeaponsPlus.weapons.machine-gun")
					|| player.isOp())){
					
					Arrow arrow = player.launchProjectile(Arrow.class);
					arrow.setVelocity(arrow.getVelocity().multiply(15));
					bullet.setAmount(1);

					if(itemInHand.containsEnchantment(Enchantment.ARROW_INFINITE) == false){
						playerInv.removeItem(bullet);
					}
					
					player.updateInventory();
					gunUsed.put(arrow.getUniqueId(), "machineGun");
					event.setCancelled(true);
					machineGunUse.put(player, machineGunUse.get(player) + 1);
					
					if(machineGunUse.get(player) == 20){

						canShoot.put(player, false);
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
							
							@Override
							public void run() {
								
								canShoot.replace(player, true);
								machineGunUse.replace(player, 0);
								
							}
							
						}, 40);

					}

					break;
				}

				// Grenades have no cooldown; the snowball is tagged so onProjectileHit can explode
				// it.
				if(itemInHand.equals(GRENADE)
					&& playerInv.contains(grenade)
					&& (player.hasPermission("WeaponsPlus.weapons.grenade")
					|| player.isOp())){

					Projectile projectile = player.launchProjectile(Snowball.class);
					grenade.setAmount(1);
					playerInv.removeItem(grenade);
					player.updateInventory();
					gunUsed.put(projectile.getUniqueId(), "grenade");
					event.setCancelled(true);
					
					break;
					
				}
				
			}

		}

	}
	
	@EventHandler
	public void onEntityShootArrow(EntityShootBowEvent event){

		if(event.getEntity() instanceof Player){
			
			Player player = (Player) event.getEntity();
			
			// A bow draw while holding the launcher is cancelled so it shoots nothing; the
			// launcher fires through the right-click handler instead.
			if(player.getItemInHand().equals(RPG_LAUNCHER)){
				event.setCancelled(true);
				player.updateInventory();
			}

			ItemStack explosiveArrow = EXPLOSIVE_ARROW;
			ItemStack arrow = new ItemStack(Material.ARROW, 1);
			PlayerInventory inv = player.getInventory();
			
			// A stack of explosive arrows of any size in the inventory tags the fired projectile,
			// so onProjectileHit and the damage handler treat it as explosive.
			for(int i = 1; i <= 64; i++){

				explosiveArrow.setAmount(i);
				arrow.setAmount(i);
				
				if(inv.contains(explosiveArrow)){

					explosiveArrow.setAmount(1);
					player.updateInventory();
					gunUsed.put(event.getProjectile().getUniqueId(), "explosiveArrow");
					break;
					
				}

			}
			
		}
		
	}
	
	@EventHandler
	public void onItemCraft(CraftItemEvent event){

		HumanEntity player = event.getWhoClicked();
		
		// Resends the inventory to the client after a craft.
		if(player instanceof Player){
			((Player) player).updateInventory();
		}
		
	}

	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent event){
		
		Projectile projectile = event.getEntity();
		
		// A fishing hook cast marks its shooter as using a whip, and the fire whip is tested
		// before the plain whip at each durability. The damage handler reads the mark by shooter
		// rather than by projectile.
		if(projectile instanceof Fish){
			
			if(projectile.getShooter() instanceof Player){

				Player player = (Player) projectile.getShooter();
				
				// equals also compares durability, so durabilities 0 to 65 are tried to match a
				// new or worn whip.
				for(int i = 0; i <= 65; i++){
	
					ItemStack whip = WHIP.clone();
					ItemStack fireWhip = FIRE_WHIP.clone();
					whip.setDurability((short) i);
					fireWhip.setDurability((short) i);
					
					if(player.getItemInHand().equals(fireWhip)
						&& (player.hasPermission("WeaponsPlus.weapons.fire-whip")
						|| player.isOp())){

						usingFireWhip.add(player);
						break;
						
					}
					
					else if(player.getItemInHand().equals(whip)
						&& (player.hasPermission("WeaponsPlus.weapons.whip")
						|| player.isOp())){

						usingWhip.add(player);
						break;
						
					}
					
				}

			}
			
		}
		
	}
	
	@EventHandler
	public void onPlayerFish(PlayerFishEvent event){

		Player player = event.getPlayer();
		
		// Any fishing event for the player, such as reeling in, clears the whip mark, so the
		// effect applies only while a cast is out and not yet used.
		if(usingFireWhip.contains(player)){

			usingFireWhip.remove(player);
			
		}

		else if(usingWhip.contains(player)){

			usingWhip.remove(player);
			
		}

	}
	
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent event){
		
		Projectile projectile = event.getEntity();
		
		if(projectile.getShooter() instanceof Player){
		
			if(gunUsed.containsKey(projectile.getUniqueId())){
	
				String weaponFired = gunUsed.get(projectile.getUniqueId());
				Location loc = projectile.getLocation();
				
				// Missiles explode with power 8, grenades with power 4, each with a smoke effect
				// at the impact point.
				if(weaponFired.equalsIgnoreCase("missile")){
					
					World world = loc.getWorld();
					world.createExplosion(loc, 8);
					world.playEffect(loc, Effect.SMOKE, 4);
					
				}
	
				else if(weaponFired.equalsIgnoreCase("grenade")){
					
					World world = loc.getWorld();
					world.createExplosion(loc, 4);
					world.playEffect(loc, Effect.SMOKE, 4);
					
				}
	
				else if(weaponFired.equalsIgnoreCase("explosiveArrow")){
					
					// The task id is stored under a key numbered one past the map size, so an
					// empty map gets "arrow1" and a map with two entries gets "arrow3". The
					// ExplosiveArrow task receives the projectile's UUID and runs 60 ticks later.
					explosiveArrows.put("arrow" + (explosiveArrows.size() + 1), Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ExplosiveArrow(projectile.getUniqueId()), 60));
					
				}

				if(weaponFired.equalsIgnoreCase("missile")
					|| weaponFired.equalsIgnoreCase("rifle")
					|| weaponFired.equalsIgnoreCase("machineGun")
					|| weaponFired.equalsIgnoreCase("grenade")){

					// Each of these tagged projectiles is removed and its tag cleared 5 ticks
					// after it hits; an explosive arrow stays for its blast 60 ticks later.
					Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
						
						@Override
						public void run() {
							
							projectile.remove();
							gunUsed.remove(projectile.getUniqueId());
							
						}
						
					}, 5);
	
				}
			
			}
			
		}
	
	}
	
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageEvent damageEvent){
		
		if(damageEvent instanceof EntityDamageByEntityEvent){
			
			EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) damageEvent;

			if(event.getDamager() instanceof Projectile){
	
				Projectile damager = (Projectile) event.getDamager();
				Player shooter = null;
				
				if(damager.getShooter() instanceof Player){
					shooter = (Player) damager.getShooter();
				}
				
				else{
					return;
				}
	
				if(event.getEntity() instanceof LivingEntity){
	
					LivingEntity damaged = (LivingEntity) event.getEntity();
					
					if(gunUsed.containsKey(damager.getUniqueId())){
	
						String weaponFired = gunUsed.get(damager.getUniqueId());
						
						// Machine gun hits replace the event's damage with a fixed 5 credited to
						// the shooter. The tag is cleared so the arrow counts once.
						if(weaponFired.equalsIgnoreCase("machineGun")){
	
							event.setCancelled(true);
							damaged.damage(5, shooter);
							gunUsed.remove(damager.getUniqueId());
							
						}
	
						else if(weaponFired.equalsIgnoreCase("explosiveArrow")){

							// Removes the key built from the current map size, for example
							// "arrow2" when two entries exist. It then schedules an ExplosiveArrow
							// task with the hit entity's UUID 60 ticks later.
							gunUsed.remove(damager.getUniqueId());
							explosiveArrows.remove("arrow" + explosiveArrows.size());
							Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ExplosiveArrow(damaged.getUniqueId()), 60);
							
						}
						
					}
					
					// Whip marks are keyed by the shooter, so any projectile from a marked player
					// applies them. A fire whip cancels the hit and sets 1200 fire ticks, while a
					// plain whip deals a fixed 6; either mark is used once.
					if(usingFireWhip.contains(shooter)){
	
						event.setCancelled(true);
						damaged.setFireTicks(1200);
						usingFireWhip.remove(shooter);
						
					}
	
					else if(usingWhip.contains(shooter)){
	
						event.setCancelled(true);
						damaged.damage(6, shooter);
						usingWhip.remove(shooter);
						
					}
					
				}
	
	        }
			
		}
		
    }

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){

		Player player = event.getPlayer();
		// Creates the cooldown flag and shot counter that onPlayerInteract unboxes; without them a
		// shot attempt would unbox a null.
		canShoot.put(player, true);
		machineGunUse.put(player, 0);
		
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		
		Player player = event.getPlayer();
		// Entries are dropped so the maps and whip lists hold only online players.
		canShoot.remove(player);
		machineGunUse.remove(player);
		usingFireWhip.remove(player);
		usingWhip.remove(player);
		
	}
	
}
