// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: a recipe whose ingredients lie anywhere. It keeps a copy of its
 * result.
 */
public class ShapelessRecipe implements Recipe {
	private final ItemStack result;
	private final List<Material> ingredients = new ArrayList<Material>();

	public ShapelessRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ShapelessRecipe addIngredient(Material ingredient) {
		ingredients.add(ingredient);
		return this;
	}

	public ItemStack getResult() {
		return result.clone();
	}
}
