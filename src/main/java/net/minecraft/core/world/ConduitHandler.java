/*
 * Carries power along conduits for one world. BlockLogicConduit hands it every change; an open
 * conduit's level becomes the best that getAndConvertNeighborSignal gives over its open faces, and
 * each new level is written with a neighbour notification, so connected conduits, wires and other
 * blocks re-evaluate in turn. Power only flows downhill between conduits, so the walk ends.
 */
package net.minecraft.core.world;

import net.minecraft.core.block.BlockLogicConduit;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;

import org.jetbrains.annotations.NotNull;

public class ConduitHandler {
	private final World world;

	public ConduitHandler(@NotNull World world) {
		this.world = world;
	}

	public void onConduitAdded(@NotNull TilePosc tilePos) {
		onConduitUpdated(tilePos);
	}

	/**
	 * A conduit reads neighbouring conduits only when they stand above its own level, so once its
	 * level drops it must look again: a neighbour it ignored may now feed it. The loop ends when
	 * the level holds. A closed conduit keeps its data, so a bootstrapped 0xF0 stays.
	 */
	public void onConduitUpdated(@NotNull TilePosc tilePos) {
		final TilePos pos = new TilePos(tilePos);
		int data;
		while (world.getBlockType(pos) == Blocks.CONDUIT && ((data = world.getBlockData(pos)) & BlockLogicConduit.STATE_MASK) != 0) {
			int level = 0;
			for (Side side : BlockLogicConduit.getOpenSides(data)) {
				level = Math.max(level, BlockLogicConduit.getAndConvertNeighborSignal(world, pos, side));
			}
			if (level == (data >> BlockLogicConduit.POWER_SHIFT & BlockLogicConduit.POWER_MASK)) return;
			world.setBlockDataNotify(pos, level << BlockLogicConduit.POWER_SHIFT | data & BlockLogicConduit.STATE_MASK);
		}
	}

	/**
	 * The conduits that the removed one's open faces touched re-evaluate, so the power it fed
	 * falls away.
	 */
	public void onConduitRemoved(@NotNull TilePosc tilePos, int oldData) {
		for (Side side : BlockLogicConduit.getOpenSides(oldData)) {
			onConduitUpdated(new TilePos(tilePos).add(side));
		}
	}
}
