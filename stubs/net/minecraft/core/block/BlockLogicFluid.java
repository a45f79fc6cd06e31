// Stand-in of the host game: a fluid block. It does not flow; it only stands where it is set.
package net.minecraft.core.block;

import net.minecraft.core.block.material.Material;
import net.minecraft.core.sound.SoundCategory;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;

public class BlockLogicFluid extends BlockLogic {
	public BlockLogicFluid(Block<?> block, Material material) { super(block, material); }

	@Override
	public boolean isSolidRender() { return false; }

	/** Whether other is the still form of the flowing fluid. */
	public static boolean isStillEquivalentToFlowing(Block<?> flowing, Block<?> other) {
		return flowing == Blocks.FLUID_WATER_FLOWING && other == Blocks.FLUID_WATER_STILL
			|| flowing == Blocks.FLUID_LAVA_FLOWING && other == Blocks.FLUID_LAVA_STILL;
	}

	/** Lava set down hisses and smokes. */
	public static void fizz(World world, TilePos tilePos) {
		world.playSoundEffect(null, SoundCategory.WORLD_SOUNDS, tilePos.x + 0.5, tilePos.y + 0.5, tilePos.z + 0.5, "random.fizz", 0.5F, 2.6F);
		world.spawnParticle("largesmoke", tilePos.x + 0.5, tilePos.y + 1, tilePos.z + 0.5, 0, 0, 0, 0, false);
	}
}
