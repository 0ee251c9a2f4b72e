// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: a player's 36 slots, the first one held. Stacks hold up to 64.
 */
public class PlayerInventory {
	private final ItemStack[] contents = new ItemStack[36];

	public ItemStack[] getContents() {
		return contents;
	}

	/**
	 * Whether a stack equal to the item, amount included, is here.
	 */
	public boolean contains(ItemStack item) {
		for (ItemStack stack : contents) {
			if (item.equals(stack)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tops up the stacks like each item to 64, then puts copies in free slots.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (ItemStack stack : contents) {
				if (left > 0 && item.isSimilar(stack) && stack.getAmount() < 64) {
					int n = Math.min(left, 64 - stack.getAmount());
					stack.setAmount(stack.getAmount() + n);
					left -= n;
				}
			}
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (contents[i] == null) {
					contents[i] = item.clone();
					contents[i].setAmount(Math.min(left, 64));
					left -= contents[i].getAmount();
				}
			}
		}
	}

	/**
	 * Takes each item's amount from the stacks like it.
	 */
	public void removeItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < contents.length && left > 0; i++) {
				if (item.isSimilar(contents[i])) {
					int n = Math.min(left, contents[i].getAmount());
					contents[i].setAmount(contents[i].getAmount() - n);
					left -= n;
					if (contents[i].getAmount() == 0) {
						contents[i] = null;
					}
				}
			}
		}
	}

	/**
	 * The live stack in the held slot, or air.
	 */
	public ItemStack getItemInHand() {
		return contents[0] == null ? new ItemStack(Material.AIR) : contents[0];
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item;
	}
}
