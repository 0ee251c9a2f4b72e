/*
 * Drives the WeaponsPlus plugin through a fixture server with the online players steve and alex.
 * Each test sends /wp commands or fires Bukkit events and checks inventories, projectiles,
 * explosions, health, fire, config.yml and the plugin's static maps. Cooldowns are pinned by
 * ticking the scheduler to one tick before their end, then one more. restart changes one config
 * key and brings the plugin back, so later assertions see the reloaded settings. alex lacks weapon
 * permissions until a grant, which shows where each permission gate sits.
 */
package me.veltebex.WeaponsPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.ServerFixture;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Item;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.junit.Test;

public class WeaponsPlusTest extends ServerFixture {
	/**
	 * The first log line is the enable message. Every weapon defaults to craftable and 16 recipes
	 * are registered. After restart with a null can-destroy, getConfig still reads true. With
	 * crafting false no recipes remain, and a diamond pistol type-id changes what /wp pistol hands
	 * out.
	 */
	@Test
	public void enableWritesConfigAndRegistersRecipes() throws Exception {
		assertEquals("v3.0 is now enabled.", server.getLog().get(0));
		FileConfiguration config = FileConfiguration.loadConfiguration(new File(folder.getRoot(),
				"plugins/WeaponsPlus/config.yml"));
		assertTrue(config.getBoolean("crafting") && config.getBoolean("can-destroy"));
		for (String item : new String[] { "musket-ball", "machine-gun", "rpg-launcher", "musket",
				"rpg", "bullet", "explosive-arrow", "grenade", "fire-whip", "whip", "pistol" }) {
			// The item name is the assertion message, so a failure names the config key.
			assertTrue(item, config.getBoolean("guns." + item + ".craftable"));
		}
		assertEquals(294, config.getInt("guns.machine-gun.type-id"));
		assertEquals(261, config.getInt("guns.rpg-launcher.type-id"));
		assertEquals(280, config.getInt("guns.pistol.type-id"));
		assertEquals(16, server.getRecipes().size());

		restart("can-destroy", null);
		assertTrue(plugin.getConfig().getBoolean("can-destroy"));
		restart("crafting", false);
		assertEquals(0, server.getRecipes().size());
		restart("guns.pistol.type-id", Material.DIAMOND.getId());
		server.dispatchCommand(steve, "wp pistol");
		assertEquals(Material.DIAMOND, steve.getItemInHand().getType());
	}

	/**
	 * With no arguments /wp lists items to players and console alike, but the console cannot be
	 * given an item. A single weapon comes as one and rpg as 64 without an amount, while an
	 * explicit amount is honoured. A bad amount, an offline target and a fourth argument each get
	 * their own reply.
	 */
	@Test
	public void wpListsAndGivesItems() {
		server.dispatchCommand(steve, "wp");
		assertTrue(last(steve.getMessages()).contains("rpglauncher, rpg, pistol"));
		server.dispatchCommand(server.getConsoleSender(), "wp");
		assertTrue(last(server.getLog()).contains("Items available:"));
		server.dispatchCommand(server.getConsoleSender(), "wp rpg");
		assertTrue(last(server.getLog())
				.contains("You must be a player to use this command."));

		server.dispatchCommand(steve, "wp rifle");
		assertEquals(1, amount(steve, WeaponsPlus.RIFLE));
		server.dispatchCommand(steve, "wp rpg");
		assertEquals(64, amount(steve, WeaponsPlus.RPG));
		server.dispatchCommand(steve, "wp bullet 10");
		assertEquals(10, amount(steve, WeaponsPlus.BULLET));
		server.dispatchCommand(steve, "wp bullet x");
		assertEquals("\u00a7cAmount is not an integer.", last(steve.getMessages()));
		server.dispatchCommand(steve, "wp grenade alex 5");
		assertEquals(5, amount(alex, WeaponsPlus.GRENADE));
		server.dispatchCommand(steve, "wp grenade Herobrine 5");
		assertEquals("\u00a7cPlayer is not online.", last(steve.getMessages()));
		server.dispatchCommand(steve, "wp grenade alex 5 6");
		assertEquals("/wp [item] [player] [amount]", last(steve.getMessages()));
	}

