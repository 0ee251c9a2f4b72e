// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * Stand-in for the Bukkit API: someone takes the result of a recipe from a crafting grid.
 */
public class CraftItemEvent extends Event {
	private final HumanEntity whoClicked;
	private final Recipe recipe;
	private final ItemStack currentItem;
	private final CraftingInventory inventory = new CraftingInventory();
	private Result result = Result.DEFAULT;

	public CraftItemEvent(HumanEntity whoClicked, Recipe recipe, ItemStack currentItem) {
		this.whoClicked = whoClicked;
		this.recipe = recipe;
		this.currentItem = currentItem;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public Recipe getRecipe() {
		return recipe;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public CraftingInventory getInventory() {
		return inventory;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
