// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * Stand-in for the Bukkit API: a recipe whose ingredients lie in a shape. It keeps a copy of its
 * result.
 */
public class ShapedRecipe implements Recipe {
	private final ItemStack result;
	private String[] shape;
	private final Map<Character, Material> ingredients = new HashMap<Character, Material>();

	public ShapedRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ShapedRecipe shape(String... shape) {
		this.shape = shape;
		return this;
	}

	public ShapedRecipe setIngredient(char key, Material ingredient) {
		ingredients.put(key, ingredient);
		return this;
	}

	public ItemStack getResult() {
		return result.clone();
	}
}
