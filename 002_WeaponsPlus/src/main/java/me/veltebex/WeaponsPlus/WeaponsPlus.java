/*
 * Bukkit plugin entry point that sets up custom weapon items and a give command. onEnable
 * registers the listener and seeds per-player shooting state for players already online. It then
 * writes default config keys or reads item type ids back from config, names each item and
 * registers its crafting recipe when the config allows it. The item stacks are public, static and
 * mutable, and their material, name and amount are changed in place during enable and by each /wp
 * command. onCommand routes /wp arguments to givePlayerWeapon, which adds the chosen stack to the
 * sender or to a named player.
 */
package me.veltebex.WeaponsPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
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
	Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Created when the class loads; onEnable hands it this plugin through a static field before
	 * registering it for events.
	 */
	static WeaponsPlusListener listener = new WeaponsPlusListener();
	protected static Map<String, Integer> explosiveArrows = new HashMap<String, Integer>();
	protected static Map<UUID, String> gunUsed = new HashMap<UUID, String>();
	/**
	 * Seeded with true for every player online when onEnable runs.
	 */
	protected static Map<Player,Boolean> canShoot = new HashMap<Player,Boolean>();
	/**
	 * Seeded with 0 for every player online when onEnable runs.
	 */
	protected static Map<Player,Integer> machineGunUse = new HashMap<Player,Integer>();
	protected static List<Player> usingFireWhip = new ArrayList<Player>();
	protected static List<Player> usingWhip = new ArrayList<Player>();
	protected static ItemStack woodenStock = new ItemStack(Material.STICK);
	/**
	 * Final only as references: onEnable and givePlayerWeapon change material, display name and
	 * amount on these shared stacks, so every user sees the last values set.
	 */
	public static final ItemStack RIFLE = new ItemStack(Material.IRON_HOE);
	public static final ItemStack MACHINE_GUN = new ItemStack(Material.GOLD_HOE);
	public static final ItemStack RPG_LAUNCHER = new ItemStack(Material.BOW);
	public static final ItemStack RPG = new ItemStack(Material.FIREBALL);
	public static final ItemStack BULLET = new ItemStack(Material.ARROW);
	/**
	 * Same material as BULLET; the two differ only by the display name set in onEnable.
	 */
	public static final ItemStack EXPLOSIVE_ARROW = new ItemStack(Material.ARROW);
	public static final ItemStack GRENADE = new ItemStack(Material.SNOW_BALL);
	public static final ItemStack FIRE_WHIP = new ItemStack(Material.FISHING_ROD);
	/**
	 * Same material as FIRE_WHIP, differing only by display name.
	 */
	public static final ItemStack WHIP = new ItemStack(Material.FISHING_ROD);

	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		// Set before events are registered so the listener holds a plugin reference from its first
		// event.
		WeaponsPlusListener.plugin = this;
		getServer().getPluginManager().registerEvents(listener, this);
		logger.info(getDescription().getName() + " v" + getDescription().getVersion() + " is now enabled!");
		// Players already online when the plugin enables get starting entries: allowed to shoot,
		// with a machine-gun counter of 0.
		if (getServer().getOnlinePlayers() != null) {
			for (Player p : getServer().getOnlinePlayers()) {
				canShoot.put(p, true);
				machineGunUse.put(p, 0);
			}
		}
		
		// Writes the bundled config.yml only if no file exists; the checks below then add crafting
		// or guns if the file lacks them.
		saveDefaultConfig();
		// Master switch for every recipe below; it defaults to true.
		if (!getConfig().contains("crafting")) {
			getConfig().createSection("crafting");
			getConfig().set("crafting", true);
			saveConfig();
		}
		// With no guns section, defaults are written from the stacks' current materials and every
		// item is made craftable; otherwise the five type-id keys override the materials. The
		// explosive arrow, grenade and whips have no type-id key, so they always keep the
		// materials set in their declarations.
		if (!getConfig().contains("guns")) {
			
			//Machine Gun
			getConfig().createSection("guns.machine-gun");
			getConfig().createSection("guns.machine-gun.type-id");
			getConfig().createSection("guns.machine-gun.craftable");
			getConfig().set("guns.machine-gun.type-id", MACHINE_GUN.getTypeId());
			getConfig().set("guns.machine-gun.craftable", true);
			
			//Rifle
			getConfig().createSection("guns.rifle");
			getConfig().createSection("guns.rifle.type-id");
			getConfig().createSection("guns.rifle.craftable");
			getConfig().set("guns.rifle.type-id", RIFLE.getTypeId());
			getConfig().set("guns.rifle.craftable", true);
			
			//RPG Launcher
			getConfig().createSection("guns.rpg-launcher");
			getConfig().createSection("guns.rpg-launcher.type-id");
			getConfig().createSection("guns.rpg-launcher.craftable");
			getConfig().set("guns.rpg-launcher.type-id", RPG_LAUNCHER.getTypeId());
			getConfig().set("guns.rpg-launcher.craftable", true);
			
			//RPG
			getConfig().createSection("guns.rpg");
			getConfig().createSection("guns.rpg.type-id");
			getConfig().createSection("guns.rpg.craftable");
			getConfig().set("guns.rpg.type-id", RPG.getTypeId());
			getConfig().set("guns.rpg.craftable", true);
			
			//Bullets
			getConfig().createSection("guns.bullet");
			getConfig().createSection("guns.bullet.type-id");
			getConfig().createSection("guns.bullet.craftable");
			getConfig().set("guns.bullet.type-id", BULLET.getTypeId());
			getConfig().set("guns.bullet.craftable", true);
			
			//Explosive Arrow
			getConfig().createSection("guns.explosive-arrow");
			getConfig().createSection("guns.explosive-arrow.craftable");
			getConfig().set("guns.explosive-arrow.craftable", true);
			
			//Grenades
			getConfig().createSection("guns.grenade");
			getConfig().createSection("guns.grenade.craftable");
			getConfig().set("guns.grenade.craftable", true);
			
			//Fire Whip
			getConfig().createSection("guns.fire-whip");
			getConfig().createSection("guns.fire-whip.craftable");
			getConfig().set("guns.fire-whip.craftable", true);
			
			//Whip
			getConfig().createSection("guns.whip");
			getConfig().createSection("guns.whip.craftable");
			getConfig().set("guns.whip.craftable", true);
			
			saveConfig();
		}
		else {
			// Runs only when guns already exists, so materials configured on an earlier start take
			// effect before names and recipes are built from these stacks.
			MACHINE_GUN.setTypeId(getConfig().getInt("guns.machine-gun.type-id"));
			RIFLE.setTypeId(getConfig().getInt("guns.rifle.type-id"));
			RPG_LAUNCHER.setTypeId(getConfig().getInt("guns.rpg-launcher.type-id"));
			RPG.setTypeId(getConfig().getInt("guns.rpg.type-id"));
			BULLET.setTypeId(getConfig().getInt("guns.bullet.type-id"));
		}
		
		// Each display name is prefixed with ChatColor.RESET so the visible name begins with
		// formatting reset.
		ItemMeta itemMeta = RIFLE.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Rifle");
		RIFLE.setItemMeta(itemMeta);
		
		itemMeta = MACHINE_GUN.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Machine Gun");
		MACHINE_GUN.setItemMeta(itemMeta);
		
		//Machine Gun Recipe
		ShapedRecipe machineGunRecipe = new ShapedRecipe(MACHINE_GUN);
		// Each string is one crafting grid row and each letter is bound to a material below, so
		// "did" means diamond, iron ingot, diamond across the top row.
		machineGunRecipe.shape("did", "sbw", "idi");
		machineGunRecipe.setIngredient('d', Material.DIAMOND);
		machineGunRecipe.setIngredient('i', Material.IRON_INGOT);
		machineGunRecipe.setIngredient('s', Material.STICK);
		machineGunRecipe.setIngredient('b', Material.STONE_BUTTON);
		machineGunRecipe.setIngredient('w', Material.WOOD);
		
		//RPG Launcher
		itemMeta = RPG_LAUNCHER.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "RPG Launcher");
		RPG_LAUNCHER.setItemMeta(itemMeta);
		ShapedRecipe rpgLauncherRecipe = new ShapedRecipe(RPG_LAUNCHER);
		rpgLauncherRecipe.shape("xxx","lrr","xxx");
		rpgLauncherRecipe.setIngredient('x', Material.IRON_BLOCK);
		rpgLauncherRecipe.setIngredient('l', Material.LEVER);
		rpgLauncherRecipe.setIngredient('r', Material.REDSTONE);		
		
		//RPG
		itemMeta = RPG.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "RPG");
		RPG.setItemMeta(itemMeta);
		ShapedRecipe rpgRecipe = new ShapedRecipe(RPG);
		rpgRecipe.shape("rbr","iti","iti");
		rpgRecipe.setIngredient('r', Material.REDSTONE);
		rpgRecipe.setIngredient('b', Material.STONE_BUTTON);
		rpgRecipe.setIngredient('i', Material.IRON_INGOT);
		rpgRecipe.setIngredient('t', Material.TNT);
		
		//Bullet
		itemMeta = BULLET.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Bullet");
		BULLET.setItemMeta(itemMeta);
		// The stack is at 8 when passed as this recipe's result, so one craft yields 8 bullets;
		// the amount goes back to 1 at the end of onEnable.
		BULLET.setAmount(8);
		ShapedRecipe bulletRecipe = new ShapedRecipe(BULLET);
		// A one-column shape: an iron ingot above gunpowder.
		bulletRecipe.shape("i", "g");
		bulletRecipe.setIngredient('i', Material.IRON_INGOT);
		bulletRecipe.setIngredient('g', Material.SULPHUR);

		//Explosive Arrow
		itemMeta = EXPLOSIVE_ARROW.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Explosive Arrow");
		EXPLOSIVE_ARROW.setItemMeta(itemMeta);
		// Four arrows per craft; like BULLET and GRENADE, the stack is reset to 1 after
		// registration.
		EXPLOSIVE_ARROW.setAmount(4);
		ShapedRecipe explosiveArrowRecipe = new ShapedRecipe(EXPLOSIVE_ARROW);
		explosiveArrowRecipe.shape("tgt", " s ", " f ");
		explosiveArrowRecipe.setIngredient('t', Material.TNT);
		explosiveArrowRecipe.setIngredient('g', Material.FLINT);
		explosiveArrowRecipe.setIngredient('s', Material.STICK);
		explosiveArrowRecipe.setIngredient('f', Material.FEATHER);
		
		//Grenade
		itemMeta = GRENADE.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Grenade");
		GRENADE.setItemMeta(itemMeta);
		GRENADE.setAmount(4);
		ShapedRecipe grenadeRecipe = new ShapedRecipe(GRENADE);
		grenadeRecipe.shape("iti", "tit", "iti");
		grenadeRecipe.setIngredient('i', Material.IRON_INGOT);
		grenadeRecipe.setIngredient('t', Material.TNT);
		
		//Fire Whip
		itemMeta = FIRE_WHIP.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Fire Whip");
		FIRE_WHIP.setItemMeta(itemMeta);
		// Shapeless: a fishing rod and flint and steel anywhere in the grid.
		ShapelessRecipe fireWhipRecipe = new ShapelessRecipe(FIRE_WHIP);
		fireWhipRecipe.addIngredient(Material.FISHING_ROD);
		fireWhipRecipe.addIngredient(Material.FLINT_AND_STEEL);
		
		//Whip
		itemMeta = WHIP.getItemMeta();
		itemMeta.setDisplayName(ChatColor.RESET + "Whip");
		WHIP.setItemMeta(itemMeta);
		// The whip gets two mirrored diagonal shapes, so the rod-and-iron line crafts from either
		// diagonal; both are registered together below.
		ShapedRecipe whipRecipe = new ShapedRecipe(WHIP);
		whipRecipe.shape("  i", " i ", "f  ");
		whipRecipe.setIngredient('i', Material.IRON_INGOT);
		whipRecipe.setIngredient('f', Material.FISHING_ROD);
		ShapedRecipe whipRecipe2 = new ShapedRecipe(WHIP);
		whipRecipe2.shape("f  ", " i ", "  i");
		whipRecipe2.setIngredient('i', Material.IRON_INGOT);
		whipRecipe2.setIngredient('f', Material.FISHING_ROD);
	
		// When crafting is false no recipe is registered, whatever the per-item craftable flags
		// say.
		if (getConfig().getBoolean("crafting")) {
			if (getConfig().getBoolean("guns.rpg-launcher.craftable")) {
				getServer().addRecipe(rpgLauncherRecipe);
			}
			if (getConfig().getBoolean("guns.rpg.craftable")) {
				getServer().addRecipe(rpgRecipe);
			}
			if (getConfig().getBoolean("guns.bullet.craftable")) {
				getServer().addRecipe(bulletRecipe);
			}
			if (getConfig().getBoolean("guns.explosive-arrow.craftable")) {
				getServer().addRecipe(explosiveArrowRecipe);
			}
			if (getConfig().getBoolean("guns.grenade.craftable")) {
				getServer().addRecipe(grenadeRecipe);
			}
			if (getConfig().getBoolean("guns.fire-whip.craftable")) {
				getServer().addRecipe(fireWhipRecipe);
			}
			if (getConfig().getBoolean("guns.whip.craftable")) {
				getServer().addRecipe(whipRecipe);
				getServer().addRecipe(whipRecipe2);
			}
			if (getConfig().getBoolean("guns.machine-gun.craftable")) {
				getServer().addRecipe(machineGunRecipe);
			}
		}
		// Registration is done, so the shared stacks go back to single items before
		// givePlayerWeapon changes their amounts.
		BULLET.setAmount(1);
		EXPLOSIVE_ARROW.setAmount(1);
		GRENADE.setAmount(1);
		
	}

	@Override
	public void onDisable() {
		logger.info(getDescription().getName() + " is now disabled");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Returning false for another label, or for four or more arguments, lets Bukkit reply with
		// the command's usage text.
		if (label.equalsIgnoreCase("wp") && args.length < 4) {
			if (sender instanceof Player) {
				Player player = (Player)sender;
				if (args.length > 0) {
					// args[0] picks the item case-insensitively, and consumables pass canSetAmount
					// as true. An unknown name gives nothing and sends no message, but the command
					// still returns true.
					if (args[0].equalsIgnoreCase("rpglauncher")) {
						givePlayerWeapon(player, WeaponsPlus.RPG_LAUNCHER, args, false);
					}
					else if (args[0].equalsIgnoreCase("rpg")) {
						givePlayerWeapon(player, WeaponsPlus.RPG, args, true);
					}
					else if (args[0].equalsIgnoreCase("bullet")) {
						givePlayerWeapon(player, WeaponsPlus.BULLET, args, true);
					}
					else if (args[0].equalsIgnoreCase("grenade")) {
						givePlayerWeapon(player, WeaponsPlus.GRENADE, args, true);
					}
					else if (args[0].equalsIgnoreCase("explosivearrow")) {
						givePlayerWeapon(player, WeaponsPlus.EXPLOSIVE_ARROW, args, true);
					}
					else if (args[0].equalsIgnoreCase("firewhip")) {
						givePlayerWeapon(player, WeaponsPlus.FIRE_WHIP, args, false);
					}
					else if (args[0].equalsIgnoreCase("whip")) {
						givePlayerWeapon(player, WeaponsPlus.WHIP, args, false);
					}
					else if (args[0].equalsIgnoreCase("machinegun")) {
						givePlayerWeapon(player, WeaponsPlus.MACHINE_GUN, args, false);
					}
					else if (args[0].equalsIgnoreCase("rifle")) {
						givePlayerWeapon(player, WeaponsPlus.RIFLE, args, false);
					}
				}
				else {
					player.sendMessage(ChatColor.DARK_GRAY + "Weapons available:" + "\n" + "rpglauncher, rpg, machinegun, bullet, explosivearrow, grenade, whip, firewhip");
				}
			}
			else {
				// A non-player sender gets nothing back; the error only goes to the server log.
				logger.info(ChatColor.RED + "ERROR: " + ChatColor.DARK_RED + "You must be a player to use this command");
			}
			return true;
		}
		return false;
	}
	/**
	 * Any parse failure counts as false, so "12" and "-3" pass while "1.5" and "3000000000"
	 * (beyond int range) fail.
	 */
	private static boolean isInteger(String s) { //checks if a string can be converted to integer
		try{ 
			Integer.parseInt(s); 
		} catch(Exception e){ 
			return false; 
		}
		return true;
	}
	private static void sendError(CommandSender sender, String msg) { //sends a red error message
		sender.sendMessage(ChatColor.RED + "ERROR: " + ChatColor.DARK_RED + msg);
	}
	/**
	 * args keeps the weapon name at index 0. With only that, 64 of a consumable or 1 of any other
	 * weapon go to the sender. Consumables also accept "/wp bullet 16" (16 to the sender) or "/wp
	 * bullet someone 16" (16 to the online player called someone). For other weapons, extra
	 * arguments are ignored and nothing is given.
	 */
	private void givePlayerWeapon(Player player, ItemStack weapon, String[] args, boolean canSetAmount) {
		PlayerInventory inv = player.getInventory();
		if (args.length == 1) {
			if (canSetAmount) {
				weapon.setAmount(64);
			}
			else {
				weapon.setAmount(1);
			}
			// Because weapon is a shared static stack, the amount set here stays on it after the
			// call.
			inv.addItem(weapon);
		}
		if (canSetAmount) {
			if (args.length == 2) {
				if (isInteger(args[1])) {
					weapon.setAmount(Integer.parseInt(args[1]));
					inv.addItem(weapon);
				}
				else {
					sendError(player, "Amount is not an integer");
				}
			}
			else if (args.length == 3) {
				// The combined check comes first; if both the amount and the player are bad, only
				// the amount error is sent.
				if (isInteger(args[2]) && getServer().getPlayer(args[1]) != null) {
					weapon.setAmount(Integer.parseInt(args[2]));
					Player argplayer = getServer().getPlayer(args[1]);
					argplayer.getInventory().addItem(weapon);
				}
				else if (!isInteger(args[2])) {
					sendError(player, "Amount is not an integer");
				}
				else if (getServer().getPlayer(args[1]) == null) {
					sendError(player, "Not a valid player");
				}
			}
		}
	}
}
