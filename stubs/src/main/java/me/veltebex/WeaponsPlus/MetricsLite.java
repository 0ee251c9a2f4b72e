// Stand-in for the MetricsLite statistics client, which no registry serves.
package me.veltebex.WeaponsPlus;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the MetricsLite plug-in statistics client, which no registry serves. It sends
 * nothing.
 */
public class MetricsLite {
	private final JavaPlugin plugin;

	public MetricsLite(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		return false;
	}
}
