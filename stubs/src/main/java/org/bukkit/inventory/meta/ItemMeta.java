// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.inventory.meta;

/**
 * Stand-in for the Bukkit API: an item's meta, here its display name.
 */
public class ItemMeta implements Cloneable {
	private String displayName;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean hasDisplayName() {
		return displayName != null;
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		return copy;
	}
}
