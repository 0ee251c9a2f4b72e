/*
 * Runs the WeaponsPlus plugin on a fixture server and checks, through /wp commands and Bukkit
 * events, how each weapon fires, pauses, damages and explodes. It also covers how enable, join,
 * quit and disable set up and drop state. Cooldowns are pinned by ticking the scheduler to one
 * tick before their end and then one more. restart changes a config key and brings the plugin
 * back. alex starts without weapon permissions and is granted them mid-test to show the gate.
 */
package me.veltebex.WeaponsPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.ServerFixture;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Fish;
import org.bukkit.entity.SmallFireball;
import org.bukkit.entity.Snowball;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.junit.Test;

public class WeaponsPlusTest extends ServerFixture {
	/**
	 * The first log line is the enable message, and nine recipes are registered by default. After
	 * restart with a null crafting value, getConfig still reads true. With crafting false no
	 * recipes remain, and a new rifle type-id changes what /wp rifle hands out.
	 */
	@Test
	public void enableCopiesConfigAndRegistersRecipes() throws Exception {
		assertEquals("WeaponsPlus v2.0 is now enabled!", server.getLog().get(0));
		FileConfiguration config = FileConfiguration.loadConfiguration(new File(folder.getRoot(),
				"plugins/WeaponsPlus/config.yml"));
		assertTrue(config.getBoolean("crafting") && config.getBoolean("guns.whip.craftable"));
		assertEquals(292, config.getInt("guns.rifle.type-id"));
		assertEquals(9, server.getRecipes().size());

		restart("crafting", null);
		assertTrue(plugin.getConfig().getBoolean("crafting"));
		restart("crafting", false);
		assertEquals(0, server.getRecipes().size());
		restart("guns.rifle.type-id", Material.DIAMOND.getId());
		server.dispatchCommand(steve, "wp rifle");
		assertEquals(Material.DIAMOND, steve.getItemInHand().getType());
	}

	/**
	 * Unlike a player, the console gets an error even for bare /wp. A single weapon comes as one
	 * and rpg as 64 without an amount. A non-integer amount, an unknown player and a fourth
	 * argument each get their own reply.
	 */
	@Test
	public void wpListsAndGivesItems() {
		server.dispatchCommand(steve, "wp");
		assertTrue(last(steve.getMessages()).contains("rpglauncher, rpg, machinegun"));
		server.dispatchCommand(server.getConsoleSender(), "wp");
		assertEquals("\u00a7cERROR: \u00a74You must be a player to use this command",
				last(server.getLog()));

		server.dispatchCommand(steve, "wp rifle");
		assertEquals(1, amount(steve, WeaponsPlus.RIFLE));
		server.dispatchCommand(steve, "wp rpg");
		assertEquals(64, amount(steve, WeaponsPlus.RPG));
		server.dispatchCommand(steve, "wp bullet 10");
		assertEquals(10, amount(steve, WeaponsPlus.BULLET));
		server.dispatchCommand(steve, "wp bullet x");
		assertEquals("\u00a7cERROR: \u00a74Amount is not an integer", last(steve.getMessages()));
		server.dispatchCommand(steve, "wp grenade alex 5");
		assertEquals(5, amount(alex, WeaponsPlus.GRENADE));
		server.dispatchCommand(steve, "wp grenade Herobrine 5");
		assertEquals("\u00a7cERROR: \u00a74Not a valid player", last(steve.getMessages()));
		server.dispatchCommand(steve, "wp grenade alex 5 6");
		assertEquals("/wp [item] [player] [amount]", last(steve.getMessages()));
	}

	/**
	 * A rocket flies at speed 5, uses one of three rpg items and blocks the launcher for 60 ticks.
	 * Once the pause is over, a right-click on a block fires too. The rocket's hit makes a power-8
	 * explosion.
	 */
	@Test
	public void rpgFiresAgainAfterItsPauseAndNeedsThePermission() {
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
		call(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK));
		assertEquals(2, inWorld(SmallFireball.class).size());
		call(new ProjectileHitEvent(rocket));
		assertEquals(8f, explosions().get(0).power, 0);

