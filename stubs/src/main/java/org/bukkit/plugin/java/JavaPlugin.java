// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for the Bukkit API: the base of a plug-in, with its description, its config.yml in its
 * data folder, and its logger.
 */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled;
	private static boolean loading;

	/**
	 * Done by the server that loads the plug-in: makes its main class. A plug-in made in any
	 * other way, such as by its own code, is refused, as a server refuses it.
	 */
	public static JavaPlugin load(Class<?> main) throws ReflectiveOperationException {
		loading = true;
		try {
			return (JavaPlugin) main.getDeclaredConstructor().newInstance();
		} finally {
			loading = false;
		}
	}

	protected JavaPlugin() {
		if (!loading) {
			throw new IllegalStateException("A plug-in is made only by the server that loads it");
		}
		loading = false;
	}

	/**
	 * Done by the server that loads the plug-in.
	 */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Enables the plug-in, calling onEnable, or disables it, calling onDisable.
	 */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	private File configFile() {
		return new File(dataFolder, "config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = FileConfiguration.loadConfiguration(configFile());
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config to " + configFile(), e);
		}
	}

	/**
	 * Copies the jar's config.yml when there is no file yet.
	 */
	public void saveDefaultConfig() {
		if (configFile().exists()) {
			return;
		}
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile().toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
