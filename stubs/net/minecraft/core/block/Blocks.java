// Stand-in of the host game: its block registry, holding the blocks the project names.
package net.minecraft.core.block;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.block.material.Materials;
import net.minecraft.core.block.tag.BlockTags;
import net.minecraft.core.data.tag.Tag;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePosc;

public class Blocks {
	public static final Block<BlockLogic> AIR = register("air", 0, b -> new BlockLogic(b, Materials.AIR), BlockTags.PLACE_OVERWRITES);
	public static final Block<BlockLogic> STONE = register("stone", 1, b -> new BlockLogic(b, Materials.STONE));
	public static final Block<BlockLogicFluid> FLUID_WATER_FLOWING = register("water_flowing", 8, b -> new BlockLogicFluid(b, Materials.WATER), BlockTags.IS_WATER, BlockTags.PLACE_OVERWRITES);
	public static final Block<BlockLogicFluid> FLUID_WATER_STILL = register("water_still", 9, b -> new BlockLogicFluid(b, Materials.WATER), BlockTags.IS_WATER, BlockTags.PLACE_OVERWRITES);
	public static final Block<BlockLogicFluid> FLUID_LAVA_FLOWING = register("lava_flowing", 10, b -> new BlockLogicFluid(b, Materials.LAVA), BlockTags.IS_LAVA, BlockTags.PLACE_OVERWRITES);
	public static final Block<BlockLogicFluid> FLUID_LAVA_STILL = register("lava_still", 11, b -> new BlockLogicFluid(b, Materials.LAVA), BlockTags.IS_LAVA, BlockTags.PLACE_OVERWRITES);
	public static final Block<BlockLogicWireRedstone> WIRE_REDSTONE = register("wire_redstone", 55, BlockLogicWireRedstone::new, BlockTags.BROKEN_BY_FLUIDS);
	public static final Block<BlockLogic> BLOCK_REDSTONE = register("block_redstone", 152, Blocks::powerSource);
	public static final Block<BlockLogic> PUMPKIN_REDSTONE = register("pumpkin_redstone", 153, Blocks::powerSource);
	public static final Block<BlockLogicAxisAligned> MATCHER = register("matcher", 154, b -> new BlockLogicAxisAligned(b, false));
	public static final Block<BlockLogicAxisAligned> MATCHER_ACTIVE = register("matcher_active", 155, b -> new BlockLogicAxisAligned(b, true));
	public static final Block<BlockLogicRepeater> REPEATER_IDLE = register("repeater_idle", 93, b -> new BlockLogicRepeater(b, false));
	public static final Block<BlockLogicRepeater> REPEATER_ACTIVE = register("repeater_active", 94, b -> new BlockLogicRepeater(b, true));
	public static final Block<BlockLogicConduit> CONDUIT = register("conduit", 160, b -> new BlockLogicConduit(b, Materials.STONE));

	@SafeVarargs
	private static <T extends BlockLogic> Block<T> register(String key, int id, Function<Block<T>, T> logic, Tag<Block<?>>... tags) {
		// Only builds the block; unlike the host's registry, it keeps no id-to-block table and
		// does not reject an id already taken.
		return new Block<>(key, id, logic, List.of(tags));
	}

	/** A solid block that gives a signal on every side. */
	private static BlockLogic powerSource(Block<BlockLogic> block) {
		return new BlockLogic(block, Materials.STONE) {
			@Override
			public boolean isSignalSource() { return true; }

			@Override
			public boolean isEmittingSignal(WorldSource world, TilePosc tilePos, Side side) { return true; }
		};
	}
}