	/**
	 * A rocket flies at speed 5, uses one of three rpg items and cancels the interact event. The
	 * launcher is then blocked for 60 ticks, with 59 still refused. A hit makes a power-8
	 * explosion that breaks blocks while can-destroy is true.
	 */
	@Test
	public void rpgFiresRocketsThatExplodeWithThePermission() throws Exception {
		server.dispatchCommand(steve, "wp rpglauncher");
		server.dispatchCommand(steve, "wp rpg 3");
		assertTrue(click(steve).isCancelled());
		SmallFireball rocket = inWorld(SmallFireball.class).get(0);
		assertEquals(5.0, rocket.getVelocity().length(), 1e-9);
		assertEquals(2, amount(steve, WeaponsPlus.RPG));
		server.getScheduler().tick(59);
		click(steve);
		assertEquals(1, inWorld(SmallFireball.class).size());
		server.getScheduler().tick(1);
		click(steve);
		assertEquals(2, inWorld(SmallFireball.class).size());
		call(new ProjectileHitEvent(rocket));
		assertEquals(8f, explosions().get(0).power, 0);
		assertTrue(explosions().get(0).breakBlocks);

		// Without WeaponsPlus.weapons.rpg, alex's click fires nothing. After the grant the very
		// next click fires, since the refused click started no pause.
		server.dispatchCommand(alex, "wp rpglauncher");
		server.dispatchCommand(alex, "wp rpg 3");
		click(alex);
		assertEquals(2, inWorld(SmallFireball.class).size());
		alex.grant("WeaponsPlus.weapons.rpg");
		click(alex);
		assertEquals(3, inWorld(SmallFireball.class).size());

		// With can-destroy off, a rocket still explodes but breaks no blocks. get(0) is the new
		// explosion, so the recorded list starts empty again after restart.
		restart("can-destroy", false);
		server.dispatchCommand(steve, "wp rpglauncher");
		server.dispatchCommand(steve, "wp rpg 1");
		click(steve);
		call(new ProjectileHitEvent(inWorld(SmallFireball.class).get(0)));
		assertFalse(explosions().get(0).breakBlocks);
	}

	/**
	 * Rifle arrows fly at speed 8, use one of five bullets each and need 20 ticks between shots.
	 */
	@Test
	public void rifleShootsAndPauses() {
		server.dispatchCommand(steve, "wp rifle");
		server.dispatchCommand(steve, "wp bullet 5");
		click(steve);
		assertEquals(8.0, inWorld(Arrow.class).get(0).getVelocity().length(), 1e-9);
		assertEquals(4, amount(steve, WeaponsPlus.BULLET));
		server.getScheduler().tick(19);
		click(steve);
		assertEquals(1, inWorld(Arrow.class).size());
		server.getScheduler().tick(1);
		click(steve);
		assertEquals(2, inWorld(Arrow.class).size());
	}

	/**
	 * Twenty clicks fire arrows at speed 15, each using one of 30 bullets. The 21st click is
	 * refused, leaving 10 bullets, and firing resumes only 40 ticks later.
	 */
	@Test
	public void machineGunLocksAfterTwentyShotsAndDealsFive() {
		server.dispatchCommand(steve, "wp machinegun");
		server.dispatchCommand(steve, "wp bullet 30");
		for (int i = 0; i < 21; i++) {
			click(steve);
		}
		assertEquals(20, inWorld(Arrow.class).size());
		assertEquals(10, amount(steve, WeaponsPlus.BULLET));
		assertEquals(15.0, inWorld(Arrow.class).get(0).getVelocity().length(), 1e-9);
		server.getScheduler().tick(39);
		click(steve);
		assertEquals(20, inWorld(Arrow.class).size());
		server.getScheduler().tick(1);
		click(steve);
		assertEquals(21, inWorld(Arrow.class).size());

		final Arrow bullet = inWorld(Arrow.class).get(0);
		// Once the bullet has landed, its damage event is cancelled, yet alex still drops from 20
		// to 15.
		call(new ProjectileHitEvent(bullet));
		assertTrue(call(new EntityDamageByEntityEvent(bullet, alex)).isCancelled());
		assertEquals(15.0, alex.getHealth(), 0);
		// An Item with the bullet's unique id. Picking it up is cancelled while the bullet exists
		// and allowed once the bullet is removed within 5 ticks.
		Item dropped = new Item() {
			@Override
			public UUID getUniqueId() {
				return bullet.getUniqueId();
			}
		};
		assertTrue(call(new PlayerPickupItemEvent(alex, dropped)).isCancelled());
		server.getScheduler().tick(5);
		assertFalse(inWorld(Arrow.class).contains(bullet));
		assertFalse(call(new PlayerPickupItemEvent(alex, dropped)).isCancelled());
	}

