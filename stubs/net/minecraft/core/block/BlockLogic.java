// Stand-in of the host game: the base behaviour of a block, which a block's logic overrides.
package net.minecraft.core.block;

import java.util.Random;

import net.minecraft.core.block.entity.TileEntity;
import net.minecraft.core.block.material.Material;
import net.minecraft.core.block.support.ISupport;
import net.minecraft.core.entity.Mob;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.enums.EnumDropCause;
import net.minecraft.core.item.ItemStack;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePosc;

import org.joml.primitives.AABBd;
import org.joml.primitives.AABBdc;

public class BlockLogic {
	protected final Block<?> block;
	public final Material material;
	private AABBdc bounds = new AABBd(0, 0, 0, 1, 1, 1);

	public BlockLogic(Block<?> block, Material material) {
		this.block = block;
		this.material = material;
	}

	protected void setBlockBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		bounds = new AABBd(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Returns the bounds in the tile's own 0 to 1 space, not shifted to tilePos as the host's
	 * world-space collision box is.
	 */
	public AABBdc getCollisionAABB(WorldSource world, TilePosc tilePos) { return bounds; }

	public int tickDelay() { return 10; }

	public void updateTick(World world, TilePosc tilePos, Random rand, boolean isRandomTick) {}

	public void animationTick(World world, TilePosc tilePos, Random rand) {}

	public boolean isSolidRender() { return true; }

	public boolean isCubeShaped() { return true; }

	public boolean isSignalSource() { return false; }

	public boolean isEmittingSignal(WorldSource world, TilePosc tilePos, Side side) { return false; }

	public boolean isEmittingDirectSignal(World world, TilePosc tilePos, Side side) { return false; }

	public void onNeighborChanged(World world, TilePosc tilePos, Block<?> block) {}

	public void onPlacedByWorld(World world, TilePosc tilePos) {}

	public void onRemoved(World world, TilePosc tilePos, int data) {}

	public void onPlacedByMob(World world, TilePosc tilePos, Side side, Mob mob, double xHit, double yHit) {}

	public boolean onInteracted(World world, TilePosc tilePos, Player player, Side side, double xHit, double yHit) { return false; }

	/**
	 * Always true in this stub, whereas the host's default only allows a tile whose current block
	 * may be overwritten.
	 */
	public boolean canPlaceAt(World world, TilePosc tilePos) { return true; }

	/** A solid cube holds up anything; other blocks hold up nothing. */
	public ISupport getSupport(World world, TilePosc tilePos, Side side) {
		return constraint -> material.isSolid() && isCubeShaped();
	}

	/** The stand-in's plain blocks have no items, so they drop nothing. */
	public ItemStack[] getBreakResult(World world, EnumDropCause cause, int data, TileEntity tileEntity) { return new ItemStack[0]; }

	public void dropWithCause(World world, EnumDropCause cause, TilePosc tilePos, int data, TileEntity tileEntity, Player player) {
		for (ItemStack stack : getBreakResult(world, cause, data, tileEntity)) {
			world.dropItem(tilePos, stack);
		}
	}
}
