// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: a crafting grid, whose matrix holds the ingredients laid in it.
 */
public class CraftingInventory {
	private ItemStack[] matrix = new ItemStack[9];

	public ItemStack[] getMatrix() {
		return matrix;
	}

	public void setMatrix(ItemStack[] matrix) {
		this.matrix = matrix;
	}
}
