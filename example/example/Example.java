/*
 * Does the host game's part, and no more: makes a world with a stone floor and a player, then
 * through the project's own classes powers a line of wire, places and clicks conduits beside it,
 * and scoops up and pours out water with a bucket, printing what each step leaves behind.
 */
package example;

import net.minecraft.core.block.Block;
import net.minecraft.core.block.BlockLogicConduit;
import net.minecraft.core.block.BlockLogicWireRedstone;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.item.ItemBucket;
import net.minecraft.core.item.ItemStack;
import net.minecraft.core.item.Items;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;

public class Example {
	/**
	 * One world and one player serve every step, so each step sees the blocks and player settings
	 * that earlier steps left behind. The player starts in tile (0, 1, 4), on the floor.
	 */
	private static final World world = new World();
	private static final Player player = new Player(world, 0.5, 1, 4.5);

	public static void main(String[] args) {
		// The stone floor at y = 0 spans x from -2 to 12 and z from -4 to 5, under every tile used
		// below, all at y = 1.
		for (int x = -2; x <= 12; x++) {
			for (int z = -4; z <= 5; z++) world.setBlockTypeNotify(new TilePos(x, 0, z), Blocks.STONE);
		}

		System.out.println("Wire from a redstone block at x=0, z=0:");
		for (int x = 1; x <= 5; x++) world.setBlockTypeNotify(new TilePos(x, 1, 0), Blocks.WIRE_REDSTONE);
		// The redstone block goes down after the wire, so the whole line rises from 0 at once.
		// Each wire reads one less than the one before it, from 15 at x = 1 down to 11 at x = 5.
		world.setBlockTypeNotify(new TilePos(0, 1, 0), Blocks.BLOCK_REDSTONE);
		printLine(1, 5, 0);

		System.out.println("Conduits placed on east of the wire, the first with the rotation locked east, the rest against the last:");
		player.facing = Direction.EAST;
		// While a rotation lock is set, placement takes the conduit's shape from the lock rather
		// than from sneaking or neighbours.
		player.rotationLock = Direction.EAST;
		place(new TilePos(6, 1, 0), Side.TOP);
		player.rotationLock = null;
		// With the lock cleared, each later conduit is placed onto the east face of the one before
		// it, so its shape follows that neighbour and the east-facing player.
		for (int x = 7; x <= 9; x++) place(new TilePos(x, 1, 0), Side.EAST);
		printLine(1, 9, 0);

		System.out.println("Right-click the open east face of the conduit at x=7 with an empty hand, closing it:");
		// click clears the log first, so the printed log holds only what this click recorded.
		System.out.println("  handled: " + click(new TilePos(7, 1, 0), Side.EAST) + ", " + world.log);
		printLine(1, 9, 0);
		System.out.println("Right-click it again on its west face, opening it straight west-east:");
		click(new TilePos(7, 1, 0), Side.WEST);
		printLine(1, 9, 0);
		System.out.println("Break the redstone block:");
		// With the source replaced by air, the wire and the conduits fed through it re-evaluate
		// and fall.
		world.setBlockTypeNotify(new TilePos(0, 1, 0), Blocks.AIR);
		printLine(1, 9, 0);

		System.out.println("Sneak-click a closed conduit at (4, 1, 3) with an empty hand, the bootstrap; wire beside it:");
		world.setBlockTypeNotify(new TilePos(5, 1, 3), Blocks.WIRE_REDSTONE);
		// A conduit set by type alone is closed with data 0. The sneak-click below bootstraps it
		// to 0xF0, so the wire east of it reads 14.
		world.setBlockTypeNotify(new TilePos(4, 1, 3), Blocks.CONDUIT);
		player.sneaking = true;
		click(new TilePos(4, 1, 3), Side.TOP);
		player.sneaking = false;
		printLine(4, 5, 3);

		System.out.println("A conduit locked north-south just south of a redstone block:");
		world.setBlockTypeNotify(new TilePos(10, 1, -2), Blocks.BLOCK_REDSTONE);
		// Locked north, the conduit opens north-south, so its north face meets the block at z = -2
		// and it takes level 15.
		player.rotationLock = Direction.NORTH;
		place(new TilePos(10, 1, -1), Side.TOP);
		player.rotationLock = null;
		printLine(10, 10, -1);

		System.out.println("A bucket, looking down at a water source from above it:");
		world.setBlockTypeNotify(new TilePos(2, 1, -3), Blocks.FLUID_WATER_STILL);
		// These coordinates put the player in tile (2, 2, -3), directly above the water source,
		// and facing down aims the bucket at it.
		player.x = 2.5;
		player.y = 2;
		player.z = -2.5;
		player.facing = Direction.DOWN;
		world.log.clear();
		ItemStack bucket = new ItemStack(Items.BUCKET);
		// The first use scoops the source and leaves the tile empty. The second use pours the
		// single charge back, which empties the bucket and leaves flowing water.
		bucket = Items.BUCKET.onUse(bucket, world, player);
		System.out.println("  scooped: state " + ItemBucket.getState(bucket) + ", charges " + ItemBucket.getCharges(bucket)
			+ ", source now " + world.getBlockType(new TilePos(2, 1, -3)));
		bucket = Items.BUCKET.onUse(bucket, world, player);
		System.out.println("  poured: state " + ItemBucket.getState(bucket) + ", charges " + ItemBucket.getCharges(bucket)
			+ ", tile now " + world.getBlockType(new TilePos(2, 1, -3)) + ", " + world.log);
	}

	/** The host sets the block, then lets its logic react to the player who placed it. */
	private static void place(TilePos pos, Side sidePlacedOnto) {
		world.setBlockTypeNotify(pos, Blocks.CONDUIT);
		Blocks.CONDUIT.logic.onPlacedByMob(world, pos, sidePlacedOnto, player, 0.5, 0.5);
	}

	private static boolean click(TilePos pos, Side side) {
		world.log.clear();
		return world.getBlockType(pos).logic.onInteracted(world, pos, player, side, 0.5, 0.5);
	}

	private static void printLine(int fromX, int toX, int z) {
		StringBuilder line = new StringBuilder(" ");
		for (int x = fromX; x <= toX; x++) {
			TilePos pos = new TilePos(x, 1, z);
			Block<?> block = world.getBlockType(pos);
			int data = world.getBlockData(pos);
			// A conduit keeps its level above POWER_SHIFT and a wire keeps its level in the
			// MASK_POWER bits, so the same byte reads differently: 0xF3 is level 15 on a conduit,
			// while 0xC9 is level 9 on a wire.
			int level = block == Blocks.CONDUIT ? data >> BlockLogicConduit.POWER_SHIFT : data & BlockLogicWireRedstone.MASK_POWER;
			line.append(String.format(" %s@%d data=0x%02X level=%d", block, x, data, level));
		}
		System.out.println(line);
	}
}
