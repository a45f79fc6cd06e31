// Stand-in of the host game: the block tags the project reads.
package net.minecraft.core.block.tag;

import net.minecraft.core.block.Block;
import net.minecraft.core.data.tag.Tag;

public class BlockTags {
	public static final Tag<Block<?>> IS_WATER = Tag.of("is_water");
	public static final Tag<Block<?>> IS_LAVA = Tag.of("is_lava");
	public static final Tag<Block<?>> PLACE_OVERWRITES = Tag.of("place_overwrites");
	public static final Tag<Block<?>> BROKEN_BY_FLUIDS = Tag.of("broken_by_fluids");
}
