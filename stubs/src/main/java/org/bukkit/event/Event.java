// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: something that happened on the server, which a handler may cancel.
 */
public class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * What a handler decided about an action.
	 */
	public enum Result {
		DENY, DEFAULT, ALLOW
	}
}
