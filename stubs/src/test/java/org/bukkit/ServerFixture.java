// Test fixture on the stand-in server, shared by the three parts' tests.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * The tests' server: each test loads the part's plug-in from target/classes into a new stand-in
 * server, enables it, and joins Steve, an op, and Alex, who is not.
 */
public abstract class ServerFixture {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected Server server;
	protected JavaPlugin plugin;
	protected Player steve;
	protected Player alex;

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot());
		plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
		server.getPluginManager().enablePlugin(plugin);
		steve = server.join("Steve", true);
		alex = server.join("Alex", false);
	}

	/**
	 * Lets the pending tasks run, since the plug-in keeps its state in static fields.
	 */
	@After
	public void stop() {
		server.getScheduler().tick(200);
	}

	/**
	 * Sets a config value and starts a new server on the same folder.
	 */
	protected void restart(String path, Object value) throws Exception {
		stop();
		server.getPluginManager().disablePlugin(plugin);
		plugin.getConfig().set(path, value);
		plugin.saveConfig();
		start();
	}

	protected <E extends Event> E call(E event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	protected PlayerInteractEvent click(Player p) {
		return call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR));
	}

	protected Fish cast(Player p) {
		Fish hook = p.launchProjectile(Fish.class);
		call(new ProjectileLaunchEvent(hook));
		return hook;
	}

	protected <T> List<T> inWorld(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Entity e : server.getWorlds().get(0).getEntities()) {
			if (type.isInstance(e)) {
				found.add(type.cast(e));
			}
		}
		return found;
	}

	protected List<World.Explosion> explosions() {
		return server.getWorlds().get(0).getExplosions();
	}

	/**
	 * How many items like that one the player has.
	 */
	protected int amount(Player p, ItemStack like) {
		int n = 0;
		for (ItemStack s : p.getInventory().getContents()) {
			if (like.isSimilar(s)) {
				n += s.getAmount();
			}
		}
		return n;
	}

	protected static String last(List<String> lines) {
		return lines.get(lines.size() - 1);
	}
}
