// Stand-in of the host game: what a block is made of.
package net.minecraft.core.block.material;

public class Material {
	private final boolean solid;

	public Material(boolean solid) { this.solid = solid; }

	public boolean isSolid() { return solid; }
}
