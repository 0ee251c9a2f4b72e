// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

/**
 * Stand-in for the Bukkit API: a player, who keeps what is sent to them. An op has every
 * permission; others have the nodes granted to them, case ignored.
 */
public class Player extends HumanEntity implements CommandSender {
	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final List<String> messages = new ArrayList<String>();
	private int inventoryUpdates;

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String node) {
		return op || permissions.contains(node.toLowerCase());
	}

	public void grant(String node) {
		permissions.add(node.toLowerCase());
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	/**
	 * A player whom the damage leaves at no health dies: the server hands the death to the
	 * plug-ins and logs its message.
	 */
	@Override
	public void damage(double amount) {
		boolean alive = getHealth() > 0;
		super.damage(amount);
		if (alive && getHealth() == 0) {
			PlayerDeathEvent death = new PlayerDeathEvent(this, name + " died");
			Bukkit.getServer().getPluginManager().callEvent(death);
			Logger.getLogger("Minecraft").info(death.getDeathMessage());
		}
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	/**
	 * Sends the inventory to the player's client again.
	 */
	public void updateInventory() {
		inventoryUpdates++;
	}

	public int getInventoryUpdates() {
		return inventoryUpdates;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	/**
	 * A new projectile of that type, shot by this player from where they stand at unit speed.
	 */
	public <T extends Projectile> T launchProjectile(Class<T> type) {
		T projectile;
		try {
			projectile = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		projectile.shooter = this;
		projectile.setVelocity(new Vector(0, 0, 1));
		projectile.teleport(getLocation());
		return projectile;
	}
}
