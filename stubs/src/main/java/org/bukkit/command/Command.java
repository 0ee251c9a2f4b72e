// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.command;

/**
 * Stand-in for the Bukkit API: a command a plug-in declares.
 */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
