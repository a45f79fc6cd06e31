// Stand-in of the host game: a block turned along an axis, such as the matcher, which emits while active.
package net.minecraft.core.block;

import net.minecraft.core.block.material.Materials;
import net.minecraft.core.util.helper.Axis;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePosc;

public class BlockLogicAxisAligned extends BlockLogic {
	private final boolean active;

	public BlockLogicAxisAligned(Block<?> block, boolean active) {
		super(block, Materials.STONE);
		this.active = active;
	}

	public static Axis metaToAxis(int meta) { return new Axis[]{Axis.Y, Axis.X, Axis.Z}[meta % 3]; }

	@Override
	public boolean isSignalSource() { return true; }

	@Override
	public boolean isEmittingSignal(WorldSource world, TilePosc tilePos, Side side) { return active; }
}
