/*
 * Sets up the plugin: it registers the listener, starts metrics, writes config defaults, and then
 * gives the shared weapon stacks their configured types, display names and crafting recipes. The
 * static maps and lists hold per-player and per-projectile state that other classes read and
 * change. BulletRemover uses invBeforeBow and usingBullet, and ExplosiveArrow clears gunUsed and
 * calls createExplosion. The /wp command hands out clones of the shared stacks through
 * givePlayerWeapon. The weapon constants are changed in place during onEnable, so their type and
 * meta are only final after it returns.
 */
package me.veltebex.WeaponsPlus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.ShapelessRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class WeaponsPlus extends JavaPlugin {
	/**
	 * Assigned only as the last step of onEnable and cleared in onDisable, so getInstance returns
	 * null before enabling completes and after disabling.
	 */
	private static WeaponsPlus inst = null;
	/**
	 * Read from the "can-destroy" config key and passed as the block-breaking flag of every
	 * explosion made through createExplosion.
	 */
	protected static boolean explosionDamage;

	/**
	 * Shared maps holding weapon state.
	 */
	protected static Map<String, Integer> explosiveArrows = new HashMap<String, Integer>();
	/**
	 * Keyed by projectile UUID. ExplosiveArrow removes an arrow's entry once that arrow has
	 * exploded and been removed.
	 */
	protected static Map<UUID, String> gunUsed = new HashMap<UUID, String>();
	protected static Map<Player, Boolean> canShoot = new HashMap<Player, Boolean>();
	protected static Map<Player, Integer> machineGunUse = new HashMap<Player, Integer>();
	protected static Map<Player, Integer> pistolUse = new HashMap<Player, Integer>();
	protected static Map<Player, ItemStack> putItemBack = new HashMap<Player, ItemStack>();
	/**
	 * Holds a player's ItemStack from before the bow fired. BulletRemover compares it to bullet
	 * stacks of each amount, and removes the entry once a replacement arrow is launched.
	 */
	protected static Map<Player, ItemStack> invBeforeBow = new HashMap<Player, ItemStack>();
	protected static Map<String, ItemStack> replacedHelms = new HashMap<String, ItemStack>();

	/**
	 * Shared lists holding weapon state.
	 */
	protected static List<Player> usingFireWhip = new ArrayList<Player>();
	protected static List<Player> usingWhip = new ArrayList<Player>();
	protected static List<Player> usingExplosiveArrow = new ArrayList<Player>();
	/**
	 * BulletRemover skips all of its work unless the shooter is in this list, and it removes the
	 * shooter once a bullet shot is handled.
	 */
	protected static List<Player> usingBullet = new ArrayList<Player>();
	protected static List<String> cantShootMusket = new ArrayList<String>();
	protected static List<String> cantShootMachineGun = new ArrayList<String>();
	protected static List<String> cantShootRpg = new ArrayList<String>();
	protected static List<String> cantShootPistol = new ArrayList<String>();
	protected static Map<Player, Player> whipDeaths = new HashMap<Player, Player>();

	/**
	 * Available weapons.
	 */
	public static final ItemStack MACHINE_GUN = new ItemStack(Material.GOLD_HOE);
	public static final ItemStack RPG_LAUNCHER = new ItemStack(Material.BOW);
	public static final ItemStack RPG = new ItemStack(Material.FIREBALL);
	public static final ItemStack BULLET = new ItemStack(Material.ARROW);
	public static final ItemStack EXPLOSIVE_ARROW = new ItemStack(
			Material.ARROW);
	public static final ItemStack FIRE_ARROW = new ItemStack(Material.ARROW);
	public static final ItemStack GRENADE = new ItemStack(Material.SNOW_BALL);
	public static final ItemStack FIRE_WHIP = new ItemStack(Material.FISHING_ROD);
	public static final ItemStack WHIP = new ItemStack(Material.FISHING_ROD);
	public static final ItemStack PISTOL = new ItemStack(Material.STICK);
	public static final ItemStack MUSKET_BALL = new ItemStack(Material.SNOW_BALL);
	/**
	 * One musket per sword material. Each is crafted from the sword of its own type, and /wp
	 * musket always gives the last one, the diamond variant.
	 */
	public static final ItemStack[] MUSKETS = { new ItemStack(Material.WOOD_SWORD),
			new ItemStack(Material.STONE_SWORD),
			new ItemStack(Material.IRON_SWORD),
			new ItemStack(Material.GOLD_SWORD),
			new ItemStack(Material.DIAMOND_SWORD) };

	public void onEnable() {
		this.getServer().getPluginManager()
				.registerEvents(new WeaponsPlusListener(this), this);
		try {
			// If metrics fail with an IOException, only a warning is logged and enabling goes on.
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {
			// Failed to submit the stats :-(
			this.getLogger().log(Level.WARNING,
					"Failed to submit plugin metrics.");
		}

		// Players already online when the plugin enables get a shoot flag of true and zeroed use
		// counters, so lookups for them find entries.
		if (this.getServer().getOnlinePlayers() != null) {
			for (Player p : this.getServer().getOnlinePlayers()) {
				canShoot.put(p, true);
				machineGunUse.put(p, 0);
				pistolUse.put(p, 0);
			}
		}

		// Each of these keys defaults to true. "crafting" is the master switch and the others
		// switch single recipes on or off.
		String[] keys = { "crafting", "can-destroy", "guns.musket-ball.craftable",
				"guns.machine-gun.craftable", "guns.rpg-launcher.craftable",
				"guns.musket.craftable", "guns.rpg.craftable",
				"guns.bullet.craftable", "guns.explosive-arrow.craftable",
				"guns.grenade.craftable", "guns.fire-whip.craftable",
				"guns.whip.craftable", "guns.pistol.craftable" };
		for (String k : keys) {
			this.getConfig().addDefault(k, true);
		}
		// Type-id defaults come from each gun's built-in material, so a fresh config keeps the
		// stock items until an admin edits the ids.
		this.getConfig().addDefault("guns.machine-gun.type-id",
				MACHINE_GUN.getTypeId());
		this.getConfig().addDefault("guns.rpg-launcher.type-id",
				RPG_LAUNCHER.getTypeId());
		this.getConfig().addDefault("guns.pistol.type-id", PISTOL.getTypeId());

		// copyDefaults writes only missing keys into the saved file, and values already in the
		// config are kept.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();

		/**
		 * Apply the configured item types to the guns.
		 */
		MACHINE_GUN.setType(Material.getMaterial(this.getConfig().getInt(
				"guns.machine-gun.type-id")));
		// The configured ids are applied before any ItemMeta is read below, so each display name
		// is attached to the configured material.
		RPG_LAUNCHER.setTypeId(this.getConfig().getInt(
				"guns.rpg-launcher.type-id"));
		PISTOL.setTypeId(this.getConfig().getInt("guns.pistol.type-id"));
		explosionDamage = this.getConfig().getBoolean("can-destroy");

		ItemMeta musketBallMeta = MUSKET_BALL.getItemMeta();
		musketBallMeta.setDisplayName(ChatColor.RESET + "Musket Ball");
		MUSKET_BALL.setItemMeta(musketBallMeta);
		// Stack amounts set before a recipe is built are its craft yield, for example four musket
		// balls from two iron ingots and two gunpowder.
		MUSKET_BALL.setAmount(4);
		ShapedRecipe musketBallRecipe = new ShapedRecipe(MUSKET_BALL);
		musketBallRecipe.shape("ii", "gg");
		musketBallRecipe.setIngredient('i', Material.IRON_INGOT);
		musketBallRecipe.setIngredient('g', Material.SULPHUR);
		ItemMeta machineGunMeta = MACHINE_GUN.getItemMeta();
		machineGunMeta.setDisplayName(ChatColor.RESET + "Machine Gun");
		MACHINE_GUN.setItemMeta(machineGunMeta);
		ShapedRecipe machineGunRecipe = new ShapedRecipe(MACHINE_GUN);
		machineGunRecipe.shape("did", "sbw", "idi");
		machineGunRecipe.setIngredient('d', Material.DIAMOND);
		machineGunRecipe.setIngredient('i', Material.IRON_INGOT);
		machineGunRecipe.setIngredient('s', Material.STICK);
		machineGunRecipe.setIngredient('b', Material.STONE_BUTTON);
		machineGunRecipe.setIngredient('w', Material.WOOD);
		ItemMeta pistolMeta = PISTOL.getItemMeta();
		pistolMeta.setDisplayName(ChatColor.RESET + "Pistol");
		PISTOL.setItemMeta(pistolMeta);
		ShapedRecipe pistolRecipe = new ShapedRecipe(PISTOL);
		pistolRecipe.shape("dii", "s  ");
		pistolRecipe.setIngredient('d', Material.DIAMOND);
		pistolRecipe.setIngredient('i', Material.IRON_INGOT);
		pistolRecipe.setIngredient('s', Material.STICK);
		ItemMeta rpgLauncherMeta = RPG_LAUNCHER.getItemMeta();
		rpgLauncherMeta.setDisplayName(ChatColor.RESET + "RPG Launcher");
		RPG_LAUNCHER.setItemMeta(rpgLauncherMeta);
		ShapedRecipe rpgLauncherRecipe = new ShapedRecipe(RPG_LAUNCHER);
		rpgLauncherRecipe.shape("xxx", "lrr", "xxx");
		rpgLauncherRecipe.setIngredient('x', Material.IRON_BLOCK);
		rpgLauncherRecipe.setIngredient('l', Material.LEVER);
		rpgLauncherRecipe.setIngredient('r', Material.REDSTONE);
		ItemMeta rpgMeta = RPG.getItemMeta();
		rpgMeta.setDisplayName(ChatColor.RESET + "RPG");
		RPG.setItemMeta(rpgMeta);
		ShapedRecipe rpgRecipe = new ShapedRecipe(RPG);
		rpgRecipe.shape("rbr", "iti", "iti");
		rpgRecipe.setIngredient('r', Material.REDSTONE);
		rpgRecipe.setIngredient('b', Material.STONE_BUTTON);
		rpgRecipe.setIngredient('i', Material.IRON_INGOT);
		rpgRecipe.setIngredient('t', Material.TNT);
		ShapedRecipe[] musketRecipes = { new ShapedRecipe(MUSKETS[0]),
				new ShapedRecipe(MUSKETS[1]), new ShapedRecipe(MUSKETS[2]),
				new ShapedRecipe(MUSKETS[3]), new ShapedRecipe(MUSKETS[4]) };
		// All five muskets share one display name and one shape. Only the 's' ingredient differs,
		// because it is set to that musket's own sword type.
		for (int i = 0; i < MUSKETS.length; i++) {
			ItemMeta meta = MUSKETS[i].getItemMeta();
			meta.setDisplayName(ChatColor.RESET + "Musket w/ Bayonet");
			MUSKETS[i].setItemMeta(meta);
			musketRecipes[i].shape("pbs", "w  ");
			musketRecipes[i].setIngredient('p', Material.WOOD);
			musketRecipes[i].setIngredient('b', Material.STONE_BUTTON);
			musketRecipes[i].setIngredient('s', MUSKETS[i].getType());
			musketRecipes[i].setIngredient('w', Material.STICK);
		}
		ItemMeta bulletMeta = BULLET.getItemMeta();
		bulletMeta.setDisplayName(ChatColor.RESET + "Bullet");
		BULLET.setItemMeta(bulletMeta);
		// One iron ingot above one gunpowder makes eight bullets.
		BULLET.setAmount(8);
		ShapedRecipe bulletRecipe = new ShapedRecipe(BULLET);
		bulletRecipe.shape("i", "g");
		bulletRecipe.setIngredient('i', Material.IRON_INGOT);
		bulletRecipe.setIngredient('g', Material.SULPHUR);
		ItemMeta explosiveArrowMeta = EXPLOSIVE_ARROW.getItemMeta();
		explosiveArrowMeta.setDisplayName(ChatColor.RESET
				+ "Explosive Arrow");
		EXPLOSIVE_ARROW.setItemMeta(explosiveArrowMeta);
		EXPLOSIVE_ARROW.setAmount(4);
		ShapedRecipe explosiveArrowRecipe = new ShapedRecipe(EXPLOSIVE_ARROW);
		explosiveArrowRecipe.shape("tgt", " s ", " f ");
		explosiveArrowRecipe.setIngredient('t', Material.TNT);
		explosiveArrowRecipe.setIngredient('g', Material.FLINT);
		explosiveArrowRecipe.setIngredient('s', Material.STICK);
		explosiveArrowRecipe.setIngredient('f', Material.FEATHER);
		ItemMeta grenadeMeta = GRENADE.getItemMeta();
		grenadeMeta.setDisplayName(ChatColor.RESET + "Grenade");
		GRENADE.setItemMeta(grenadeMeta);
		GRENADE.setAmount(4);
		ShapedRecipe grenadeRecipe = new ShapedRecipe(GRENADE);
		grenadeRecipe.shape("iti", "tit", "iti");
		grenadeRecipe.setIngredient('i', Material.IRON_INGOT);
		grenadeRecipe.setIngredient('t', Material.TNT);

		ItemMeta fireWhipMeta = FIRE_WHIP.getItemMeta();
		fireWhipMeta.setDisplayName(ChatColor.RESET + "Fire Whip");
		FIRE_WHIP.setItemMeta(fireWhipMeta);
		ShapelessRecipe fireWhipRecipe = new ShapelessRecipe(FIRE_WHIP);
		fireWhipRecipe.addIngredient(Material.FISHING_ROD);
		fireWhipRecipe.addIngredient(Material.FLINT_AND_STEEL);
		ItemMeta whipMeta = WHIP.getItemMeta();
		whipMeta.setDisplayName(ChatColor.RESET + "Whip");
		WHIP.setItemMeta(whipMeta);
		// The whip has two mirrored diagonal shapes, and both are registered under the single whip
		// craftable key.
		ShapedRecipe whipRecipe = new ShapedRecipe(WHIP);
		whipRecipe.shape("  i", " i ", "f  ");
		whipRecipe.setIngredient('i', Material.IRON_INGOT);
		whipRecipe.setIngredient('f', Material.FISHING_ROD);
		ShapedRecipe whipRecipe2 = new ShapedRecipe(WHIP);
		whipRecipe2.shape("f  ", " i ", "  i");
		whipRecipe2.setIngredient('i', Material.IRON_INGOT);
		whipRecipe2.setIngredient('f', Material.FISHING_ROD);
		// With "crafting" false, no recipe is registered whatever the per-item keys say. With it
		// true, each recipe still needs its own key.
		if (this.getConfig().getBoolean("crafting")) {
			if (this.getConfig().getBoolean("guns.rpg-launcher.craftable")) {
				this.getServer().addRecipe(rpgLauncherRecipe);
			}
			if (this.getConfig().getBoolean("guns.rpg.craftable")) {
				this.getServer().addRecipe(rpgRecipe);
			}
			if (this.getConfig().getBoolean("guns.bullet.craftable")) {
				this.getServer().addRecipe(bulletRecipe);
			}
			if (this.getConfig().getBoolean("guns.explosive-arrow.craftable")) {
				this.getServer().addRecipe(explosiveArrowRecipe);
			}
			if (this.getConfig().getBoolean("guns.grenade.craftable")) {
				this.getServer().addRecipe(grenadeRecipe);
			}
			if (this.getConfig().getBoolean("guns.fire-whip.craftable")) {
				this.getServer().addRecipe(fireWhipRecipe);
			}
			if (this.getConfig().getBoolean("guns.whip.craftable")) {
				this.getServer().addRecipe(whipRecipe);
				this.getServer().addRecipe(whipRecipe2);
			}
			if (this.getConfig().getBoolean("guns.musket.craftable")) {
				for (int i = 0; i < musketRecipes.length; i++) {
					this.getServer().addRecipe(musketRecipes[i]);
				}
			}
			if (this.getConfig().getBoolean("guns.musket-ball.craftable")) {
				this.getServer().addRecipe(musketBallRecipe);
			}
			if (this.getConfig().getBoolean("guns.pistol.craftable")) {
				this.getServer().addRecipe(pistolRecipe);
			}
			if (this.getConfig().getBoolean("guns.machine-gun.craftable")) {
				this.getServer().addRecipe(machineGunRecipe);
			}

		}
		// Now that the recipes are built, the shared stacks go back to one item. givePlayerWeapon
		// and BulletRemover clone these stacks and set their own amounts.
		BULLET.setAmount(1);
		EXPLOSIVE_ARROW.setAmount(1);
		GRENADE.setAmount(1);
		MUSKET_BALL.setAmount(1);
		// Set last, so getInstance does not return the plugin while its items and recipes are
		// still being set up.
		inst = this;
	}

	public void onDisable() {
		inst = null;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Returns false only for other commands or for four or more arguments, and Bukkit then
		// shows the command's usage.
		if (cmd.getName().equalsIgnoreCase("wp") && args.length < 4) {
			// With no arguments the list is sent to any sender, including the console. Every other
			// form needs a player.
			if (args.length < 1) {
				sender.sendMessage(ChatColor.DARK_GRAY
						+ "Items available:"
						+ "\nrpglauncher, rpg, pistol, machinegun, bullet, "
						+ "explosivearrow, grenade, whip, firewhip, musket, musketball");
				return true;
			}
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED
						+ "You must be a player to use this command.");
				return true;
			}
			Player player = (Player) sender;
			if (args[0].equalsIgnoreCase("rpglauncher")) {
				this.givePlayerWeapon(player, RPG_LAUNCHER, args, false);
			} else if (args[0].equalsIgnoreCase("rpg")) {
				this.givePlayerWeapon(player, RPG, args, true);
			} else if (args[0].equalsIgnoreCase("bullet")) {
				this.givePlayerWeapon(player, BULLET, args, true);
			} else if (args[0].equalsIgnoreCase("grenade")) {
				this.givePlayerWeapon(player, GRENADE, args, true);
			} else if (args[0].equalsIgnoreCase("explosivearrow")) {
				this.givePlayerWeapon(player, EXPLOSIVE_ARROW, args, true);
			} else if (args[0].equalsIgnoreCase("firewhip")) {
				this.givePlayerWeapon(player, FIRE_WHIP, args, false);
			} else if (args[0].equalsIgnoreCase("whip")) {
				this.givePlayerWeapon(player, WHIP, args, false);
			} else if (args[0].equalsIgnoreCase("machinegun")) {
				this.givePlayerWeapon(player, MACHINE_GUN, args, false);
			} else if (args[0].equalsIgnoreCase("pistol")) {
				this.givePlayerWeapon(player, PISTOL, args, false);
			} else if (args[0].equalsIgnoreCase("musket")) {
				// The fifth entry of MUSKETS is the diamond sword musket.
				this.givePlayerWeapon(player, MUSKETS[4], args, false);
			} else if (args[0].equalsIgnoreCase("musketball")) {
				this.givePlayerWeapon(player, MUSKET_BALL, args, true);
			} else {
				player.sendMessage(ChatColor.RED
						+ "That weapon does not exist.");
			}
			return true;
		}
		return false;

	}

	private void givePlayerWeapon(Player player, ItemStack weapon,
			String[] args, boolean canSetAmount) {
		// A copy, so the amount set below leaves the shared stack as it is.
		weapon = weapon.clone();
		PlayerInventory inv = player.getInventory();
		// A single argument gives a full stack of 64 for countable items and one for the rest, for
		// example "/wp rpg" gives 64 RPGs and "/wp pistol" gives one pistol.
		if (args.length == 1) {
			if (canSetAmount) {
				weapon.setAmount(64);
			} else {
				weapon.setAmount(1);
			}
			// A one-item whip clone compares equal to WHIP, so the shared WHIP stack itself is
			// added instead of the clone.
			if (weapon.equals(WHIP)) {
				inv.addItem(WHIP);
			} else {
				inv.addItem(weapon);
			}
		} else if (canSetAmount) {
			// Two arguments mean an amount for the sender, so "/wp bullet 16" gives sixteen
			// bullets. A weapon without a settable amount gets nothing and no message whenever
			// more than one argument is given.
			if (args.length == 2) {
				try {
					weapon.setAmount(Integer.parseInt(args[1]));
					inv.addItem(weapon);
				} catch (NumberFormatException e) {
					player.sendMessage(ChatColor.RED + "Amount is not an integer.");
				}
			} else if (args.length == 3) {
				// Three arguments mean a target player name and an amount, for example "/wp
				// grenade <name> 5". The target must be online.
				Player argplayer = this.getServer().getPlayer(args[1]);
				if (argplayer == null) {
					player.sendMessage(ChatColor.RED + "Player is not online.");
					return;
				}
				try {
					weapon.setAmount(Integer.parseInt(args[2]));
					argplayer.getInventory().addItem(weapon);
				} catch (NumberFormatException e) {
					player.sendMessage(ChatColor.RED + "Amount is not an integer.");
				}
			}
		}
	}

	/**
	 * The explosion never sets fire, and it breaks blocks only when explosionDamage is true.
	 * ExplosiveArrow uses power 2.
	 */
	public static void createExplosion(Location location, Float power) {
		location.getWorld().createExplosion(location.getX(), location.getY(),
				location.getZ(), power, false, explosionDamage);
	}

	/**
	 * Other classes reach the running plugin through this, and it returns null before enabling
	 * completes and after disabling.
	 */
	public static WeaponsPlus getInstance() {
		return inst;
	}
}
