/*
 * Checks redstone wire logic in a real World: power spreading along lines and over blocks, power
 * passing to and from conduits, the links a wire records in its data, support and drops, the
 * world's wire handler and dust particles. Every test starts on a fresh stone floor at y = 0
 * covering x from -3 to 8 and z from -3 to 3. set places a block with notification, and power
 * reads the low four bits of a tile's data, where a wire keeps its level; its link bits sit under
 * MASK_DIRECTION.
 */
package net.minecraft.core.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import net.minecraft.core.item.Items;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WireRedstoneTest {
	private World world;

	@BeforeEach
	void floor() {
		world = new World();
		for (int x = -3; x <= 8; x++) {
			for (int z = -3; z <= 3; z++) world.setBlockTypeNotify(new TilePos(x, 0, z), Blocks.STONE);
		}
	}

	private void set(int x, int y, int z, Block<?> block) { world.setBlockTypeNotify(new TilePos(x, y, z), block); }

	private int power(int x, int y, int z) { return world.getBlockData(new TilePos(x, y, z)) & 0xF; }

	@Test
	void powerRunsDownALineAndFallsAwayWithItsSource() {
		for (int x = 1; x <= 4; x++) set(x, 1, 0, Blocks.WIRE_REDSTONE);
		set(0, 1, 0, Blocks.BLOCK_REDSTONE);
		// The source goes down last, so the whole line rises in one pass, losing one level per
		// wire.
		assertArrayEquals(new int[]{15, 14, 13, 12}, new int[]{power(1, 1, 0), power(2, 1, 0), power(3, 1, 0), power(4, 1, 0)});
		set(0, 1, 0, Blocks.AIR);
		// Without their source no wire keeps any power, so the wires do not hold each other up.
		assertArrayEquals(new int[]{0, 0, 0, 0}, new int[]{power(1, 1, 0), power(2, 1, 0), power(3, 1, 0), power(4, 1, 0)});
	}

	@Test
	void powerClimbsOntoABlockAndDropsOffIt() {
		set(2, 1, 0, Blocks.STONE);
		set(1, 1, 0, Blocks.WIRE_REDSTONE);
		set(2, 2, 0, Blocks.WIRE_REDSTONE);
		set(3, 1, 0, Blocks.WIRE_REDSTONE);
		set(0, 1, 0, Blocks.BLOCK_REDSTONE);
		assertEquals(15, power(1, 1, 0));
		// The wire on the stone at x = 2 takes 14 from the wire west of it and below, and the wire
		// at x = 3 takes 13 from it on the way down.
		assertEquals(14, power(2, 2, 0));
		assertEquals(13, power(3, 1, 0));
	}

	@Test
	void readsConduitPowerAndNotifiesAfterTheWalk() {
		set(1, 1, 0, Blocks.WIRE_REDSTONE);
		set(2, 1, 0, Blocks.CONDUIT);
		// These two sets leave a closed conduit bootstrapped at level 15, which the wire west of
		// it reads as 14.
		world.setBlockData(new TilePos(2, 1, 0), 0xF0);
		world.setBlockDataNotify(new TilePos(2, 1, 0), 0xF0);
		assertEquals(14, power(1, 1, 0));

		// The wire rising from 0 wakes its neighbours once its walk is over: this conduit takes its level.
		set(0, 1, 2, Blocks.WIRE_REDSTONE);
		set(1, 1, 2, Blocks.CONDUIT);
		// State 3 is set without notification, so the conduit is open west-east but does not
		// re-evaluate until the wire wakes it.
		world.setBlockData(new TilePos(1, 1, 2), 3);
		set(-1, 1, 2, Blocks.BLOCK_REDSTONE);
		// The wire at 15 gives the conduit 14, which is 0xE3 with state 3.
		assertEquals(0xE3, world.getBlockData(new TilePos(1, 1, 2)));
		// The wire first falls to 13 on the conduit's level; it must tell the conduit even so, or the two hold each other up.
		set(-1, 1, 2, Blocks.AIR);
		assertEquals(0, power(0, 1, 2));
		// Once told, the conduit drops to level 0 and keeps state 3.
		assertEquals(0x03, world.getBlockData(new TilePos(1, 1, 2)));
	}

	@Test
	void connectionsDecideWhichFacesArePowered() {
		for (int x = 1; x <= 3; x++) set(x, 1, 0, Blocks.WIRE_REDSTONE);
		set(0, 1, 0, Blocks.BLOCK_REDSTONE);
		TilePos middle = new TilePos(2, 1, 0);
		BlockLogicWireRedstone wire = Blocks.WIRE_REDSTONE.logic;
		// Asked from the east (the side points from the asker to the wire): linked west and east.
		assertTrue(wire.isEmittingSignal(world, middle, Side.WEST));
		// 0xC0 holds both link bits, west and east, written while the wire worked out its power.
		assertEquals(0xC0, world.getBlockData(middle) & BlockLogicWireRedstone.MASK_DIRECTION);
		assertFalse(wire.isEmittingSignal(world, middle, Side.SOUTH));
		// TOP means asked from below, so the wire powers the block it rests on but not the one
		// above it.
		assertTrue(wire.isEmittingSignal(world, middle, Side.TOP));
		assertFalse(wire.isEmittingSignal(world, middle, Side.BOTTOM));

		// The links written stay with the wire while its power falls away.
		set(0, 1, 0, Blocks.AIR);
		assertEquals(0, power(2, 1, 0));
		// Links alone do not emit: at power 0 the wire gives nothing, even along a link.
		assertFalse(wire.isEmittingSignal(world, middle, Side.WEST));
	}

	@Test
	void anUnlinkedWirePowersEveryHorizontalSide() {
		set(1, 1, 0, Blocks.WIRE_REDSTONE);
		// Data 5 is power 5 with no link bits, and an unlinked wire counts every horizontal side
		// as powered.
		world.setBlockData(new TilePos(1, 1, 0), 5);
		for (Side side : new Side[]{Side.NORTH, Side.SOUTH, Side.WEST, Side.EAST}) {
			assertTrue(Blocks.WIRE_REDSTONE.logic.isEmittingSignal(world, new TilePos(1, 1, 0), side));
		}
	}

	@Test
	void linksFollowConduitFacesAndSignalBlocks() {
		set(1, 1, 0, Blocks.CONDUIT);
		world.setBlockData(new TilePos(1, 1, 0), 3);
		// A conduit in state 3, open west-east, draws a link through its east face but not through
		// its north face.
		assertTrue(BlockLogicWireRedstone.shouldConnectTo(world, new TilePos(1, 1, 0), Side.EAST));
		assertFalse(BlockLogicWireRedstone.shouldConnectTo(world, new TilePos(1, 1, 0), Side.NORTH));
		// A closed conduit face is a wall the wire climbs; an open one is not.
		assertFalse(BlockLogicWireRedstone.isClimbableWall(world, new TilePos(1, 1, 0), Side.EAST));
		assertTrue(BlockLogicWireRedstone.isClimbableWall(world, new TilePos(1, 1, 0), Side.NORTH));
		// Plain stone counts as a climbable wall too.
		assertTrue(BlockLogicWireRedstone.isClimbableWall(world, new TilePos(0, 0, 0), Side.NORTH));

		set(2, 1, 0, Blocks.REPEATER_IDLE);
		world.setBlockData(new TilePos(2, 1, 0), 1); // facing east
		assertTrue(BlockLogicWireRedstone.shouldConnectTo(world, new TilePos(2, 1, 0), Side.EAST));
		assertFalse(BlockLogicWireRedstone.shouldConnectTo(world, new TilePos(2, 1, 0), Side.NORTH));
		// Air at (3, 1, 0) links only if air counts as a signal source, so this holds whichever
		// way that flag is set.
		assertTrue(BlockLogicWireRedstone.shouldConnectTo(world, new TilePos(3, 1, 0), Side.EAST) == Blocks.AIR.isSignalSource());
	}

	@Test
	void wiresLinkUpAndDownAcrossAWall() {
		set(1, 1, 0, Blocks.STONE);
		set(2, 1, 0, Blocks.WIRE_REDSTONE);
		set(1, 2, 0, Blocks.WIRE_REDSTONE);
		set(0, 2, 0, Blocks.BLOCK_REDSTONE);
		BlockLogicWireRedstone wire = Blocks.WIRE_REDSTONE.logic;
		assertTrue(wire.isEmittingSignal(world, new TilePos(1, 2, 0), Side.WEST));
		// The wire on the stone links both ways: west to the source and east down the wall.
		assertEquals(0xC0, world.getBlockData(new TilePos(1, 2, 0)) & BlockLogicWireRedstone.MASK_DIRECTION);
		assertTrue(wire.isEmittingSignal(world, new TilePos(2, 1, 0), Side.EAST));
		// The lower wire records a single link bit, toward the wire on the stone.
		assertEquals(0x40, world.getBlockData(new TilePos(2, 1, 0)) & BlockLogicWireRedstone.MASK_DIRECTION);
		assertFalse(BlockLogicWireRedstone.shouldConnectToDiagonal(world, new TilePos(2, 1, 0), Side.NONE, Side.NORTH));
	}

	@Test
	void aWireNeedsSupportAndDropsDustWhenItGoes() {
		BlockLogicWireRedstone wire = Blocks.WIRE_REDSTONE.logic;
		assertTrue(wire.canPlaceAt(world, new TilePos(1, 1, 0)));
		// Air at (1, 1, 0), under (1, 2, 0), gives no support.
		assertFalse(wire.canPlaceAt(world, new TilePos(1, 2, 0)));
		set(1, 1, 0, Blocks.WIRE_REDSTONE);
		set(1, 2, 0, Blocks.WIRE_REDSTONE);
		assertEquals(Blocks.AIR, world.getBlockType(new TilePos(1, 2, 0)), "a wire gives no centre support");

		world.droppedItems.clear();
		set(1, 0, 0, Blocks.AIR);
		assertEquals(Blocks.AIR, world.getBlockType(new TilePos(1, 1, 0)));
		// Removing the stone under (1, 1, 0) pops the wire there, and exactly one redstone dust is
		// dropped.
		assertEquals(1, world.droppedItems.size());
		assertEquals(Items.DUST_REDSTONE, world.droppedItems.get(0).getItem());
	}

	@Test
	void placingAndRemovingReportToTheHandlerAndWakeCornerWires() {
		set(1, 1, 0, Blocks.STONE);
		set(2, 1, 0, Blocks.WIRE_REDSTONE);
		world.setBlockData(new TilePos(2, 1, 0), 7); // stale power, with no source
		set(1, 2, 0, Blocks.WIRE_REDSTONE);
		// Placing the wire registers its position in the handler's set of wires.
		assertTrue(world.getWireHandler().wires.contains(new TilePos(1, 2, 0)));
		assertEquals(0, power(2, 1, 0), "the corner wire below was woken");

		set(0, 2, 0, Blocks.BLOCK_REDSTONE);
		// The block at (0, 2, 0) gives the upper wire 15, and it passes 14 down to the corner
		// wire.
		assertEquals(14, power(2, 1, 0));
		set(1, 2, 0, Blocks.AIR);
		assertFalse(world.getWireHandler().wires.contains(new TilePos(1, 2, 0)));
		// Removing the upper wire takes it out of the set and cuts the lower wire off, back to 0.
		assertEquals(0, power(2, 1, 0));
	}

	@Test
	void aPoweredWireGivesOffDustAsBrightAsItsPower() {
		set(1, 1, 0, Blocks.WIRE_REDSTONE);
		Blocks.WIRE_REDSTONE.logic.animationTick(world, new TilePos(1, 1, 0), new Random());
		// An unpowered wire gives off nothing.
		assertTrue(world.log.isEmpty());
		world.setBlockData(new TilePos(1, 1, 0), 0xC9);
		Blocks.WIRE_REDSTONE.logic.animationTick(world, new TilePos(1, 1, 0), new Random());
		// 0xC9 is power 9 with both links, and the particle entry names that power.
		assertEquals("particle reddust 9", world.log.get(0));
	}
}
