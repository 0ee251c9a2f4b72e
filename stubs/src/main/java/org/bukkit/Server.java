// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server, made on a folder: one world, its players, recipes, plug-ins
 * and scheduler. It becomes Bukkit's server, prints and keeps what is logged, lets players join
 * and quit, and hands commands to the plug-in that declares them.
 */
public class Server {
	private final File folder;
	private final World world = new World();
	private final List<Player> players = new ArrayList<Player>();
	private final List<Recipe> recipes = new ArrayList<Recipe>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<String> log = new ArrayList<String>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			Logger.getLogger("Minecraft").info(message);
		}
	};

	public Server(File folder) {
		this.folder = folder;
		Logger root = Logger.getLogger("");
		for (Handler h : root.getHandlers()) {
			root.removeHandler(h);
		}
		root.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(System.out);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
		Bukkit.setServer(this);
	}

	public File getFolder() {
		return folder;
	}

	public List<String> getLog() {
		return log;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public List<World> getWorlds() {
		return Arrays.asList(world);
	}

	public List<Player> getOnlinePlayers() {
		return players;
	}

	public Player getPlayer(String name) {
		for (Player p : players) {
			if (p.getName().equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	public boolean addRecipe(Recipe recipe) {
		return recipes.add(recipe);
	}

	public List<Recipe> getRecipes() {
		return recipes;
	}

	/**
	 * A player joins at the world's spawn.
	 */
	public Player join(String name, boolean op) {
		Player player = new Player(name, op);
		player.teleport(new Location(world, 0, 64, 0));
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		player.remove();
	}

	/**
	 * Hands a command line to the enabled plug-in whose plugin.yml declares it; when that
	 * plug-in's onCommand returns false, the sender gets the command's usage.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Map<String, Object> command = plugin.getDescription().getCommands().get(words[0]);
			if (command == null || !plugin.isEnabled()) {
				continue;
			}
			if (!plugin.onCommand(sender, new Command(words[0]), words[0],
					Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
			}
			return true;
		}
		return false;
	}
}
