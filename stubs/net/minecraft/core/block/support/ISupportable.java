// Stand-in of the host game: a block that must rest on the support of a neighbour.
package net.minecraft.core.block.support;

import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;
import net.minecraft.core.util.helper.Side;

public interface ISupportable {
	ISupport getSupportConstraint(World world, TilePosc tilePos, Side side);

	/** Whether the neighbour toward side offers what this block asks of that face. */
	default boolean isSupported(World world, TilePosc tilePos, Side side) {
		TilePos neighbor = new TilePos(tilePos).add(side);
		ISupport offered = world.getBlockType(neighbor).logic.getSupport(world, neighbor, side.getOpposite());
		return offered.meets(getSupportConstraint(world, tilePos, side));
	}
}
