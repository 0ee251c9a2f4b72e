// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for the Bukkit API: a stack of items. Two stacks are equal when their type, amount,
 * durability and display name are.
 */
public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public void setTypeId(int id) {
		type = Material.getMaterial(id);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	/**
	 * A copy of the meta, or null for air.
	 */
	public ItemMeta getItemMeta() {
		if (type == Material.AIR) {
			return null;
		}
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
	}

	public boolean hasItemMeta() {
		return meta != null && meta.hasDisplayName();
	}

	/**
	 * The stand-in enchants nothing.
	 */
	public boolean containsEnchantment(Enchantment enchantment) {
		return false;
	}

	private String displayName() {
		return meta == null ? null : meta.getDisplayName();
	}

	/**
	 * Equal but for the amount.
	 */
	public boolean isSimilar(ItemStack other) {
		if (other == null || other.type != type || other.durability != durability) {
			return false;
		}
		String name = displayName();
		return name == null ? other.displayName() == null : name.equals(other.displayName());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o)
				&& ((ItemStack) o).amount == amount;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.durability = durability;
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public String toString() {
		String name = displayName();
		return type + " x " + amount + (name == null ? "" : " \"" + name + "\"");
	}
}
