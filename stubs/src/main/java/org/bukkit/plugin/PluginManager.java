// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit API: loads, enables and disables plug-ins, and hands each event to
 * every handler of an enabled plug-in that takes it.
 */
public class PluginManager {
	private final Server server;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<Listener, JavaPlugin>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Loads a plug-in from its jar or classes folder: plugin.yml names the main class, which
	 * gets its description and its folder under plugins/.
	 */
	public JavaPlugin loadPlugin(File file) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() },
				getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(
				loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = JavaPlugin.load(loader.loadClass(description.getMain()));
		plugin.init(server, description,
				new File(server.getFolder(), "plugins/" + description.getName()));
		plugins.add(plugin);
		return plugin;
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(true);
	}

	public void disablePlugin(JavaPlugin plugin) {
		plugin.setEnabled(false);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	/**
	 * A handler that throws is logged, as a server does, and the others still run.
	 */
	public void callEvent(Event event) {
		for (Map.Entry<Listener, JavaPlugin> entry : listeners.entrySet()) {
			if (!entry.getValue().isEnabled()) {
				continue;
			}
			for (Method m : entry.getKey().getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class)
						&& m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(entry.getKey(), event);
					} catch (InvocationTargetException e) {
						Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass event "
								+ event.getClass().getSimpleName() + " to "
								+ entry.getValue().getDescription().getName(), e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
