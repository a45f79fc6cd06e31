// Stand-in of the host game: the materials its blocks use.
package net.minecraft.core.block.material;

public class Materials {
	public static final Material AIR = new Material(false);
	public static final Material STONE = new Material(true);
	public static final Material DECORATION = new Material(false);
	public static final Material WATER = new Material(false);
	public static final Material LAVA = new Material(false);
}