	/**
	 * The pistol fires at speed 4 and needs 10 ticks between shots, so the immediate second click
	 * does nothing. The loop's 19 spaced clicks reach 20 shots. The next, 10 ticks on, is refused;
	 * 30 more ticks, 40 after the last shot, it fires again.
	 */
	@Test
	public void pistolPausesReloadsAndDealsEight() {
		server.dispatchCommand(steve, "wp pistol");
		server.dispatchCommand(steve, "wp bullet 30");
		click(steve);
		click(steve);
		assertEquals(1, inWorld(Arrow.class).size());
		assertEquals(4.0, inWorld(Arrow.class).get(0).getVelocity().length(), 1e-9);
		for (int i = 1; i < 20; i++) {
			server.getScheduler().tick(10);
			click(steve);
		}
		assertEquals(20, inWorld(Arrow.class).size());
		server.getScheduler().tick(10);
		click(steve);
		assertEquals(20, inWorld(Arrow.class).size());
		server.getScheduler().tick(30);
		click(steve);
		assertEquals(21, inWorld(Arrow.class).size());

		// A pistol arrow takes eight, leaving alex at 12.
		call(new EntityDamageByEntityEvent(inWorld(Arrow.class).get(0), alex));
		assertEquals(12.0, alex.getHealth(), 0);
	}

	/**
	 * The musket throws a snowball at speed 10 and cancels the interact event. Each shot uses one
	 * musket ball, so two shots leave 3 of 5, and shots are 100 ticks apart.
	 */
	@Test
	public void musketUsesABallPausesAndDealsTwelve() {
		server.dispatchCommand(steve, "wp musket");
		server.dispatchCommand(steve, "wp musketball 5");
		assertTrue(click(steve).isCancelled());
		assertEquals(10.0, inWorld(Snowball.class).get(0).getVelocity().length(), 1e-9);
		assertEquals(4, amount(steve, WeaponsPlus.MUSKET_BALL));
		server.getScheduler().tick(99);
		click(steve);
		assertEquals(1, inWorld(Snowball.class).size());
		server.getScheduler().tick(1);
		click(steve);
		assertEquals(2, inWorld(Snowball.class).size());
		assertEquals(3, amount(steve, WeaponsPlus.MUSKET_BALL));

		// Twelve damage leaves alex at 8.
		call(new EntityDamageByEntityEvent(inWorld(Snowball.class).get(0), alex));
		assertEquals(8.0, alex.getHealth(), 0);
	}

	/**
	 * Throwing uses one of three grenades as a snowball whose hit makes a power-4 explosion.
	 */
	@Test
	public void grenadeIsThrownAndExplodes() {
		server.dispatchCommand(steve, "wp grenade 3");
		click(steve);
		assertEquals(2, amount(steve, WeaponsPlus.GRENADE));
		call(new ProjectileHitEvent(inWorld(Snowball.class).get(0)));
		assertEquals(4f, explosions().get(0).power, 0);
	}

	/**
	 * Shooting a bow while holding the RPG launcher is cancelled.
	 */
	@Test
	public void explosiveArrowBlowsUpWhereItLandsOrAtItsTarget() {
		server.dispatchCommand(steve, "wp rpglauncher");
		assertTrue(call(new EntityShootBowEvent(steve, steve.launchProjectile(Arrow.class)))
				.isCancelled());

		steve.getInventory().setItemInHand(new ItemStack(Material.BOW));
		server.dispatchCommand(steve, "wp explosivearrow 5");
		// A click arms a single shot. The arrow shot right after the click explodes at power 2,
		// exactly 60 ticks after landing, and is removed. The plain arrow shot next, with no
		// click, adds no explosion, so only one is recorded.
		click(steve);
		Arrow arrow = steve.launchProjectile(Arrow.class);
		call(new EntityShootBowEvent(steve, arrow));
		call(new ProjectileHitEvent(arrow));
		Arrow plain = steve.launchProjectile(Arrow.class);
		call(new EntityShootBowEvent(steve, plain));
		call(new ProjectileHitEvent(plain));
		server.getScheduler().tick(59);
		assertTrue(explosions().isEmpty());
		server.getScheduler().tick(1);
		assertEquals(1, explosions().size());
		assertEquals(2f, explosions().get(0).power, 0);
		assertFalse(inWorld(Arrow.class).contains(arrow));

		// An armed arrow that hits alex at x 30 explodes at his position 60 ticks later, as the
		// second recorded explosion.
		alex.teleport(new Location(alex.getWorld(), 30, 64, 0));
		click(steve);
		Arrow hit = steve.launchProjectile(Arrow.class);
		call(new EntityShootBowEvent(steve, hit));
		call(new EntityDamageByEntityEvent(hit, alex));
		server.getScheduler().tick(60);
		assertEquals(30.0, explosions().get(1).location.getX(), 0);
	}

