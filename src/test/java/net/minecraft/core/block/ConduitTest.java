/*
 * Checks the conduit's block logic against a real World on a stone floor at y = 0, with every
 * conduit at y = 1 and a player at (0.5, 1, 3.5) facing east. The helpers build conduits with
 * given data, place them as the host does and click them, returning the state bits or the handled
 * flag. The tests then read back the data word, whose bits under STATE_MASK hold the open faces
 * and whose bits from POWER_SHIFT up hold the level: 0xE3 is level 14 on state 3. The cases cover
 * placement, clicks, bootstrap power, power flow, signal conversion, emission and animation.
 */
package net.minecraft.core.block;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Random;

import net.minecraft.core.entity.player.Player;
import net.minecraft.core.item.Item;
import net.minecraft.core.item.ItemStack;
import net.minecraft.core.item.Items;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConduitTest {
	private World world;
	private Player player;
	/**
	 * The logic object is shared across tests, so its methods are called directly with each test's
	 * fresh world.
	 */
	private final BlockLogicConduit conduit = Blocks.CONDUIT.logic;

	@BeforeEach
	void floor() {
		// A fresh World per test keeps blocks and logs from leaking into the next test. The floor
		// spans x from -3 to 8 and z from -3 to 3, under every tile used.
		world = new World();
		for (int x = -3; x <= 8; x++) {
			for (int z = -3; z <= 3; z++) world.setBlockTypeNotify(new TilePos(x, 0, z), Blocks.STONE);
		}
		player = new Player(world, 0.5, 1, 3.5);
		player.facing = Direction.EAST;
	}

	private int data(int x, int z) { return world.getBlockData(new TilePos(x, 1, z)); }

	private void conduitAt(int x, int z, int data) {
		world.setBlockTypeNotify(new TilePos(x, 1, z), Blocks.CONDUIT);
		world.setBlockDataNotify(new TilePos(x, 1, z), data);
		// Setting data with notify wakes the neighbours. The explicit neighbour-change call then
		// lets this conduit work out its own level from what surrounds it.
		conduit.onNeighborChanged(world, new TilePos(x, 1, z), Blocks.CONDUIT);
	}

	/** As the host places a conduit: set the block, then let its logic react to the placer. */
	private int place(int x, int z, Side sidePlacedOnto) {
		TilePos pos = new TilePos(x, 1, z);
		world.setBlockTypeNotify(pos, Blocks.CONDUIT);
		conduit.onPlacedByMob(world, pos, sidePlacedOnto, player, 0.5, 0.5);
		// Only the state bits come back, so callers compare shapes without the level.
		return world.getBlockData(pos) & BlockLogicConduit.STATE_MASK;
	}

	private boolean click(int x, int z, Side side) {
		world.log.clear();
		// The log is cleared first so assertions can index into it, as the check on entry 2 does.
		return conduit.onInteracted(world, new TilePos(x, 1, z), player, side, 0.5, 0.5);
	}

	@Test
	void placementFollowsLockThenSneakThenNeighbours() {
		player.rotationLock = Direction.NORTH;
		// A lock decides the shape on its own: north gives state 2 even with nothing around.
		assertEquals(2, place(0, 0, Side.TOP));
		player.rotationLock = null;
		assertEquals(0, place(0, 2, Side.TOP), "no neighbour: stays closed");

		// Sneaking against a closed conduit opens it straight through the touching face.
		conduitAt(2, 2, 0);
		player.sneaking = true;
		// The player clicks the east face of the closed conduit at x = 2, so both conduits open to
		// state 3 through their shared face.
		assertEquals(3, place(3, 2, Side.EAST));
		assertEquals(3, data(2, 2) & BlockLogicConduit.STATE_MASK);
		// Sneaking against a block that is no conduit bends toward the placer.
		assertEquals(6, place(5, -2, Side.TOP));
		player.sneaking = false;

		// One open neighbour: straight when facing along it, otherwise bent toward the placer.
		assertEquals(3, place(4, 2, Side.EAST));
		player.facing = Direction.SOUTH;
		// Facing south runs across the neighbour's west-east line, so the new conduit bends toward
		// the placer instead, giving state 12.
		assertEquals(12, place(5, 2, Side.EAST));
	}

	@Test
	void autoConnectJoinsTwoAndWithMoreOnlyTheClickedOne() {
		conduitAt(0, 0, 3);
		conduitAt(2, 0, 3);
		// With an open neighbour on each side, the new conduit joins them into one straight state
		// 3.
		assertEquals(3, place(1, 0, Side.EAST));

		conduitAt(4, 0, 3);
		conduitAt(6, 0, 3);
		conduitAt(5, -1, 2);
		assertEquals(3, place(5, 0, Side.EAST), "clicked the west conduit, which is open toward it");
		world.setBlockTypeNotify(new TilePos(5, 1, 0), Blocks.AIR);
		// The west conduit is switched silently to state 2, and (5, 1, 1) is added open
		// north-south. Three open neighbours now surround the tile, but the clicked one is not
		// open toward it.
		world.setBlockData(new TilePos(4, 1, 0), 2);
		conduitAt(5, 1, 2);
		assertEquals(0, place(5, 0, Side.EAST), "the clicked conduit is not open toward it");
	}

	@Test
	void clicksOpenAndCloseFacesWithAnEmptyHandOrAConduit() {
		conduitAt(0, 0, 0);
		assertTrue(click(0, 0, Side.NORTH));
		assertEquals(2, data(0, 0));
		// Entry 2 of the log is the open event, packed from the clicked face and level 0.
		assertEquals("event 1008 " + BlockLogicConduit.packEventConduitData(Side.NORTH, 0), world.log.get(2));
		assertFalse(click(0, 0, Side.EAST), "a closed face of an open conduit");
		assertTrue(click(0, 0, Side.SOUTH));
		assertEquals(0, data(0, 0));

		player.inventory.mainInventory[0] = new ItemStack(new Item("conduit", "minecraft:conduit", Blocks.CONDUIT.id()));
		// The stack in slot 0 is what the click treats as held. Holding a conduit, a click on a
		// face of the closed conduit opens it, here to state 3.
		assertTrue(click(0, 0, Side.EAST));
		assertFalse(click(0, 0, Side.EAST), "a held conduit does not close an open face");
		player.inventory.mainInventory[0] = new ItemStack(Items.DUST_REDSTONE);
		// Redstone dust is neither an empty hand nor a conduit, so the click is not handled and
		// the data stays 3.
		assertFalse(click(0, 0, Side.WEST));
		assertEquals(3, data(0, 0));
	}

	@Test
	void sneakingWithAnEmptyHandTogglesBootstrapPower() {
		conduitAt(0, 0, 0);
		player.sneaking = true;
		assertTrue(click(0, 0, Side.TOP));
		// 0xF0 is level 15 on a closed conduit, the bootstrap power that the handler leaves alone.
		assertEquals(0xF0, data(0, 0));
		assertTrue(world.log.contains("sound random.fizz"));
		assertTrue(click(0, 0, Side.TOP));
		// A second sneak-click on the bootstrapped conduit takes the power away again.
		assertEquals(0x00, data(0, 0));

		// Opening a bootstrapped conduit clears its power.
		click(0, 0, Side.TOP);
		player.sneaking = false;
		assertTrue(click(0, 0, Side.NORTH));
		assertEquals(0x02, data(0, 0));
	}

	@Test
	void powerRunsDownhillAlongOpenFacesAndFallsAway() {
		world.setBlockTypeNotify(new TilePos(0, 1, 0), Blocks.BLOCK_REDSTONE);
		for (int x = 1; x <= 4; x++) conduitAt(x, 0, 3);
		// Each conduit reads one less than the one feeding it: 15 beside the block, then 14, 13
		// and 12.
		assertArrayEquals(new int[]{0xF3, 0xE3, 0xD3, 0xC3}, new int[]{data(1, 0), data(2, 0), data(3, 0), data(4, 0)});
		world.setBlockTypeNotify(new TilePos(2, 1, 0), Blocks.AIR);
		// Removing x = 2 cuts x = 3 and x = 4 off from the source. Their levels fall to 0, while
		// their state 3 bits stay.
		assertArrayEquals(new int[]{0xF3, 0x03, 0x03}, new int[]{data(1, 0), data(3, 0), data(4, 0)});
		conduitAt(2, 0, 3);
		// Putting x = 2 back restores the chain, so x = 4 reaches 12 again.
		assertEquals(0xC3, data(4, 0));
		world.setBlockTypeNotify(new TilePos(0, 1, 0), Blocks.AIR);
		assertArrayEquals(new int[]{3, 3, 3, 3}, new int[]{data(1, 0), data(2, 0), data(3, 0), data(4, 0)});
	}

	@Test
	void neighbourSignalsConvertToLevels() {
		// Wire at N gives N-1: wire at 15 beside a redstone block gives 14.
		world.setBlockTypeNotify(new TilePos(-1, 1, 0), Blocks.BLOCK_REDSTONE);
		world.setBlockTypeNotify(new TilePos(0, 1, 0), Blocks.WIRE_REDSTONE);
		conduitAt(1, 0, 3);
		assertEquals(0xE3, data(1, 0));
		// A solid block that an active repeater powers gives 15.
		world.setBlockTypeNotify(new TilePos(4, 1, 2), Blocks.STONE);
		world.setBlockTypeNotify(new TilePos(3, 1, 2), Blocks.REPEATER_ACTIVE);
		world.setBlockData(new TilePos(3, 1, 2), 1);
		conduitAt(5, 2, 3);
		// Facing east (data 1), the active repeater powers the stone east of it. The conduit
		// beyond reads 15 through its west face.
		assertEquals(0xF3, data(5, 2));
		// A closed conduit keeps its data.
		conduitAt(0, 2, 0xF0);
		assertEquals(0xF0, data(0, 2));
	}

	@Test
	void emitsOnlyThroughOpenFacesAndNeverIntoWire() {
		world.setBlockTypeNotify(new TilePos(0, 1, 0), Blocks.BLOCK_REDSTONE);
		conduitAt(1, 0, 3);
		TilePos pos = new TilePos(1, 1, 0);
		assertTrue(conduit.isEmittingSignal(world, pos, Side.WEST), "toward the tile to the east");
		assertFalse(conduit.isEmittingSignal(world, pos, Side.SOUTH));
		assertTrue(conduit.isEmittingDirectSignal(world, pos, Side.WEST));
		// getOutputPower works from the data word alone: level 15 leaves through the open east
		// face, and nothing through the closed north one.
		assertEquals(15, BlockLogicConduit.getOutputPower(data(1, 0), Side.EAST));
		assertEquals(0, BlockLogicConduit.getOutputPower(data(1, 0), Side.NORTH));
		assertArrayEquals(new Side[]{Side.WEST, Side.EAST}, BlockLogicConduit.getOpenSides(data(1, 0)));
		world.setBlockTypeNotify(new TilePos(2, 1, 0), Blocks.WIRE_REDSTONE);
		// Once a wire stands at x = 2, the same query gives false.
		assertFalse(conduit.isEmittingSignal(world, pos, Side.WEST));
	}

	@Test
	void poweredConduitsAnimateButNotTheBootstrapOne() {
		conduitAt(0, 0, 0xF0);
		conduit.animationTick(world, new TilePos(0, 1, 0), new Random());
		// 0xF0 is powered but closed, and its animation tick logs nothing.
		assertTrue(world.log.isEmpty());
		world.setBlockData(new TilePos(0, 1, 0), 0x93);
		conduit.animationTick(world, new TilePos(0, 1, 0), new Random());
		// 0x93 is level 9 on state 3; event 1009 carries that level with no face.
		assertEquals("event 1009 " + BlockLogicConduit.packEventConduitData(Side.NONE, 9), world.log.get(0));

		// A scheduled tick re-runs the update.
		world.setBlockData(new TilePos(0, 1, 0), 0x93);
		conduit.updateTick(world, new TilePos(0, 1, 0), new Random(), false);
		// With no source around, the re-run update drops the level to 0 and keeps state 3.
		assertEquals(3, data(0, 0));
	}
}
