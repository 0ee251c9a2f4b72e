/*
 * Sets up a Bukkit plugin that defines custom weapon and ammo items, registers their crafting
 * recipes, and hands them out through the wp command. When the plugin is enabled, it registers a
 * listener built with this instance and starts metrics. It then fills in missing config keys,
 * applies configured item type ids to three templates, names every template and builds recipes
 * from them. Only the recipes whose craftable flags allow it are added. The static maps and lists
 * hold per-player state in fields visible to the rest of the package, and createExplosion gives
 * that package one explosion call governed by the can-destroy setting.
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
	 * Copied from the can-destroy config key during onEnable and passed to the world as the
	 * block-breaking flag of every explosion made through createExplosion.
	 */
	protected static boolean explosionDamage;
	
	/**
	 * Per-player state shared across the package. Of these, onEnable only seeds canShoot,
	 * machineGunUse and pistolUse, with true, 0 and 0 for each player online at enable time; the
	 * rest start empty here.
	 */
	protected static Map<String, Integer> explosiveArrows = new HashMap<String, Integer>();
	protected static Map<UUID, String> gunUsed = new HashMap<UUID, String>();
	protected static Map<Player, Boolean> canShoot = new HashMap<Player, Boolean>();
	protected static Map<Player, Integer> machineGunUse = new HashMap<Player, Integer>();
	protected static Map<Player, Integer> pistolUse = new HashMap<Player, Integer>();
	protected static Map<Player, ItemStack> putItemBack = new HashMap<Player, ItemStack>();
	protected static Map<Player, ItemStack> invBeforeBow = new HashMap<Player, ItemStack>();
	protected static Map<String, ItemStack> replacedHelms = new HashMap<String, ItemStack>();

	protected static List<Player> usingFireWhip = new ArrayList<Player>();
	protected static List<Player> usingWhip = new ArrayList<Player>();
	protected static List<Player> usingExplosiveArrow = new ArrayList<Player>();
	protected static List<Player> usingBullet = new ArrayList<Player>();
	protected static List<String> cantShootMusket = new ArrayList<String>();
	protected static List<String> cantShootMachineGun = new ArrayList<String>();
	protected static List<String> cantShootRpg = new ArrayList<String>();
	protected static List<String> cantShootPistol = new ArrayList<String>();
	
	protected static Map<Player, Player> whipDeaths = new HashMap<>();
	
	/**
	 * Template stacks are shared by every caller. onEnable gives them display names and sets their
	 * recipe amounts, and givePlayerWeapon later changes their amount in place, so the amount a
	 * template holds is whatever was last set on it.
	 */
	public static final ItemStack RIFLE = new ItemStack(Material.IRON_HOE);
	public static final ItemStack MACHINE_GUN = new ItemStack(Material.GOLD_HOE);
	public static final ItemStack RPG_LAUNCHER = new ItemStack(Material.BOW);
	public static final ItemStack RPG = new ItemStack(Material.FIREBALL);
	public static final ItemStack BULLET = new ItemStack(Material.ARROW);
	public static final ItemStack EXPLOSIVE_ARROW = new ItemStack(Material.ARROW);
	public static final ItemStack FIRE_ARROW = new ItemStack(Material.ARROW);
	public static final ItemStack GRENADE = new ItemStack(Material.SNOW_BALL);
	public static final ItemStack FIRE_WHIP = new ItemStack(Material.FISHING_ROD);
	public static final ItemStack WHIP = new ItemStack(Material.FISHING_ROD);
	public static final ItemStack PISTOL = new ItemStack(Material.STICK);
	public static final ItemStack MUSKET_BALL = new ItemStack(Material.SNOW_BALL);
	/**
	 * There is one musket per sword material. Each variant's recipe uses the matching sword, so
	 * the array order also fixes which sword crafts which musket. The command hands out index 4,
	 * the diamond variant.
	 */
	public static final ItemStack[] MUSKETS = { new ItemStack(Material.WOOD_SWORD), new ItemStack(Material.STONE_SWORD), new ItemStack(Material.IRON_SWORD), new ItemStack(Material.GOLD_SWORD), new ItemStack(Material.DIAMOND_SWORD) };
	
	@Override
	public void onEnable() {
		// The listener receives this plugin instance. It is registered before any config key is
		// checked or any template is named.
		getServer().getPluginManager().registerEvents(new WeaponsPlusListener(this), this);
		// A metrics failure that throws IOException is logged as a warning and does not stop the
		// rest of enabling.
		try {
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {
			getLogger().log(Level.WARNING, "Failed to submit plugin metrics.");
		}
		
		// Players already online when the plugin enables, for example after a reload, get their
		// shooting state seeded here, since nothing else in this class adds them.
		if (getServer().getOnlinePlayers() != null) {
			for (Player p : getServer().getOnlinePlayers()) {
				canShoot.put(p, true);
				machineGunUse.put(p, 0);
				pistolUse.put(p, 0);
			}
		}
			
		// Writes the bundled default config only if no config file exists yet. The checks below
		// then add any keys that file lacks.
		saveDefaultConfig();
		
		// Each block adds one missing key with a default of true and saves immediately, so an
		// existing config keeps its values and only gains absent entries.
		if (!getConfig().contains("crafting")) {
			getConfig().createSection("crafting");
			getConfig().set("crafting", true);
			saveConfig();
		}
		
		if (!getConfig().contains("can-destroy")) {
			getConfig().createSection("can-destroy");
			getConfig().set("can-destroy", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.musket-ball")) {
			getConfig().createSection("guns.musket-ball");
			getConfig().createSection("guns.musket-ball.craftable");
			getConfig().set("guns.musket-ball.craftable", true);
			saveConfig();
		}
		
		// Only the machine gun, RPG launcher and pistol get a type-id key. Its default is the
		// numeric id of the template's current material, here the gold hoe.
		if (!getConfig().contains("guns.machine-gun")) {
			getConfig().createSection("guns.machine-gun");
			getConfig().createSection("guns.machine-gun.type-id");
			getConfig().createSection("guns.machine-gun.craftable");
			getConfig().set("guns.machine-gun.type-id", MACHINE_GUN.getTypeId());
			getConfig().set("guns.machine-gun.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.musket")) {
			getConfig().createSection("guns.musket");
			getConfig().createSection("guns.musket.craftable");
			getConfig().set("guns.musket.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.rpg-launcher")) {
			getConfig().createSection("guns.rpg-launcher");
			getConfig().createSection("guns.rpg-launcher.type-id");
			getConfig().createSection("guns.rpg-launcher.craftable");
			getConfig().set("guns.rpg-launcher.type-id", RPG_LAUNCHER.getTypeId());
			getConfig().set("guns.rpg-launcher.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.rpg")) {
			getConfig().createSection("guns.rpg");
			getConfig().createSection("guns.rpg.craftable");
			getConfig().set("guns.rpg.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.bullet")) {
			getConfig().createSection("guns.bullet");
			getConfig().createSection("guns.bullet.craftable");
			getConfig().set("guns.bullet.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.explosive-arrow")) {
			getConfig().createSection("guns.explosive-arrow");
			getConfig().createSection("guns.explosive-arrow.craftable");
			getConfig().set("guns.explosive-arrow.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.grenade")) {
			getConfig().createSection("guns.grenade");
			getConfig().createSection("guns.grenade.craftable");
			getConfig().set("guns.grenade.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.fire-whip")) {
			getConfig().createSection("guns.fire-whip");
			getConfig().createSection("guns.fire-whip.craftable");
			getConfig().set("guns.fire-whip.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.whip")) {
			getConfig().createSection("guns.whip");
			getConfig().createSection("guns.whip.craftable");
			getConfig().set("guns.whip.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns.pistol")) {
			getConfig().createSection("guns.pistol");
			getConfig().createSection("guns.pistol.type-id");
			getConfig().createSection("guns.pistol.craftable");
			getConfig().set("guns.pistol.type-id", PISTOL.getTypeId());
			getConfig().set("guns.pistol.craftable", true);
			saveConfig();
		}
		
		if (!getConfig().contains("guns")) {
			getConfig().createSection("guns.musket-ball");
			getConfig().createSection("guns.musket-ball.craftable");
			getConfig().set("guns.musket-ball.craftable", true);
			getConfig().createSection("guns.machine-gun");
			getConfig().createSection("guns.machine-gun.type-id");
			getConfig().createSection("guns.machine-gun.craftable");
			getConfig().set("guns.machine-gun.type-id", MACHINE_GUN.getTypeId());
			getConfig().set("guns.machine-gun.craftable", true);
			getConfig().createSection("guns.musket");
			getConfig().createSection("guns.musket.craftable");
			getConfig().set("guns.musket.craftable", true);
			getConfig().createSection("guns.rpg-launcher");
			getConfig().createSection("guns.rpg-launcher.type-id");
			getConfig().createSection("guns.rpg-launcher.craftable");
			getConfig().set("guns.rpg-launcher.type-id", RPG_LAUNCHER.getTypeId());
			getConfig().set("guns.rpg-launcher.craftable", true);
			getConfig().createSection("guns.rpg");
			getConfig().createSection("guns.rpg.craftable");
			getConfig().set("guns.rpg.craftable", true);
			getConfig().createSection("guns.bullet");
			getConfig().createSection("guns.bullet.craftable");
			getConfig().set("guns.bullet.craftable", true);
			getConfig().createSection("guns.explosive-arrow");
			getConfig().createSection("guns.explosive-arrow.craftable");
			getConfig().set("guns.explosive-arrow.craftable", true);
			getConfig().createSection("guns.grenade");
			getConfig().createSection("guns.grenade.craftable");
			getConfig().set("guns.grenade.craftable", true);
			getConfig().createSection("guns.fire-whip");
			getConfig().createSection("guns.fire-whip.craftable");
			getConfig().set("guns.fire-whip.craftable", true);
			getConfig().createSection("guns.whip");
			getConfig().createSection("guns.whip.craftable");
			getConfig().set("guns.whip.craftable", true);
			getConfig().createSection("guns.pistol");
			getConfig().createSection("guns.pistol.type-id");
			getConfig().createSection("guns.pistol.craftable");
			getConfig().set("guns.pistol.type-id", PISTOL.getTypeId());
			getConfig().set("guns.pistol.craftable", true);
			saveConfig();
		}
		else {
			// Configured type ids replace the template materials before any display name or recipe
			// is built below. That way the named item and its recipe result both use the
			// configured material. For example, a changed guns.pistol.type-id makes PISTOL that
			// material before pistolMeta is read from it.
			MACHINE_GUN.setTypeId(getConfig().getInt("guns.machine-gun.type-id"));
			RPG_LAUNCHER.setTypeId(getConfig().getInt("guns.rpg-launcher.type-id"));
			PISTOL.setTypeId(getConfig().getInt("guns.pistol.type-id"));
		}
		
		// Read after the default checks, so the key is present unless the file was edited to
		// remove it between save and load.
		explosionDamage = getConfig().getBoolean("can-destroy");
		
		ItemMeta musketBallMeta = MUSKET_BALL.getItemMeta();
		musketBallMeta.setDisplayName(ChatColor.RESET + "Musket Ball");
		MUSKET_BALL.setItemMeta(musketBallMeta);
		// The amount is set to 4 before the recipe is built from this stack, so the recipe result
		// carries a count of 4. It is reset to 1 after all recipes are added.
		MUSKET_BALL.setAmount(4);
		
		ShapedRecipe musketBallRecipe = new ShapedRecipe(MUSKET_BALL);
		// A two-by-two grid: two iron ingots on the top row and two SULPHUR on the bottom.
		musketBallRecipe.shape("ii", "gg");
		musketBallRecipe.setIngredient('i', Material.IRON_INGOT);
		musketBallRecipe.setIngredient('g', Material.SULPHUR);
		
		ItemMeta machineGunMeta = MACHINE_GUN.getItemMeta();
		machineGunMeta.setDisplayName(ChatColor.RESET + "Machine Gun");
		MACHINE_GUN.setItemMeta(machineGunMeta);
		
		ShapedRecipe machineGunRecipe = new ShapedRecipe(MACHINE_GUN);
		// Three rows: diamonds at the corners with iron between them on the top and bottom, and
		// stick, stone button and wood across the middle.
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
		// Trailing spaces mark empty slots, so the stick sits only under the diamond at the left
		// of the row.
		pistolRecipe.shape("dii", "s  ");
		pistolRecipe.setIngredient('d', Material.DIAMOND);
		pistolRecipe.setIngredient('i', Material.IRON_INGOT);
		pistolRecipe.setIngredient('s', Material.STICK);
		
		ItemMeta rpgLauncherMeta = RPG_LAUNCHER.getItemMeta();
		rpgLauncherMeta.setDisplayName(ChatColor.RESET + "RPG Launcher");
		RPG_LAUNCHER.setItemMeta(rpgLauncherMeta);
		
		ShapedRecipe rpgLauncherRecipe = new ShapedRecipe(RPG_LAUNCHER);
		// Iron blocks fill the top and bottom rows, and the middle row is a lever followed by two
		// redstone.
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
		
		ShapedRecipe[] musketRecipes = { new ShapedRecipe(MUSKETS[0]), new ShapedRecipe(MUSKETS[1]), new ShapedRecipe(MUSKETS[2]), new ShapedRecipe(MUSKETS[3]), new ShapedRecipe(MUSKETS[4]) };
		
		// Each musket template is paired by index with its recipe. Both arrays have five entries,
		// so index i always names the same sword material in each.
		for (int i = 0; i < MUSKETS.length; i++) {
			ItemMeta meta = MUSKETS[i].getItemMeta();
			meta.setDisplayName(ChatColor.RESET + "Musket w/ Bayonet");
			MUSKETS[i].setItemMeta(meta);
			musketRecipes[i].shape("pbs", "w  ");
			musketRecipes[i].setIngredient('p', Material.WOOD);
			musketRecipes[i].setIngredient('b', Material.STONE_BUTTON);
			// The sword slot uses the template's own material. For example, index 0 needs a wooden
			// sword and yields the wooden-sword musket.
			musketRecipes[i].setIngredient('s', MUSKETS[i].getType());
			musketRecipes[i].setIngredient('w', Material.STICK);
		}
		
		ItemMeta bulletMeta = BULLET.getItemMeta();
		bulletMeta.setDisplayName(ChatColor.RESET + "Bullet");
		BULLET.setItemMeta(bulletMeta);
		// The count of 8 is for the recipe result only; it is reset to 1 near the end of onEnable.
		BULLET.setAmount(8);
		
		ShapedRecipe bulletRecipe = new ShapedRecipe(BULLET);
		bulletRecipe.shape("i", "g");
		bulletRecipe.setIngredient('i', Material.IRON_INGOT);
		bulletRecipe.setIngredient('g', Material.SULPHUR);
		
		ItemMeta explosiveArrowMeta = EXPLOSIVE_ARROW.getItemMeta();
		explosiveArrowMeta.setDisplayName(ChatColor.RESET + "Explosive Arrow");
		EXPLOSIVE_ARROW.setItemMeta(explosiveArrowMeta);
		EXPLOSIVE_ARROW.setAmount(4);
		
		ShapedRecipe explosiveArrowRecipe = new ShapedRecipe(EXPLOSIVE_ARROW);
		// TNT, flint and TNT on top, then a stick and a feather down the centre column.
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
		// A checkerboard of five iron ingots and four TNT filling the whole grid.
		grenadeRecipe.shape("iti", "tit", "iti");
		grenadeRecipe.setIngredient('i', Material.IRON_INGOT);
		grenadeRecipe.setIngredient('t', Material.TNT);
		
		ItemMeta fireWhipMeta = FIRE_WHIP.getItemMeta();
		fireWhipMeta.setDisplayName(ChatColor.RESET + "Fire Whip");
		FIRE_WHIP.setItemMeta(fireWhipMeta);
		
		// Shapeless, so the rod and the flint and steel can sit in any slots.
		ShapelessRecipe fireWhipRecipe = new ShapelessRecipe(FIRE_WHIP);
		fireWhipRecipe.addIngredient(Material.FISHING_ROD);
		fireWhipRecipe.addIngredient(Material.FLINT_AND_STEEL);
		
		ItemMeta whipMeta = WHIP.getItemMeta();
		whipMeta.setDisplayName(ChatColor.RESET + "Whip");
		WHIP.setItemMeta(whipMeta);
		
		// The rod is at the bottom left with iron rising to the top right. The second recipe
		// mirrors this vertically, so both diagonal layouts craft the same whip.
		ShapedRecipe whipRecipe = new ShapedRecipe(WHIP);
		whipRecipe.shape("  i", " i ", "f  ");
		whipRecipe.setIngredient('i', Material.IRON_INGOT);
		whipRecipe.setIngredient('f', Material.FISHING_ROD);
		
		ShapedRecipe whipRecipe2 = new ShapedRecipe(WHIP);
		whipRecipe2.shape("f  ", " i ", "  i");
		whipRecipe2.setIngredient('i', Material.IRON_INGOT);
		whipRecipe2.setIngredient('f', Material.FISHING_ROD);
		
		// The crafting key is a master switch. When it is false, no recipe is added whatever the
		// per-item craftable flags say. When it is true, each item still needs its own flag.
		if (getConfig().getBoolean("crafting")) {	
			if (getConfig().getBoolean("guns.rpg-launcher.craftable"))
				getServer().addRecipe(rpgLauncherRecipe);
			if (getConfig().getBoolean("guns.rpg.craftable"))
				getServer().addRecipe(rpgRecipe);
			if (getConfig().getBoolean("guns.bullet.craftable"))
				getServer().addRecipe(bulletRecipe);
			if (getConfig().getBoolean("guns.explosive-arrow.craftable"))
				getServer().addRecipe(explosiveArrowRecipe);
			if (getConfig().getBoolean("guns.grenade.craftable"))
				getServer().addRecipe(grenadeRecipe);
			if (getConfig().getBoolean("guns.fire-whip.craftable"))
				getServer().addRecipe(fireWhipRecipe);
			if (getConfig().getBoolean("guns.whip.craftable")) {
				getServer().addRecipe(whipRecipe);
				// Both mirrored whip layouts are governed by the single whip flag.
				getServer().addRecipe(whipRecipe2);
			}
			if (getConfig().getBoolean("guns.musket.craftable")) {
				// All five musket recipes share the one musket flag.
				for (int i = 0; i < musketRecipes.length; i++)
					getServer().addRecipe(musketRecipes[i]);
			}
			if (getConfig().getBoolean("guns.musket-ball.craftable"))
				getServer().addRecipe(musketBallRecipe);
			if (getConfig().getBoolean("guns.pistol.craftable"))
				getServer().addRecipe(pistolRecipe);
			if (getConfig().getBoolean("guns.machine-gun.craftable"))
				getServer().addRecipe(machineGunRecipe);
		}
		
		// These four stacks had counts above one only so their recipes would yield several items.
		// Setting them back to 1 makes the templates start from a single item for later use.
		BULLET.setAmount(1);
		EXPLOSIVE_ARROW.setAmount(1);
		GRENADE.setAmount(1);
		MUSKET_BALL.setAmount(1);
		getLogger().log(Level.INFO, "v" + getDescription().getVersion() + " is now enabled.");
	}
	
	@Override
	public void onDisable() {
		// Only logs the version; the static maps, lists and templates keep their contents.
		getLogger().log(Level.INFO, "v" + getDescription().getVersion() + " is now disabled.");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Handles only the wp label with at most three arguments. Any other case returns false,
		// which lets Bukkit show the command's usage message.
		if (label.equalsIgnoreCase("wp") && args.length < 4) {
			// With no arguments, the item list is sent to any sender, including the console.
			// Giving items needs a player sender.
			if (args.length < 1) {
				sender.sendMessage(ChatColor.DARK_GRAY + "Items available:\nrpglauncher, rpg, pistol, machinegun, bullet, explosivearrow, grenade, whip, firewhip, musket, musketball");
				return true;
			}
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "You must be a player to use this command.");
				return true;
			}
			Player player = (Player)sender;
			// Names are matched ignoring case. The last argument marks ammo-like items whose
			// amount can be chosen, while weapons are always given singly. An unmatched name falls
			// through to return true with no message.
			if (args[0].equalsIgnoreCase("rpglauncher"))
				givePlayerWeapon(player, RPG_LAUNCHER, args, false);
			else if (args[0].equalsIgnoreCase("rpg"))
				givePlayerWeapon(player, RPG, args, true);
			else if (args[0].equalsIgnoreCase("bullet"))
				givePlayerWeapon(player, BULLET, args, true);
			else if (args[0].equalsIgnoreCase("grenade"))
				givePlayerWeapon(player, GRENADE, args, true);
			else if (args[0].equalsIgnoreCase("explosivearrow"))
				givePlayerWeapon(player, EXPLOSIVE_ARROW, args, true);
			else if (args[0].equalsIgnoreCase("firewhip"))
				givePlayerWeapon(player, FIRE_WHIP, args, false);
			else if (args[0].equalsIgnoreCase("whip"))
				givePlayerWeapon(player, WHIP, args, false);
			else if (args[0].equalsIgnoreCase("machinegun"))
				givePlayerWeapon(player, MACHINE_GUN, args, false);
			else if (args[0].equalsIgnoreCase("rifle"))
				givePlayerWeapon(player, RIFLE, args, false);
			else if (args[0].equalsIgnoreCase("pistol"))
				givePlayerWeapon(player, PISTOL, args, false);
			else if (args[0].equalsIgnoreCase("musket"))
				givePlayerWeapon(player, MUSKETS[4], args, false);
			else if (args[0].equalsIgnoreCase("musketball"))
				givePlayerWeapon(player, MUSKET_BALL, args, true);
			return true;
		}
		else
			return false;
	}

	/**
	 * Handles the argument count after the item name. With one argument, the sender gets a full
	 * stack of 64 for amount-settable items, or one item otherwise. With two, the second is the
	 * amount for the sender. With three, the second names an online player and the third the
	 * amount for them. Weapons that cannot set an amount ignore two- and three-argument forms. For
	 * example, wp grenade 10 sets GRENADE to 10 and adds it to the sender.
	 */
	private void givePlayerWeapon(Player player, ItemStack weapon, String[] args, boolean canSetAmount) {
		PlayerInventory inv = player.getInventory();
		if (args.length == 1) {
			// The amount is set on the shared template itself, so it stays changed after this call
			// returns.
			if (canSetAmount)
				weapon.setAmount(64);
			else
				weapon.setAmount(1);
			if (weapon.equals(WHIP))
				inv.addItem(WHIP);
			else
				inv.addItem(weapon);
		}
		else if (canSetAmount) {
			if (args.length == 2) {
				try {
					// If parsing fails, the amount is left unchanged and nothing is given, and the
					// sender gets the error message.
					weapon.setAmount(Integer.parseInt(args[1]));
					inv.addItem(weapon);
				}
				catch (NumberFormatException e) {
					player.sendMessage(ChatColor.RED + "Amount is not an integer.");
				}
			}
			else if (args.length == 3) {
				// Looks the player up by the given name. A null result means no matching player is
				// online, and the method returns before parsing the amount.
				Player argplayer = getServer().getPlayer(args[1]);
				if (argplayer == null) {
					player.sendMessage(ChatColor.RED + "Player is not online.");
					return;
				}
				try {
					weapon.setAmount(Integer.parseInt(args[2]));
					// The items go to the named player's inventory, while error messages still go
					// to the sender.
					argplayer.getInventory().addItem(weapon);
				}
				catch (NumberFormatException e) {
					player.sendMessage(ChatColor.RED + "Amount is not an integer.");
				}
			}
		}
	}
	
	/**
	 * Explodes at the location's coordinates in its world with fire disabled. Block breaking
	 * follows explosionDamage. A null power throws NullPointerException when it is unboxed to a
	 * float.
	 */
	public static void createExplosion(Location location, Float power) {
		location.getWorld().createExplosion(location.getX(), location.getY(), location.getZ(), power, false, explosionDamage);
	}
}