	/**
	 * A plain rod is cast first to show that an ordinary rod is not a whip. The whip arrives at
	 * durability 0, and its hook flies at speed 5. A hit is cancelled but takes six, 20 to 14;
	 * after the line is reeled in, a hit does nothing until the next cast.
	 */
	@Test
	public void whipsHurtOrBurnWithThePermission() {
		steve.getInventory().setItemInHand(new ItemStack(Material.FISHING_ROD));
		cast(steve);
		steve.getInventory().setItemInHand(null);
		server.dispatchCommand(steve, "wp whip");
		assertEquals(0, steve.getItemInHand().getDurability());
		Fish hook = cast(steve);
		assertEquals(5.0, hook.getVelocity().length(), 1e-9);
		assertTrue(call(new EntityDamageByEntityEvent(hook, alex)).isCancelled());
		assertEquals(14.0, alex.getHealth(), 0);
		cast(steve);
		call(new PlayerFishEvent(steve));
		call(new EntityDamageByEntityEvent(hook, alex));
		assertEquals(14.0, alex.getHealth(), 0);
		// Two more hits take alex to 2, and the resulting death message names steve. The next hit
		// logs that message itself, after which a death event keeps its own message.
		cast(steve);
		call(new EntityDamageByEntityEvent(hook, alex));
		cast(steve);
		call(new EntityDamageByEntityEvent(hook, alex));
		assertEquals("Alex was whipped to death by Steve",
				call(new PlayerDeathEvent(alex, "Alex died")).getDeathMessage());
		cast(steve);
		call(new EntityDamageByEntityEvent(hook, alex));
		assertEquals("Alex was whipped to death by Steve", last(server.getLog()));
		assertEquals("Alex died", call(new PlayerDeathEvent(alex, "Alex died")).getDeathMessage());

		// Launching the fire whip's hook is cancelled until WeaponsPlus.weapons.fire-whip is
		// granted. Its hit is then cancelled, sets 1200 fire ticks and leaves steve at 20.
		server.dispatchCommand(alex, "wp firewhip");
		Fish alexHook = alex.launchProjectile(Fish.class);
		assertTrue(call(new ProjectileLaunchEvent(alexHook)).isCancelled());
		alex.grant("WeaponsPlus.weapons.fire-whip");
		assertFalse(call(new ProjectileLaunchEvent(alexHook)).isCancelled());
		assertTrue(call(new EntityDamageByEntityEvent(alexHook, steve)).isCancelled());
		assertEquals(1200, steve.getFireTicks());
		assertEquals(20.0, steve.getHealth(), 0);
	}

	/**
	 * Crafting the eight-bullet recipe is cancelled, and the plugin gives alex the 8 bullets
	 * itself. It also takes one item from each matrix slot: 2 iron ingots become 1, and the single
	 * sulphur leaves its slot null. The machine-gun recipe result crafts normally.
	 */
	@Test
	public void craftedAmmoGoesIntoTheInventory() {
		for (Recipe r : server.getRecipes()) {
			ItemStack result = r.getResult();
			if (result.getType() == Material.ARROW && result.getAmount() == 8) {
				CraftItemEvent craft = new CraftItemEvent(alex, r, result);
				craft.getInventory().setMatrix(new ItemStack[] {
						new ItemStack(Material.IRON_INGOT, 2), new ItemStack(Material.SULPHUR) });
				assertTrue(call(craft).isCancelled());
				assertEquals(8, amount(alex, WeaponsPlus.BULLET));
				assertEquals(1, craft.getInventory().getMatrix()[0].getAmount());
				assertNull(craft.getInventory().getMatrix()[1]);
			} else if (result.getType() == Material.GOLD_HOE) {
				assertFalse(call(new CraftItemEvent(alex, r, result)).isCancelled());
			}
		}
	}

	/**
	 * Join sets canShoot and zero machine-gun and pistol counters, quit removes them, and
	 * disabling logs the disable message last.
	 */
	@Test
	public void joinSetsCountersQuitDropsThemDisableLogs() {
		assertTrue(WeaponsPlus.canShoot.get(alex));
		assertEquals(0, (int) WeaponsPlus.machineGunUse.get(alex));
		assertEquals(0, (int) WeaponsPlus.pistolUse.get(alex));
		server.quit(alex);
		assertFalse(WeaponsPlus.canShoot.containsKey(alex));
		assertFalse(WeaponsPlus.pistolUse.containsKey(alex));
		server.getPluginManager().disablePlugin(plugin);
		assertEquals("v3.0 is now disabled.", last(server.getLog()));
	}
}
