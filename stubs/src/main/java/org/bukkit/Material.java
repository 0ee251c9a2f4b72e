// Stand-in for the Bukkit server API, which no registry serves.
package org.bukkit;

/**
 * Stand-in for the Bukkit API: the item types the plug-in uses, with their item ids.
 */
public enum Material {
	AIR(0), WOOD(5), IRON_BLOCK(42), TNT(46), LEVER(69), STONE_BUTTON(77),
	FLINT_AND_STEEL(259), BOW(261), ARROW(262), DIAMOND(264), IRON_INGOT(265),
	IRON_SWORD(267), WOOD_SWORD(268), STONE_SWORD(272), DIAMOND_SWORD(276),
	STICK(280), GOLD_SWORD(283), FEATHER(288), SULPHUR(289), IRON_HOE(292),
	GOLD_HOE(294), FLINT(318), REDSTONE(331), SNOW_BALL(332), FISHING_ROD(346),
	FIREBALL(385);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * The material with that item id, or null.
	 */
	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}