		// Without WeaponsPlus.weapons.rpg, alex's click fires nothing. After the grant, the very
		// next click fires because the refused click started no pause.
		server.dispatchCommand(alex, "wp rpglauncher");
		server.dispatchCommand(alex, "wp rpg 3");
		click(alex);
		assertEquals(2, inWorld(SmallFireball.class).size());
		alex.grant("WeaponsPlus.weapons.rpg");
		click(alex);
		assertEquals(3, inWorld(SmallFireball.class).size());
	}

	/**
	 * Rifle arrows fly at speed 8, use one bullet each and need 20 ticks between shots: 19 is
	 * still blocked.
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
	 * Twenty shots at speed 15; the 21st is refused until 40 ticks have passed.
	 */
	@Test
	public void machineGunLocksAfterTwentyShotsAndDealsFive() {
		server.dispatchCommand(steve, "wp machinegun");
		server.dispatchCommand(steve, "wp bullet 30");
		for (int i = 0; i < 21; i++) {
			click(steve);
		}
		assertEquals(20, inWorld(Arrow.class).size());
		assertEquals(15.0, inWorld(Arrow.class).get(0).getVelocity().length(), 1e-9);
		server.getScheduler().tick(39);
		click(steve);
		assertEquals(20, inWorld(Arrow.class).size());
		server.getScheduler().tick(1);
		click(steve);
		assertEquals(21, inWorld(Arrow.class).size());

		Arrow bullet = inWorld(Arrow.class).get(0);
		// Damage from a bullet that has already landed is cancelled but still takes five, from 20
		// to 15. The landed bullet is gone within 5 ticks.
		call(new ProjectileHitEvent(bullet));
		assertTrue(call(new EntityDamageByEntityEvent(bullet, alex)).isCancelled());
		assertEquals(15.0, alex.getHealth(), 0);
		server.getScheduler().tick(5);
		assertFalse(inWorld(Arrow.class).contains(bullet));
	}

	/**
	 * A thrown grenade uses one of three and explodes at power 4 on hit. Its gunUsed entry is
	 * cleared within 5 ticks.
	 */
	@Test
	public void grenadeIsThrownAndExplodes() {
		server.dispatchCommand(steve, "wp grenade 3");
		click(steve);
		assertEquals(2, amount(steve, WeaponsPlus.GRENADE));
		Snowball grenade = inWorld(Snowball.class).get(0);
		call(new ProjectileHitEvent(grenade));
		assertEquals(4f, explosions().get(0).power, 0);
		server.getScheduler().tick(5);
		assertFalse(WeaponsPlus.gunUsed.containsKey(grenade.getUniqueId()));
	}

	/**
	 * Shooting a bow while holding the RPG launcher is cancelled. With a bow in hand and explosive
	 * arrows held, a shot arrow explodes at power 2 exactly 60 ticks after landing and is removed.
	 * An arrow that hits alex at x 30 puts the second explosion there.
	 */
	@Test
	public void explosiveArrowBlowsUpWhereItLandsOrAtItsTarget() {
		server.dispatchCommand(steve, "wp rpglauncher");
		assertTrue(call(new EntityShootBowEvent(steve, steve.launchProjectile(Arrow.class)))
				.isCancelled());

		steve.getInventory().setItemInHand(new ItemStack(Material.BOW));
		server.dispatchCommand(steve, "wp explosivearrow 5");
		Arrow arrow = steve.launchProjectile(Arrow.class);
		call(new EntityShootBowEvent(steve, arrow));
		call(new ProjectileHitEvent(arrow));
		server.getScheduler().tick(59);
		assertTrue(explosions().isEmpty());
		server.getScheduler().tick(1);
		assertEquals(2f, explosions().get(0).power, 0);
		assertFalse(inWorld(Arrow.class).contains(arrow));

		alex.teleport(new Location(alex.getWorld(), 30, 64, 0));
		Arrow hit = steve.launchProjectile(Arrow.class);
		call(new EntityShootBowEvent(steve, hit));
		call(new EntityDamageByEntityEvent(hit, alex));
		server.getScheduler().tick(60);
		assertEquals(30.0, explosions().get(1).location.getX(), 0);
	}

	/**
	 * A plain rod is cast first to show that an ordinary rod is not a whip. The whip arrives at
	 * durability 0. A hook hit is cancelled but takes six, 20 to 14, and once the line is reeled
	 * in a hit does nothing.
	 */
	@Test
	public void whipsHurtOrBurnWithThePermission() {
		steve.getInventory().setItemInHand(new ItemStack(Material.FISHING_ROD));
		cast(steve);
		steve.getInventory().setItemInHand(null);
		server.dispatchCommand(steve, "wp whip");
		assertEquals(0, steve.getItemInHand().getDurability());
		Fish hook = cast(steve);
		assertTrue(call(new EntityDamageByEntityEvent(hook, alex)).isCancelled());
		assertEquals(14.0, alex.getHealth(), 0);
		cast(steve);
		call(new PlayerFishEvent(steve));
		call(new EntityDamageByEntityEvent(hook, alex));
		assertEquals(14.0, alex.getHealth(), 0);

		// Alex's fire whip sets no fire until WeaponsPlus.weapons.fire-whip is granted and a new
		// cast is made. Then the hit is cancelled, sets 1200 fire ticks and leaves steve at 20.
		server.dispatchCommand(alex, "wp firewhip");
		Fish alexHook = cast(alex);
		call(new EntityDamageByEntityEvent(alexHook, steve));
		assertEquals(0, steve.getFireTicks());
		alex.grant("WeaponsPlus.weapons.fire-whip");
		cast(alex);
		assertTrue(call(new EntityDamageByEntityEvent(alexHook, steve)).isCancelled());
		assertEquals(1200, steve.getFireTicks());
		assertEquals(20.0, steve.getHealth(), 0);
	}

	/**
	 * Crafting any recipe triggers exactly one inventory update for the crafter.
	 */
	@Test
	public void craftingRefreshesTheInventory() {
		Recipe recipe = server.getRecipes().get(0);
		int updates = steve.getInventoryUpdates();
		call(new CraftItemEvent(steve, recipe, recipe.getResult()));
		assertEquals(updates + 1, steve.getInventoryUpdates());
	}

	/**
	 * Join sets canShoot and a zero machine-gun count, quit removes both, and disabling logs the
	 * disable message last.
	 */
	@Test
	public void joinSetsCountersQuitDropsThemDisableLogs() {
		assertTrue(WeaponsPlus.canShoot.get(alex));
		assertEquals(0, (int) WeaponsPlus.machineGunUse.get(alex));
		server.quit(alex);
		assertFalse(WeaponsPlus.canShoot.containsKey(alex));
		assertFalse(WeaponsPlus.machineGunUse.containsKey(alex));
		server.getPluginManager().disablePlugin(plugin);
		assertEquals("WeaponsPlus is now disabled", last(server.getLog()));
	}
}
