// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit;

/**
 * Stand-in for the Bukkit API: chat colours, printed as § and their code.
 */
public enum ChatColor {
	DARK_RED('4'), DARK_GRAY('8'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
