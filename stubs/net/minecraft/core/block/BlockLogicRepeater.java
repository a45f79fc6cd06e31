// Stand-in of the host game: a repeater, which, when active, powers the block in front of it.
package net.minecraft.core.block;

import net.minecraft.core.block.material.Materials;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePosc;

public class BlockLogicRepeater extends BlockLogic {
	private static final Side[] FACINGS = {Side.NORTH, Side.EAST, Side.SOUTH, Side.WEST};
	private final boolean active;

	public BlockLogicRepeater(Block<?> block, boolean active) {
		super(block, Materials.DECORATION);
		this.active = active;
	}

	/** The way the repeater's output faces, in the low two bits of its data. */
	public static Side getSideFromMeta(int meta) { return FACINGS[meta & 3]; }

	@Override
	public boolean isCubeShaped() { return false; }

	@Override
	public boolean isSignalSource() { return true; }

	// side points from the asking tile to the repeater, so the tile in front asks with its opposite.
	@Override
	public boolean isEmittingSignal(WorldSource world, TilePosc tilePos, Side side) {
		return active && side.getOpposite() == getSideFromMeta(world.getBlockData(tilePos));
	}

	@Override
	public boolean isEmittingDirectSignal(World world, TilePosc tilePos, Side side) { return isEmittingSignal(world, tilePos, side); }
}
