// Stand-in of the host game: what can be read of a world's blocks.
package net.minecraft.core.world;

import net.minecraft.core.block.Block;
import net.minecraft.core.world.pos.TilePosc;

public interface WorldSource {
	Block<?> getBlockType(TilePosc pos);
	int getBlockData(TilePosc pos);
	boolean isBlockNormalCube(TilePosc pos);
}
