/*
 * Implements custom guns, ammo, grenades, whips and explosive arrows as a Bukkit listener.
 * Right-clicking with a weapon launches a projectile and records its UUID in the shared
 * WeaponsPlus.gunUsed map under a weapon key. The hit and damage handlers read that key to
 * explode, deal fixed damage or clean the projectile up later. Per-player state lives in static
 * collections on WeaponsPlus: cooldown sets keyed by player name, canShoot and use counters keyed
 * by Player, and whip sets that link a cast to its hit and then to a death message. onPlayerJoin
 * must fill canShoot, machineGunUse and pistolUse before a player fires the rifle, machine gun or
 * pistol, because those branches read the maps directly; onPlayerQuit removes the entries.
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

public class WeaponsPlusListener implements Listener
{
  /**
   * Owning plugin, passed to the scheduler as the owner of the delayed tasks that lift cooldowns
   * and remove landed projectiles.
   */
  private final WeaponsPlus plugin;
  
  public WeaponsPlusListener(WeaponsPlus plugin)
  {
    this.plugin = plugin;
  }

  /**
   * Cancels interaction with weapons and ammo, and fires the held weapon.
   */
  @EventHandler
  public void onPlayerInteract(PlayerInteractEvent event)
  {
    // Both are final because the anonymous cooldown tasks below capture them: name-keyed sets use
    // pName, and Player-keyed maps use player.
    final Player player = event.getPlayer();
    final String pName = player.getName();
    // These locals refer to the shared static stacks themselves, so the setAmount calls below
    // change WeaponsPlus.RPG and the others for every later caller, not just this handler.
    ItemStack rpg = WeaponsPlus.RPG;
    ItemStack bullet = WeaponsPlus.BULLET;
    ItemStack grenade = WeaponsPlus.GRENADE;
    ItemStack explosiveArrow = WeaponsPlus.EXPLOSIVE_ARROW;
    ItemStack fireArrow = WeaponsPlus.FIRE_ARROW;
    ItemStack musketBall = WeaponsPlus.MUSKET_BALL;
    ItemStack itemInHand = player.getItemInHand();
    PlayerInventory playerInv = player.getInventory();
    Action action = event.getAction();
    
    // Bukkit's ItemStack.equals and Inventory.contains(ItemStack) both compare the amount. An ammo
    // stack therefore only matches when the shared stack's amount equals the held or stored
    // amount. Example: holding 12 grenades matches only when i is 12. Every branch that fires
    // returns or breaks, so one click fires at most once.
    for (int i = 1; i <= 64; i++)
    {
      // Match the shared stacks against every stack size
      rpg.setAmount(i);
      bullet.setAmount(i);
      grenade.setAmount(i);
      explosiveArrow.setAmount(i);
      fireArrow.setAmount(i);
      musketBall.setAmount(i);
      
      // Cancelling blocks the vanilla use of the held item. MACHINE_GUN and RIFLE are never
      // resized, so they match on every iteration; setting cancelled again has no further effect.
      if (itemInHand.equals(WeaponsPlus.MACHINE_GUN))
      {
        event.setCancelled(true);
      }
      
      if (itemInHand.equals(WeaponsPlus.RIFLE))
      {
        event.setCancelled(true);
      }
      
      if (itemInHand.equals(rpg))
      {
        event.setCancelled(true);
      }
      
      if (itemInHand.equals(grenade))
      {
        event.setCancelled(true);
      }
      
      if (itemInHand.equals(musketBall))
      {
        event.setCancelled(true);
      }
      
      // A plain break inside the musket loop would only leave that loop, so this flag carries the
      // shot out to stop the size loop as well.
      boolean endLoop = false;
      
      // Muskets are matched by display name alone, so amount and wear don't matter. Items with no
      // meta are skipped before getDisplayName is called on them.
      for (ItemStack musket : WeaponsPlus.MUSKETS)
      {
        if (itemInHand.getItemMeta() == null)
        {
          continue;
        }
        else
        {
          String heldName = itemInHand.getItemMeta().getDisplayName();
          String gun = musket.getItemMeta().getDisplayName();
          if (gun.equals(heldName))
          {
            // This is true only when the current i equals the size of some musket ball stack in
            // the inventory, so the shot happens on that iteration.
            if (playerInv.contains(musketBall))
            {
              if (!WeaponsPlus.cantShootMusket.contains(pName))
              {
                if (player.hasPermission("WeaponsPlus.weapons.musket") || player.isOp())
                {
                  if (action.equals(Action.RIGHT_CLICK_AIR))
                  {
                    Projectile projectile = player.launchProjectile(Snowball.class);
                    projectile.setVelocity(projectile.getVelocity().multiply(10));
                    player.damage(0D);
                    // Setting the amount to 1 first makes removeItem take exactly one ball. It
                    // also leaves the shared MUSKET_BALL stack at amount 1.
                    musketBall.setAmount(1);
                    playerInv.removeItem(musketBall);
                    player.updateInventory();
                    // The "musket" key makes onEntityDamageByEntity replace the snowball's damage
                    // with 12. onProjectileHit also removes the snowball 5 ticks after it lands.
                    WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "musket");
                    event.setCancelled(true);
                    // Cooldown: the name is added now and removed by a task 5 * 20 = 100 ticks
                    // later, which is 5 seconds at 20 ticks per second.
                    WeaponsPlus.cantShootMusket.add(pName);
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
                    {
                      public void run()
                      {
                        WeaponsPlus.cantShootMusket.remove(pName);
                      }
                    }, 5 * 20L);
                    endLoop = true;
                  }
                }
              }
            }
          }
        }
      }
      if (endLoop) break;
      
      // Needs an exact match with RPG_LAUNCHER, including its amount, and an rpg stack whose size
      // equals the current i.
      if (action.equals(Action.RIGHT_CLICK_AIR) && itemInHand.equals(WeaponsPlus.RPG_LAUNCHER) && playerInv.contains(rpg))
      {
        if (!WeaponsPlus.cantShootRpg.contains(pName))
        {
          if (player.hasPermission("WeaponsPlus.weapons.rpg") || player.isOp())
          {
            SmallFireball projectile = player.launchProjectile(SmallFireball.class);
            projectile.setVelocity(projectile.getVelocity().multiply(5));
            projectile.getLocation().getWorld().playSound(projectile.getLocation(), Sound.EXPLODE, 1F, 1F);
            player.damage(0D);
            // Tagged "missile", which makes onProjectileHit call createExplosion with power 8 and
            // then drop the tag at once. The RPG cooldown task runs 3 * 20 = 60 ticks later.
            projectile.setIsIncendiary(true);
            rpg.setAmount(1);
            playerInv.removeItem(rpg);
            player.updateInventory();
            WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "missile");
            event.setCancelled(true);
            WeaponsPlus.cantShootRpg.add(pName);
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
            {
              public void run()
              {
                WeaponsPlus.cantShootRpg.remove(pName);
              }
            }, 3 * 20L);
            // Returning ends the whole handler, so no later branch or stack size is tried after a
            // shot.
            return;
          }
        }
      }
      
      if (action.equals(Action.RIGHT_CLICK_AIR) && itemInHand.equals(WeaponsPlus.RIFLE) && playerInv.contains(bullet))
      {
        // The rifle cooldown uses the canShoot map, which onPlayerJoin fills, rather than a name
        // set. It is false for 20 ticks after each shot. The task uses replace, which only updates
        // an existing key, so it won't add the player back after onPlayerQuit has removed them.
        if (WeaponsPlus.canShoot.get(player))
        {
          if (player.hasPermission("WeaponsPlus.weapons.rifle"))
          {
            Arrow arrow = player.launchProjectile(Arrow.class);
            arrow.setVelocity(arrow.getVelocity().multiply(8));
            player.damage(0D);
            bullet.setAmount(1);
            // With Infinity on the held gun no bullet is removed, but a matching bullet stack must
            // still be in the inventory to fire.
            if (!itemInHand.containsEnchantment(Enchantment.ARROW_INFINITE))
            {
              playerInv.removeItem(bullet);
            }
            player.updateInventory();
            WeaponsPlus.gunUsed.put(arrow.getUniqueId(), "rifle");
            event.setCancelled(true);
            WeaponsPlus.canShoot.put(player, false);
            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
            {
              public void run()
              {
                WeaponsPlus.canShoot.replace(player, true);
              }
            }, 1 * 20L);
            return;
          }
        }
      }
      
      // The machine gun has no per-shot delay. Each shot adds 1 to machineGunUse, which must
      // already hold an entry for the player. On exactly the 20th shot it locks for 40 ticks and
      // then resets the count. Example: shots 1 to 20 fire as fast as clicks arrive, then 2
      // seconds pass before shot 21.
      if (action.equals(Action.RIGHT_CLICK_AIR) && itemInHand.equals(WeaponsPlus.MACHINE_GUN) && playerInv.contains(bullet))
      {
        if (!WeaponsPlus.cantShootMachineGun.contains(pName))
        {
          if (player.hasPermission("WeaponsPlus.weapons.machine-gun"))
          {
            Arrow arrow = player.launchProjectile(Arrow.class);
            arrow.setVelocity(arrow.getVelocity().multiply(15));
            player.damage(0D);
            bullet.setAmount(1);
            if (!itemInHand.containsEnchantment(Enchantment.ARROW_INFINITE))
            {
              playerInv.removeItem(bullet);
            }
            player.updateInventory();
            WeaponsPlus.gunUsed.put(arrow.getUniqueId(), "machineGun");
            event.setCancelled(true);
            WeaponsPlus.machineGunUse.put(player, WeaponsPlus.machineGunUse.get(player) + 1);
            if (WeaponsPlus.machineGunUse.get(player) == 20)
            {
              WeaponsPlus.cantShootMachineGun.add(pName);
              Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
              {
                public void run()
                {
                  WeaponsPlus.cantShootMachineGun.remove(pName);
                  WeaponsPlus.machineGunUse.replace(player, 0);
                }
              }, 2 * 20L);
            }
            return;
          }
        }
      }
      
      // Each pistol shot locks it for 10 ticks. The 20th shot instead locks it for 40 ticks, with
      // a retract sound when the lock starts and an extend sound when the count resets to 0.
      if (action.equals(Action.RIGHT_CLICK_AIR) && itemInHand.equals(WeaponsPlus.PISTOL) && playerInv.contains(bullet))
      {
        if (!WeaponsPlus.cantShootPistol.contains(pName))
        {
          if (player.hasPermission("WeaponsPlus.weapons.pistol") || player.isOp())
          {
            Arrow arrow = player.launchProjectile(Arrow.class);
            arrow.setVelocity(arrow.getVelocity().multiply(4));
            player.damage(0D);
            bullet.setAmount(1);
            if (!itemInHand.containsEnchantment(Enchantment.ARROW_INFINITE))
            {
              playerInv.removeItem(bullet);
            }
            player.updateInventory();
            WeaponsPlus.gunUsed.put(arrow.getUniqueId(), "pistol");
            event.setCancelled(true);
            WeaponsPlus.pistolUse.put(player, WeaponsPlus.pistolUse.get(player) + 1);
            if (WeaponsPlus.pistolUse.get(player) == 20)
            {
              WeaponsPlus.cantShootPistol.add(pName);
              player.playSound(player.getLocation(), Sound.PISTON_RETRACT, 1F, 1F);
              Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
              {
                public void run()
                {
                  WeaponsPlus.cantShootPistol.remove(pName);
                  WeaponsPlus.pistolUse.replace(player, 0);
                  player.playSound(player.getLocation(), Sound.PISTON_EXTEND, 1F, 1F);
                }
              }, 2 * 20L);
            }
            else
            {
              WeaponsPlus.cantShootPistol.add(pName);
              Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
              {
                public void run()
                {
                  WeaponsPlus.cantShootPistol.remove(pName);
                }
              }, 10L);
            }
            return;
          }
        }
      }
      
      // WeaponsPlus.GRENADE and the local grenade are the same stack, now at amount i. Both tests
      // therefore pass on the iteration whose i equals the held amount. No cooldown and no
      // velocity change apply. The "grenade" key leads to a power-4 explosion on landing.
      if (action.equals(Action.RIGHT_CLICK_AIR) && itemInHand.equals(WeaponsPlus.GRENADE) && playerInv.contains(grenade))
      {
        if (player.hasPermission("WeaponsPlus.weapons.grenade"))
        {
          Projectile projectile = player.launchProjectile(Snowball.class);
          grenade.setAmount(1);
          playerInv.removeItem(grenade);
          player.updateInventory();
          WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "grenade");
          event.setCancelled(true);
          return;
        }
      }
      
      // Check if bow should be eligible to be used as an explosive arrow launcher
      if (action.equals(Action.RIGHT_CLICK_AIR) || action.equals(Action.RIGHT_CLICK_BLOCK))
      {
        if (itemInHand.getType().equals(Material.BOW))
        {
          if (playerInv.contains(explosiveArrow))
          {
            WeaponsPlus.usingExplosiveArrow.add(player);
            break;
          }
        }
      }
    }
  }
  
  /**
   * Cancels shots from the RPG launcher and tags arrows shot as explosive arrows.
   */
  @EventHandler
  public void onEntityShootArrow(EntityShootBowEvent event)
  {
    // Only players' bow shots are handled; shots by other entities pass through unchanged.
    LivingEntity entity = event.getEntity();
    if (!(entity instanceof Player)) return;
    Player shooter = (Player) entity;
    Projectile projectile = (Projectile) event.getProjectile();
    // A bow shot made while holding RPG_LAUNCHER is cancelled, and updateInventory resends the
    // inventory to the client after the cancel.
    if (shooter.getItemInHand().equals(WeaponsPlus.RPG_LAUNCHER))
    {
      event.setCancelled(true);
      shooter.updateInventory();
    }
    ItemStack fireArrow = WeaponsPlus.FIRE_ARROW;
    ItemStack bullet = WeaponsPlus.BULLET;
    // The membership test does not depend on i, so the outcome is fixed on the first iteration. A
    // marked shooter has the arrow tagged and the loop breaks with the shared FIRE_ARROW and
    // BULLET amounts at 1. Otherwise all 64 iterations run and leave them at 64.
    for (int i = 1; i <= 64; i++)
    {
      // Match the shared stacks against every stack size
      fireArrow.setAmount(i);
      bullet.setAmount(i);
      if (WeaponsPlus.usingExplosiveArrow.contains(shooter))
      {
        shooter.updateInventory();
        // onProjectileHit reads this key and schedules an ExplosiveArrow task for the arrow 60
        // ticks after it lands.
        WeaponsPlus.gunUsed.put(projectile.getUniqueId(), "explosiveArrow");
        WeaponsPlus.usingExplosiveArrow.remove(shooter);
        break;
      }
    }
  }
  
  /**
   * Cancels crafting of ammo stacks of 4 or 8 and adds the stack to the player's inventory instead,
   * using up the ingredients.
   */
  @EventHandler
  public void onItemCraft(CraftItemEvent event)
  {
    // The cast assumes the crafter is a Player.
    Player clicker = (Player) event.getWhoClicked();
    ItemStack currentItem = event.getCurrentItem();
    // Each of these shared stacks is tried at amount 4 and then at 8, and the first match ends the
    // loop. These calls resize the static stacks just as the interact handler does.
    ItemStack[] ammos = {WeaponsPlus.RPG, WeaponsPlus.BULLET, WeaponsPlus.EXPLOSIVE_ARROW, WeaponsPlus.GRENADE, WeaponsPlus.MUSKET_BALL};
    for (ItemStack ammo : ammos)
    {
      PlayerInventory inv = clicker.getInventory();
      ammo.setAmount(4);
      if (currentItem.equals(ammo))
      {
        // The craft is cancelled and the stack added to the inventory directly. A cancelled craft
        // leaves the grid untouched, so useIngredients takes the inputs by hand. Example: crafting
        // 8 bullets adds 8 to the inventory and takes one item from each filled grid slot.
        event.setCancelled(true);
        inv.addItem(ammo);
        useIngredients(event);
        break;
      }
      ammo.setAmount(8);
      if (currentItem.equals(ammo))
      {
        event.setCancelled(true);
        inv.addItem(ammo);
        useIngredients(event);
        break;
      }
    }
  }
  
  /**
   * Takes one of each ingredient from the crafting grid, which a cancelled craft leaves there.
   */
  private void useIngredients(CraftItemEvent event)
  {
    // setMatrix at the end writes the edited array back to the crafting grid.
    ItemStack[] matrix = event.getInventory().getMatrix();
    for (int i = 0; i < matrix.length; i++)
    {
      // Slots holding more than one item lose one; slots holding one item become empty, and empty
      // slots stay null. Example: [3 iron, 1 gunpowder, empty] becomes [2 iron, empty, empty].
      if (matrix[i] != null && matrix[i].getAmount() > 1)
      {
        matrix[i].setAmount(matrix[i].getAmount() - 1);
      }
      else
      {
        matrix[i] = null;
      }
    }
    event.getInventory().setMatrix(matrix);
  }
  
  /**
   * Handles whips cast from a fishing rod, checking permissions.
   */
  @EventHandler
  public void onProjectileLaunch(ProjectileLaunchEvent event)
  {
    // Only fishing hooks cast by players are handled.
    Projectile projectile = event.getEntity();
    if (projectile instanceof Fish)
    {
      if (projectile.getShooter() instanceof Player)
      {
        Player player = (Player) projectile.getShooter();
        // Equals also compares durability, so each wear value from 0 to 65 is tried against the
        // held whip.
        for (int i = 0; i <= 65; i++)
        {
          // Clones are resized here, so unlike the ammo handlers the shared whip stacks keep their
          // own durability.
          ItemStack whip = WeaponsPlus.WHIP.clone();
          ItemStack fireWhip = WeaponsPlus.FIRE_WHIP.clone();
          whip.setDurability((short) i);
          fireWhip.setDurability((short) i);
          if (player.getItemInHand().equals(fireWhip))
          {
            // The fire whip is checked first. A permitted caster is added to usingFireWhip and the
            // hook flies 5 times faster, and onEntityDamageByEntity reads that set when the hook
            // hits.
            if (player.hasPermission("WeaponsPlus.weapons.fire-whip") || player.isOp())
            {
              WeaponsPlus.usingFireWhip.add(player);
              projectile.setVelocity(projectile.getVelocity().multiply(5));
              break;
            }
          }
          if (player.getItemInHand().equals(whip))
          {
            if (player.hasPermission("WeaponsPlus.weapons.whip") || player.isOp())
            {
              WeaponsPlus.usingWhip.add(player);
              projectile.setVelocity(projectile.getVelocity().multiply(5));
              // Casting a plain whip resets the held item's wear to 0.
              player.getItemInHand().setDurability((short) 0);
              break;
            }
          }
          if (player.getItemInHand().equals(fireWhip) || player.getItemInHand().equals(whip))
          {
            if (!player.hasPermission("WeaponsPlus.guns.fire-whip") || !player.isOp())
            {
              event.setCancelled(true);
            }
          }
        }
      }
    }
  }
  
  /**
   * If the player is using a whip and hasn't hit anyone when it snaps back, remove them from the list.
   */
  @EventHandler
  public void onPlayerFish(PlayerFishEvent event)
  {
    // Any fishing event clears at most one whip flag, with the fire whip checked first. So a flag
    // set at launch lasts only until the rod's next fishing event, unless a hit has already used
    // it.
    Player player = event.getPlayer();
    if (WeaponsPlus.usingFireWhip.contains(player))
    {
      WeaponsPlus.usingFireWhip.remove(player);
    }
    else if (WeaponsPlus.usingWhip.contains(player))
    {
      WeaponsPlus.usingWhip.remove(player);
    }
  }
  
  /**
   * Handles projectiles hitting entities and blocks if they were fired from a weapon.
   */
  @EventHandler
  public void onProjectileHit(ProjectileHitEvent event)
  {
    final Projectile projectile = event.getEntity();
    if (projectile.getShooter() instanceof Player)
    {
      // Only projectiles tagged at launch are handled; ordinary projectiles and those whose tag
      // was already dropped are ignored.
      if (WeaponsPlus.gunUsed.containsKey(projectile.getUniqueId()))
      {
        String weaponFired = WeaponsPlus.gunUsed.get(projectile.getUniqueId());
        Location location = projectile.getLocation();
        
        // Missile: explosion of power 8 plus smoke, and the tag is removed at once.
        if (weaponFired.equalsIgnoreCase("missile"))
        {
          World world = location.getWorld();
          WeaponsPlus.createExplosion(location, 8F);
          world.playEffect(location, Effect.SMOKE, 4);
          WeaponsPlus.gunUsed.remove(projectile.getUniqueId());
        }
        else if (weaponFired.equalsIgnoreCase("grenade"))
        {
          // Grenade: power 4. Its tag is not removed here; the delayed cleanup below removes it
          // along with the snowball.
          World world = location.getWorld();
          WeaponsPlus.createExplosion(location, 4F);
          world.playEffect(location, Effect.SMOKE, 4);
        }
        else if (weaponFired.equalsIgnoreCase("explosiveArrow"))
        {
          // The scheduler task id is stored under "arrow" plus one more than the map's size.
          // Example: with 2 entries it goes under "arrow3". The ExplosiveArrow task gets the
          // arrow's UUID and runs 60 ticks after landing, and the tag stays in gunUsed.
          WeaponsPlus.explosiveArrows.put("arrow" + (WeaponsPlus.explosiveArrows.size() + 1), Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ExplosiveArrow(projectile.getUniqueId()), 3 * 20L));
        }
        
        // These projectiles and their tags are removed 5 ticks after landing. The tag is therefore
        // still present if the damage event for the same projectile is handled after this one.
        if (weaponFired.equalsIgnoreCase("rifle") ||
            weaponFired.equalsIgnoreCase("machineGun") ||
            weaponFired.equalsIgnoreCase("grenade") ||
            weaponFired.equalsIgnoreCase("pistol") ||
            weaponFired.equalsIgnoreCase("musket"))
        {
          Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
          {
            public void run()
            {
              WeaponsPlus.gunUsed.remove(projectile.getUniqueId());
              projectile.remove();
            }
          }, 5L);
        }
      }
    }
  }
  
  /**
   * Applies weapon damage and whip effects to entities hit by a player's projectile.
   */
  @EventHandler
  public void onEntityDamageByEntity(EntityDamageEvent damageEvent)
  {
    // The parameter is the general damage event, so instanceof narrows it to damage caused by
    // another entity.
    if (damageEvent instanceof EntityDamageByEntityEvent)
    {
      EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) damageEvent;
      Entity entityDamager = event.getDamager();
      if (entityDamager instanceof Projectile)
      {
        Projectile damager = (Projectile) entityDamager;
        if (damager.getShooter() instanceof Player)
        {
          Player shooter = (Player) damager.getShooter();
          if (event.getEntity() instanceof LivingEntity)
          {
            LivingEntity damaged = (LivingEntity) event.getEntity();
            // Tagged projectiles are checked first. Fishing hooks are never tagged, so a whip hit
            // falls through to the whip branches.
            if (WeaponsPlus.gunUsed.containsKey(damager.getUniqueId()))
            {
              String gunUsed = WeaponsPlus.gunUsed.get(damager.getUniqueId());
              
              // Vanilla damage is cancelled and replaced with a fixed amount credited to the
              // shooter: machine gun 5, pistol 8, musket 12. Rifle, grenade and missile have no
              // branch here, so their projectiles keep their normal damage.
              if (gunUsed.equalsIgnoreCase("machineGun"))
              {
                event.setCancelled(true);
                damaged.damage(5D, shooter);
              }
              else if (gunUsed.equalsIgnoreCase("pistol"))
              {
                event.setCancelled(true);
                damaged.damage(8D, shooter);
              }
              else if (gunUsed.equalsIgnoreCase("musket"))
              {
                event.setCancelled(true);
                damaged.damage(12D, shooter);
              }
              else if (gunUsed.equalsIgnoreCase("explosiveArrow"))
              {
                // On hitting a living entity the arrow's tag is dropped, and a second
                // ExplosiveArrow task is scheduled with the damaged entity's UUID, also 60 ticks
                // out.
                WeaponsPlus.gunUsed.remove(damager.getUniqueId());
                WeaponsPlus.explosiveArrows.remove("arrow" + WeaponsPlus.explosiveArrows.size());
                Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new ExplosiveArrow(damaged.getUniqueId()), 3 * 20L);
              }
            }
            else if (WeaponsPlus.usingFireWhip.contains(shooter))
            {
              // Fire whip: sets the target burning for 20 * 60 = 1200 ticks, which is 60 seconds.
              // It then clears the flag so one cast gives one hit, and cancels the hook's own
              // damage.
              damaged.setFireTicks(20 * 60);
              WeaponsPlus.usingFireWhip.remove(shooter);
              event.setCancelled(true);
            }
            else if (WeaponsPlus.usingWhip.contains(shooter))
            {
              // Stored before the hit, since a hit that kills fires the death event inside damage.
              if (damaged instanceof Player)
              {
                WeaponsPlus.whipDeaths.put((Player) damaged, shooter);
              }
              // Whip hit: 6 damage credited to the shooter, and the flag is cleared so each cast
              // hits once.
              damaged.damage(6D, shooter);
              WeaponsPlus.usingWhip.remove(shooter);
              if (damaged instanceof Player)
              {
                // Checked after the 6-point hit. Only at 6 health or less does the whipper stay
                // stored for the death message.
                if (damaged.getHealth() > 6D)
                {
                  WeaponsPlus.whipDeaths.remove(damaged);
                }
              }
              // Cancels the hook's vanilla damage so only the 6-point hit applies.
              event.setCancelled(true);
            }
          }
        }
      }
    }
  }
  
  /**
   * Handles pickup of projectiles.
   */
  @EventHandler
  public void onItemPickup(PlayerPickupItemEvent event)
  {
    // Items whose UUID is tagged in gunUsed can't be picked up.
    if (WeaponsPlus.gunUsed.containsKey(event.getItem().getUniqueId()))
    {
      event.setCancelled(true);
    }
  }
  
  /**
   * Handles player login, places them on the canShoot list and resets their weapon use counters.
   */
  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event)
  {
    // Sets the entries that the rifle, machine gun and pistol branches read, so a player can fire
    // once these exist.
    Player player = event.getPlayer();
    WeaponsPlus.canShoot.put(player, true);
    WeaponsPlus.machineGunUse.put(player, 0);
    WeaponsPlus.pistolUse.put(player, 0);
  }
  
  /**
   * Handles death messages for whips.
   */
  @EventHandler
  public void onPlayerDeath(PlayerDeathEvent event)
  {
    Player player = event.getEntity();
    // The whipper stored in onEntityDamageByEntity becomes the death message, and the entry is
    // removed once used.
    if (WeaponsPlus.whipDeaths.containsKey(player))
    {
      event.setDeathMessage(player.getName() + " was whipped to death by " + WeaponsPlus.whipDeaths.get(player).getName());
      WeaponsPlus.whipDeaths.remove(player);
    }
  }
    
  /**
   * Clears the player's weapon state when they leave.
   */
  @EventHandler
  public void onPlayerQuit(PlayerQuitEvent event)
  {
    // Removes the Player-keyed state. Pending tasks use replace, so they won't re-add these
    // entries. Name-keyed cooldown sets are left for their own scheduled tasks to clear.
    Player player = event.getPlayer();
    WeaponsPlus.canShoot.remove(player);
    WeaponsPlus.machineGunUse.remove(player);
    WeaponsPlus.pistolUse.remove(player);
    // Leftover whip and explosive arrow flags are dropped, so a reconnect starts with none set.
    if (WeaponsPlus.usingFireWhip.contains(player))
    {
      WeaponsPlus.usingFireWhip.remove(player);
    }
    if (WeaponsPlus.usingWhip.contains(player))
    {
      WeaponsPlus.usingWhip.remove(player);
    }
    if (WeaponsPlus.usingExplosiveArrow.contains(player))
    {
      WeaponsPlus.usingExplosiveArrow.remove(player);
    }
  }
}
