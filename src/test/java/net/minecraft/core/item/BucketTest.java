/*
 * Checks the bucket item against a World with a 5-by-5 stone floor at y = 0 and a player above (0,
 * 1, 0) looking down, so each use aims at that tile or at the floor's top face under it. A stack
 * carries a state and a number of charges in its data, read back through ItemBucket's static
 * helpers. The tests cover scooping and pouring, splitting stacks into the inventory, lava on
 * wire, the world's limits, milk and icecream, use by an activator, the state registry and
 * useBucket.
 */
package net.minecraft.core.item;

import static net.minecraft.core.item.ItemBucket.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.core.block.Block;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.block.entity.TileEntityActivator;
import net.minecraft.core.entity.animal.MobCow;
import net.minecraft.core.entity.player.Gamemode;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.util.collection.NamespaceID;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BucketTest {
	private final ItemBucket bucket = Items.BUCKET;
	private World world;
	private Player player;

	/** A stone floor at y = 0 and a player above (0, 1, 0), looking down at it. */
	@BeforeEach
	void floor() {
		world = new World();
		for (int x = -2; x <= 2; x++) {
			for (int z = -2; z <= 2; z++) world.setBlockTypeNotify(new TilePos(x, 0, z), Blocks.STONE);
		}
		player = new Player(world, 0.5, 2, 0.5);
		player.facing = Direction.DOWN;
	}

	private Block<?> at(int x, int y, int z) { return world.getBlockType(new TilePos(x, y, z)); }

	private void set(int x, int y, int z, Block<?> block) { world.setBlockTypeNotify(new TilePos(x, y, z), block); }

	private ItemStack use(ItemStack stack) { return bucket.onUse(stack, world, player); }

	@Test
	void scoopFillsAnEmptyBucketAndRefillsOnlyBelowMaxCharges() {
		ItemStack stack = new ItemStack(bucket);
		// Each pass sets a fresh source and scoops it, adding one charge: 1, then 2, then 3.
		for (int charges = 1; charges <= 3; charges++) {
			set(0, 1, 0, Blocks.FLUID_WATER_STILL);
			stack = use(stack);
			assertEquals(STATE_WATER, getState(stack));
			assertEquals(charges, getCharges(stack));
			assertEquals(Blocks.AIR, at(0, 1, 0));
		}
		// At maxCharges the source is not taken: the bucket pours into it instead.
		set(0, 1, 0, Blocks.FLUID_WATER_STILL);
		// At 3 charges the use pours onto the source tile instead, spending one: 3 - 1 = 2.
		assertEquals(2, getCharges(use(stack)));

		// Only a source (data 0) is scooped; a lava bucket does not scoop water.
		ItemStack lava = createItemStack(bucket, STATE_LAVA, 1);
		set(0, 1, 0, Blocks.FLUID_LAVA_STILL);
		// Data 3 makes this lava a flowing level rather than a source, so an empty bucket takes
		// nothing.
		world.setBlockData(new TilePos(0, 1, 0), 3);
		assertEquals(0, getCharges(use(new ItemStack(bucket))));
		set(0, 1, 0, Blocks.FLUID_WATER_STILL);
		use(lava);
		assertEquals(Blocks.FLUID_LAVA_FLOWING, at(0, 1, 0), "poured over the water instead");
		assertEquals(STATE_EMPTY, getState(lava));
	}

	@Test
	void scoopFromAStackSplitsOneBucketOffOrDropsItWhenTheInventoryIsFull() {
		ItemStack stack = new ItemStack(bucket, 3);
		set(0, 1, 0, Blocks.FLUID_WATER_STILL);
		// From a stack of 3, the same stack comes back one smaller and still empty; the filled
		// bucket goes elsewhere.
		assertSame(stack, use(stack));
		assertEquals(2, stack.stackSize);
		assertEquals(STATE_EMPTY, getState(stack));
		// The new water bucket lands in the first inventory slot.
		assertEquals(STATE_WATER, getState(player.inventory.mainInventory[0]));
		assertTrue(world.droppedItems.isEmpty());

		// Slots 1 to 35 are filled with full dust stacks, and slot 0 already holds the first water
		// bucket, so no slot is free.
		for (int i = 1; i < 36; i++) player.inventory.mainInventory[i] = new ItemStack(Items.DUST_REDSTONE, 64);
		set(0, 1, 0, Blocks.FLUID_WATER_STILL);
		use(stack);
		assertEquals(1, stack.stackSize);
		// With nowhere to store it, the filled bucket is dropped into the world with one charge.
		assertEquals(STATE_WATER, getState(world.droppedItems.get(0)));
		assertEquals(1, getCharges(world.droppedItems.get(0)));
	}

	@Test
	void placeGoesBesideTheClickedFaceAndSpendsACharge() {
		ItemStack stack = createItemStack(bucket, STATE_WATER, 2);
		use(stack);
		// The water goes into the tile above the floor's top face and flows from there.
		assertEquals(Blocks.FLUID_WATER_FLOWING, at(0, 1, 0));
		assertEquals(1, getCharges(stack));
		assertTrue(world.log.contains("sound liquid.splash"));

		// Creative placing spends nothing; the last charge in survival empties the bucket.
		player.gamemode = Gamemode.CREATIVE;
		// Moving the player over untouched floor gives the next use a fresh target tile.
		player.x = 1.5;
		use(stack);
		assertEquals(1, getCharges(stack));
		player.gamemode = Gamemode.SURVIVAL;
		player.x = 2.5;
		use(stack);
		assertEquals(Blocks.FLUID_WATER_FLOWING, at(2, 1, 0));
		// In survival the last charge is spent, which turns the stack back into an empty bucket.
		assertEquals(STATE_EMPTY, getState(stack));
	}

	@Test
	void lavaReplacesWireInPlaceFizzesAndDropsTheDust() {
		set(0, 1, 0, Blocks.WIRE_REDSTONE);
		set(1, 1, 0, Blocks.BLOCK_REDSTONE);
		ItemStack stack = createItemStack(bucket, STATE_LAVA, 1);
		use(stack);
		// The lava takes the wire's own tile.
		assertEquals(Blocks.FLUID_LAVA_FLOWING, at(0, 1, 0));
		assertTrue(world.log.containsAll(List.of("sound liquid.lavapop", "sound random.fizz")));
		assertEquals(Items.DUST_REDSTONE, world.droppedItems.get(0).getItem());
		// The lava keeps none of the powered wire's data, so it is a source and scoops back.
		assertEquals(STATE_LAVA, getState(use(stack)));
	}

	@Test
	void placeRefusesOutsideTheWorldAndIntoSolidBlocks() {
		ItemStack stack = createItemStack(bucket, STATE_WATER, 1);
		// The floor's top face at the world's top: the offset tile lies above the world.
		set(0, 255, 0, Blocks.STONE);
		// Looking down from y = 256 hits the top face of the stone at 255.
		player.y = 256;
		use(stack);
		assertEquals(1, getCharges(stack));

		// With the player's head in stone the offset tile is solid.
		player.y = 0;
		set(0, 1, 0, Blocks.STONE);
		use(stack);
		assertEquals(1, getCharges(stack));
		assertEquals(Blocks.STONE, at(0, 1, 0));
	}

	@Test
	void milkIsDrunkAtFullHealthButIcecreamOnlyWhenHurt() {
		ItemStack milk = createItemStack(bucket, STATE_MILK, 1);
		// Milk is drunk even at full health, which empties the bucket.
		assertEquals(STATE_EMPTY, getState(use(milk)));
		assertTrue(world.log.contains("sound random.bite"));

		ItemStack icecream = createItemStack(bucket, STATE_ICECREAM, 2);
		// At full health icecream is refused and keeps both charges.
		assertEquals(2, getCharges(use(icecream)));
		player.health = 4;
		ItemStack eaten = use(icecream);
		// Eating restores 15 health, 4 + 15 = 19, and spends one charge.
		assertEquals(19, player.health);
		assertEquals(1, getCharges(eaten));

		// From a stack, one is eaten and its container goes to the inventory.
		player.health = 4;
		ItemStack stack = createItemStack(bucket, STATE_ICECREAM, 1);
		stack.stackSize = 2;
		assertSame(stack, use(stack));
		assertEquals(1, stack.stackSize);
		assertEquals(STATE_EMPTY, getState(player.inventory.mainInventory[0]));
	}

	@Test
	void activatorMilksScoopsAndPlacesAhead() {
		TileEntityActivator activator = new TileEntityActivator();
		TilePos pos = new TilePos(0, 1, 0);
		ItemStack stack = new ItemStack(bucket);
		MobCow cow = new MobCow(world, 1.5, 1, 0.5);
		world.entities.add(cow);
		// The activator at (0, 1, 0) facing east reaches the cow in tile (1, 1, 0) and milks it
		// into the empty bucket.
		bucket.onUseByActivator(stack, world, activator, new Random(), pos, Direction.EAST, 0, 0, 0);
		assertEquals(STATE_MILK, getState(stack));
		world.entities.remove(cow);

		stack = new ItemStack(bucket);
		set(1, 1, 0, Blocks.FLUID_WATER_STILL);
		bucket.onUseByActivator(stack, world, activator, new Random(), pos, Direction.EAST, 0, 0, 0);
		// With the cow gone, facing east now meets the water source and scoops it.
		assertEquals(STATE_WATER, getState(stack));
		assertEquals(Blocks.AIR, at(1, 1, 0));

		// Into a solid block nothing is placed; into air the charge goes.
		bucket.onUseByActivator(stack, world, activator, new Random(), pos, Direction.DOWN, 0, 0, 0);
		// Facing down aims at the stone floor, so nothing is placed and the charge stays.
		assertEquals(1, getCharges(stack));
		bucket.onUseByActivator(stack, world, activator, new Random(), pos, Direction.EAST, 0, 0, 0);
		assertEquals(Blocks.FLUID_WATER_FLOWING, at(1, 1, 0));
		assertEquals(STATE_EMPTY, getState(stack));
	}

	@Test
	void activatorStackNeedsAnUnlockedSlotWithRoom() {
		TileEntityActivator activator = new TileEntityActivator();
		Arrays.fill(activator.lockedSlots, true);
		ItemStack stack = new ItemStack(bucket, 2);
		world.entities.add(new MobCow(world, 1.5, 1, 0.5));
		bucket.onUseByActivator(stack, world, activator, new Random(), new TilePos(0, 1, 0), Direction.EAST, 0, 0, 0);
		// With every slot locked, a filled bucket split off the stack has nowhere to go, so
		// nothing happens at all, not even a sound.
		assertEquals(2, stack.stackSize);
		assertTrue(world.log.isEmpty());

		activator.lockedSlots[4] = false;
		// Unlocking slot 4 gives the split-off bucket a place, and the stack drops to 1.
		bucket.onUseByActivator(stack, world, activator, new Random(), new TilePos(0, 1, 0), Direction.EAST, 0, 0, 0);
		assertEquals(1, stack.stackSize);
		assertEquals(STATE_MILK, getState(activator.getItem(4)));
	}

	@Test
	void registryAndStackData() {
		// Registering a state under an id that is already taken throws.
		assertThrows(IllegalArgumentException.class, () -> registerState(STATE_WATER, new BucketState("water")));
		// An id with no registered state maps to the empty state.
		assertSame(getBucketState(STATE_EMPTY), getBucketState(new NamespaceID("test", "unknown")));

		ItemStack stack = new ItemStack(bucket);
		assertEquals("item.bucket", bucket.getLanguageKey(stack));
		assertEquals(64, bucket.getItemStackLimit(stack));
		stack.getData().putString("State", "Not an id!");
		// A State value that does not parse as an id reads as empty.
		assertEquals(STATE_EMPTY, getState(stack));
		setState(stack, new NamespaceID("test", "hot_milk"));
		assertEquals("item.bucket.hotmilk", bucket.getLanguageKey(stack));
		// A non-empty state changes the language key and limits the stack to 1.
		assertEquals(1, bucket.getItemStackLimit(stack));

		// A 3-charge lava bucket's container keeps lava with one charge fewer, 2; from a single
		// charge it comes back empty.
		assertEquals(2, getCharges(bucket.getContainerItemStack(createItemStack(bucket, STATE_LAVA, 3))));
		assertEquals(STATE_EMPTY, getState(bucket.getContainerItemStack(createItemStack(bucket, STATE_LAVA, 1))));
		// Zero charges writes nothing at all into the stack's data.
		assertTrue(createItemStack(bucket, STATE_WATER, 0).getData().getValue().isEmpty());
		ItemStack input = createRecipeInput(bucket, STATE_WATER);
		assertEquals(STATE_WATER, getState(input));
		// A recipe input names the state but carries no charges.
		assertEquals(0, getCharges(input));
	}

	@Test
	void useBucketFillsUpToTheLimitAndSplitsStacks() {
		ItemStack stack = new ItemStack(bucket);
		for (int i = 0; i < 4; i++) useBucket(stack, player, world, STATE_MILK);
		// Four milk fills stop at the limit of 3.
		assertEquals(3, getCharges(stack));
		useBucket(stack, player, world, STATE_WATER);
		// A bucket already holding milk ignores water.
		assertEquals(STATE_MILK, getState(stack));

		// Other items hold one charge.
		ItemStack dust = new ItemStack(Items.DUST_REDSTONE);
		useBucket(dust, player, world, STATE_MILK);
		useBucket(dust, player, world, STATE_MILK);
		// An item that is not a bucket holds one charge at most.
		assertEquals(1, getCharges(dust));

		ItemStack pile = new ItemStack(bucket, 5);
		useBucket(pile, player, world, STATE_MILK);
		// From a pile of 5, one bucket is split off, filled and stored in slot 0.
		assertEquals(4, pile.stackSize);
		assertEquals(STATE_MILK, getState(player.inventory.mainInventory[0]));
	}
}
