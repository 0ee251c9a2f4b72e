// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stand-in for the Bukkit API: a thing in a world, known by its UUID.
 */
public class Entity {
	private final UUID uniqueId = UUID.randomUUID();
	private Location location;

	public UUID getUniqueId() {
		return uniqueId;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	/**
	 * Puts the entity at that location, in that location's world.
	 */
	public void teleport(Location location) {
		if (this.location != null) {
			remove();
		}
		this.location = location;
		location.getWorld().getEntities().add(this);
	}

	public void remove() {
		getWorld().getEntities().remove(this);
	}
}
