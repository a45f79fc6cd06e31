/*
 * Implements a directional conduit block that carries a 0–15 power level along the faces it has
 * open. Each tile's data packs an open-face state (an index into STATE_TABLE) in the low bits and
 * the power level above it. Placement and right-clicks choose or change that state. Every change
 * on the server is passed to the world's conduit handler, which does the propagation. Neighbours
 * read a conduit's power through the two emitting methods and the static helpers, and
 * getAndConvertNeighborSignal turns a neighbour's output into the level this conduit should take.
 */
package net.minecraft.core.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.block.material.Material;
import net.minecraft.core.entity.Mob;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.sound.SoundCategory;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BlockLogicConduit extends BlockLogic {

	// The definitions of the states of the Conduit wrt which sides are open (connected).
	//
	// 0: none, 1: top->bottom, 2: north->south, 3: west->east,
	// 4: bot->north, 5: bot->south, 6: bot->west, 7: bot->east,
	// 8: top->north, 9: top->south, 10: top->west, 11: top->east,
	// 12: north->west, 13: north->east, 14: south->west, 15: south->east
	public static final Side[][] STATE_TABLE = {
		new Side[0],
		new Side[]{Side.BOTTOM, Side.TOP},
		new Side[]{Side.NORTH, Side.SOUTH},
		new Side[]{Side.WEST, Side.EAST},
		new Side[]{Side.BOTTOM, Side.NORTH},
		new Side[]{Side.BOTTOM, Side.SOUTH},
		new Side[]{Side.BOTTOM, Side.WEST},
		new Side[]{Side.BOTTOM, Side.EAST},
		new Side[]{Side.TOP, Side.NORTH},
		new Side[]{Side.TOP, Side.SOUTH},
		new Side[]{Side.TOP, Side.WEST},
		new Side[]{Side.TOP, Side.EAST},
		new Side[]{Side.NORTH, Side.WEST},
		new Side[]{Side.NORTH, Side.EAST},
		new Side[]{Side.SOUTH, Side.WEST},
		new Side[]{Side.SOUTH, Side.EAST},
	};
	private static final int PROPAGATION_LENGTH = 15;

	public static final int STATE_COUNT = STATE_TABLE.length;
	/**
	 * STATE_COUNT is 16, so STATE_MASK is 0b1111 and POWER_SHIFT works out to 4. Tile data is
	 * therefore (power << 4) | state; for example 0x92 means power 9 with the north–south state.
	 */
	public static final int STATE_MASK = STATE_COUNT - 1;

	// Metadata bits above State Mask is available for use
	public static final int POWER_MASK = 0b1111; // 0-15
	// Power shifted by number of bits of State Mask
	public static final int POWER_SHIFT = Integer.bitCount(STATE_MASK);

    public BlockLogicConduit(@NotNull Block<?> block, @NotNull Material material) {
        super(block, material);
    }

	/**
	 * A zero delay means a scheduled tick is requested for the very next tick.
	 */
	@Override
	public int tickDelay() {
		return 0;
	}

	@Override // Re-runs the conduit update on tick
	public void updateTick(@NotNull World world, @NotNull TilePosc tilePos, @NotNull Random rand, boolean isRandomTick) {
		onNeighborChanged(world, tilePos, block);
	}

	@Override
	public void animationTick(@NotNull World world, @NotNull TilePosc tilePos, @NotNull Random rand) {
		// 0xF0 is power 15 with state 0, the bootstrapped closed conduit, which gets no animation.
		int data = world.getBlockData(tilePos);
		if (data == 0xF0) return;
		final int strength = data >> POWER_SHIFT & POWER_MASK;
		if (strength > 0) {
			world.playBlockEvent(tilePos, 1009,
					packEventConduitData(Side.NONE, strength));
		}
	}

	@Override
	public boolean isSolidRender() {
		return false;
	}

	@Override
	public boolean isCubeShaped() {
		return false;
	}

	@Override
	public boolean isSignalSource() {
		return true;
	}

	/**
	 * Conduit logic runs only on the server. It never recomputes power here; it only asks the
	 * handler to re-evaluate this position.
	 */
	@Override
	public void onNeighborChanged(@NotNull World world, @NotNull TilePosc cTilePos, @NotNull Block<?> block) {
		if (world.isClientSide) return;
		world.getConduitHandler().onConduitUpdated(cTilePos);
	}

	@Override
	public void onPlacedByWorld(@NotNull World world, @NotNull TilePosc tilePos) {
		super.onPlacedByWorld(world, tilePos);
		if (!world.isClientSide) {
			world.getConduitHandler().onConduitAdded(tilePos);
		}
	}

	/**
	 * The old data is passed on so the handler can still see which faces were open and what power
	 * was held after the tile is gone.
	 */
	@Override
	public void onRemoved(@NotNull World world, @NotNull TilePosc tilePos, int data) {
		super.onRemoved(world, tilePos, data);
		if (!world.isClientSide) {
			world.getConduitHandler().onConduitRemoved(tilePos, data);
		}
	}

	/**
	 * The state is chosen in priority order: a player's rotation lock, then sneaking (which may
	 * open the clicked conduit), then auto-connection to neighbours. The data is written only if a
	 * nonzero state was chosen; otherwise the conduit stays closed.
	 */
	@Override
	public void onPlacedByMob(@NotNull World world, @NotNull TilePosc cTilePos, @NotNull Side sidePlacedOnto,
									@NotNull Mob mob, double xHit, double yHit) {
		Side sideFacingPlayer, sideClickedAgainst;

		// sideFacingPlayer points from the new conduit back toward the placer.
		sideFacingPlayer = Direction.getDirection(mob).getOpposite().getSide();
		// sideClickedAgainst is the new conduit's face that touches the clicked block.
		sideClickedAgainst = sidePlacedOnto.getOpposite();

		int stateToPlaceAs = 0;
		// Conduit will always take player's facing rotation if player rotation locked
		if (mob instanceof Player player && (player.rotationLock != null && player.rotationLock != Direction.NONE)) {
			// A lock along the north axis, for example, gives the straight state 2 (north–south).
			Side lockSide = player.rotationLock.getSide();
			stateToPlaceAs = getStateFromTwoSides(lockSide, lockSide.getOpposite());
		}

		// Sneaking: open the clicked conduit's face and extend from it
		if (stateToPlaceAs == 0 && mob.isSneaking()) {
			boolean openedClosedFace = false;
			// Opens the closed adjacent side for player
			TilePos clickedPos = new TilePos(cTilePos.x() + sideClickedAgainst.getOffsetX(), cTilePos.y() + sideClickedAgainst.getOffsetY(), cTilePos.z() + sideClickedAgainst.getOffsetZ());
			// getNextState only changes a closed state, so among clicked conduits only those in
			// state 0 get opened here, always as a straight pair through the touching face. Their
			// power is kept.
			if (world.getBlockType(clickedPos) == block) {
				int clickedData = world.getBlockData(clickedPos);
				if (!isSideOpen(clickedData, sidePlacedOnto)) { // if side is already open no need to update.
					int clickedState = clickedData & STATE_MASK;
					int clickedStrength = clickedData >> POWER_SHIFT & POWER_MASK;
					int newClickedState = getNextState(clickedState, sidePlacedOnto); // get next state of side. // Next state opens a side

					// Update for clicked conduit block
					if (newClickedState != clickedState) {
						world.setBlockDataNotify(clickedPos, (clickedStrength << POWER_SHIFT) | newClickedState);
						onNeighborChanged(world, clickedPos, block); // Force update for adjacent blocks
						openedClosedFace = true;
					}
				}
			}

			// Get opposite side of opened face
			if(openedClosedFace) {
				// Every pair of distinct real sides appears in STATE_TABLE, so these calls return
				// 0 only when one side is NONE.
				stateToPlaceAs = getStateFromTwoSides(sideClickedAgainst, sideClickedAgainst.getOpposite());
			} else if (sideClickedAgainst != sideFacingPlayer && sideFacingPlayer != Side.NONE) {
				// This is an elbow from the clicked face toward the placer, for example clicked
				// face WEST and facing NORTH gives state 12.
				stateToPlaceAs = getStateFromTwoSides(sideClickedAgainst, sideFacingPlayer);
			} else { // Just extend conduit & state Update
				stateToPlaceAs = getStateFromTwoSides(sideClickedAgainst, sideClickedAgainst.getOpposite());
			}
		} else if (stateToPlaceAs == 0){ // Automatically connect to all connectable sides
			// Collects the faces whose neighbour is a conduit with its own face toward this
			// position open.
			List<Side> validSides = new ArrayList<>();
			for (Side side : Side.values()) {
				TilePos nTilePos = new TilePos(cTilePos.x() + side.getOffsetX(), cTilePos.y() + side.getOffsetY(), cTilePos.z() + side.getOffsetZ());

				if (world.getBlockType(nTilePos) == block) {
					int nData = world.getBlockData(nTilePos);
					if (isSideOpen(nData, side.getOpposite())) {
						validSides.add(side); // conduit can only open if the opposite side of the placed side is an open side
					}
				}
			}
			int numOfValidSides = validSides.size();
			// With no valid neighbour the state stays 0. With one, it bends toward the placer or
			// runs straight.
			if (numOfValidSides == 1) {
				Side autoConnectedSide = validSides.get(0);
				if (sideFacingPlayer != autoConnectedSide && sideFacingPlayer != Side.NONE) { // if player looking in a completely different direction
					stateToPlaceAs = getStateFromTwoSides(autoConnectedSide, sideFacingPlayer);
				} else { // open opposite side // straight line : -> :
					stateToPlaceAs = getStateFromTwoSides(autoConnectedSide, autoConnectedSide.getOpposite());
				}
			} else if(numOfValidSides == 2) { // Case where there are only 2 sides adjacent to this
				// With two, it joins them directly, even if they are opposite each other.
				stateToPlaceAs = getStateFromTwoSides(validSides.get(0), validSides.get(1));
			} else if (numOfValidSides > 2) { // Case where more than 2 sides have connectable conduits
				// Connect to the clicked conduit if its face toward this one is open
				TilePos nTilePos = new TilePos(cTilePos).add(sideClickedAgainst);
				// With three or more, it links to the clicked block only if that block is a
				// conduit open toward us; otherwise it is placed closed.
				boolean isMatchingNeighbor = world.getBlockType(nTilePos) == block;
				boolean isNeighborSideOpen = isSideOpen(world.getBlockData(nTilePos), sidePlacedOnto);


				if(isMatchingNeighbor && isNeighborSideOpen) {
					if (sideFacingPlayer != sideClickedAgainst && sideFacingPlayer != Side.NONE) { // if player looking in a completely different direction
						stateToPlaceAs = getStateFromTwoSides(sideClickedAgainst, sideFacingPlayer);
					} else { // open opposite side // straight line : -> :
						stateToPlaceAs = getStateFromTwoSides(sideClickedAgainst, sideClickedAgainst.getOpposite());
					}
				}
			}
		}

		// Update for placed conduit
		if (stateToPlaceAs != 0) {
			world.setBlockDataNotify(cTilePos, stateToPlaceAs);
			onNeighborChanged(world, cTilePos, block); // So conduit will request update when placed
		}
	}

	/**
	 * Only an empty hand or a held conduit can configure a conduit. Returning false lets other
	 * handling of the click go ahead.
	 */
	@Override
	public boolean onInteracted(@NotNull World world, @NotNull TilePosc cTilePos, @NotNull Player player,
								@Nullable Side side, double xHit, double yHit) {
		if (side == null) return false;
		boolean holdingNothing = player.getHeldItem() == null;
		boolean holdingConduit = !holdingNothing && player.getHeldItem().itemID == block.id();
		// Player isn't holding anything or a conduit
		if (!holdingNothing && !holdingConduit) return false;

		int cData = world.getBlockData(cTilePos);
		int cState = cData & STATE_MASK;
		int cStrength = cData >> POWER_SHIFT & POWER_MASK;
		// Sneaking on a closed conduit with an empty hand toggles its bootstrap power
		if(holdingNothing && player.isSneaking() && cState == 0) {
			// With an empty hand, sneaking on a closed conduit toggles power between 0 and 15.
			// Levels 1–14 change nothing but still consume the click.
			if(cStrength == 0) { // Bootstrap
				world.setBlockDataNotify(cTilePos, POWER_MASK << POWER_SHIFT);
				world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "random.fizz", 0.5F, 2.6F + (world.rand.nextFloat() - world.rand.nextFloat()) * 0.8F);
				world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "tile.activator.use", 1.0F, 1.2f);
				world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "note.hat", 0.7F, 0.4F);
			} else if(cStrength == POWER_MASK) {
				world.setBlockDataNotify(cTilePos, 0x00);
				world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "tile.activator.use", 1.0F, 1.2f);
				world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "note.hat", 0.7F, 0.4F);
			}
			return true;
		}
		// Can't configure conduits that make a connection with another if holding conduit
		if (holdingConduit && isSideOpen(cData, side)) return false;
		// A closed conduit opens straight through the clicked face. Clicking an open face closes
		// it. Clicking a closed face of an open conduit changes nothing and returns false.
		int nextState = getNextState(cState, side);
		if (nextState != cState) {
			// Reset power level when closing, or when opening a closed conduit at full power
			int newStrength = cStrength;
			// For example, 0xF0 clicked on its north face becomes 0x02: the straight north–south
			// state with power cleared.
			if (nextState == 0 || (cState == 0 && cStrength == POWER_MASK)) {
				newStrength = 0; // Reset power
			}

			world.setBlockDataNotify(cTilePos, (newStrength << POWER_SHIFT) | nextState);
			onNeighborChanged(world, cTilePos, block); // Force updates for adjacent blocks
			world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "tile.activator.use", 1.0F, 1.2f);
			world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, cTilePos.x(), cTilePos.y(), cTilePos.z(), "note.hat", 0.7F, 0.4F);

			world.playBlockEvent(cTilePos, 1008,
					packEventConduitData(side, newStrength));
			return true;
		}
		return false;
	}

	/**
	 * Builds the block-event payload, with the side id in bits 4–6 and the power clamped to 0–15
	 * in bits 0–3. The largest value is 127, so the cast to byte never goes negative.
	 */
	public static byte packEventConduitData(Side side, int strength) {
		if(side == null) {
			side = Side.NONE;
		}
		final int s = Math.max(0, Math.min(POWER_MASK, strength));
		final int sideId = side.getId() & 0b111;
		return (byte) ((sideId << 4) | (s & POWER_MASK));
	}

	@Override
	public boolean isEmittingSignal(@NotNull WorldSource world, @NotNull TilePosc tilePos, @NotNull Side side) {
		return isEmitting(world, tilePos, side);
    }

    @Override
    public boolean isEmittingDirectSignal(@NotNull World world, @NotNull TilePosc tilePos, @NotNull Side side) {
		return isEmitting(world, tilePos, side);
    }

	/**
	 * The face tested is side.getOpposite(), which points from the conduit to the block asking.
	 * Power goes out only through open faces, and never to redstone wire.
	 */
	private static boolean isEmitting(@NotNull WorldSource world, @NotNull TilePosc tilePos, @NotNull Side side) {
		final int data = world.getBlockData(tilePos);
		final int currentPower = data >> POWER_SHIFT & POWER_MASK;
		if (currentPower == 0) return false;

		// Conduit doesn't emit power toward redstone wire
		TilePos receiverPos = new TilePos(tilePos).add(side.getOpposite());
		if(world.getBlockType(receiverPos) == Blocks.WIRE_REDSTONE) return false;

		// Only emits power to open sides
		return isSideOpen(data, side.getOpposite());
    }

    /**
     * Only three results are possible: a straight state when the conduit is closed, 0 when the
     * queried side is already open, and otherwise the unchanged state.
     */
    private int getNextState(int currentState, @NotNull Side sideQueried) {
		if(currentState == 0) {
			return getStateFromTwoSides(sideQueried, sideQueried.getOpposite());
		}

		final Side[] currentSides = STATE_TABLE[currentState];
		for(var side : currentSides) {
			if(side == sideQueried) { return 0; } // changes state to closed if the side queried is already open
		}
		return currentState;
	}

	// Gets the state to set that makes & draws a conduit between two sides
	// Returns 0 if they are the same side
	private int getStateFromTwoSides(@NotNull Side s1, @NotNull Side s2) {
		if(s1 == s2) return 0;
        // Searches states 1–15 for the pair holding both sides in either order, so (EAST, SOUTH)
        // finds state 15. A NONE side matches nothing and yields 0.
        for (int i = 1; i < STATE_TABLE.length; i++) {
            final Side[] pair = STATE_TABLE[i];
            final boolean match1 = pair[0] == s1 || pair[1] == s1;
            final boolean match2 = pair[0] == s2 || pair[1] == s2;
            if (match1 && match2) {
                return i;
            }
        }
        return 0;
    }
	// Gets the signal the neighbor block is emitting and returns the resulting power level it should get
	public static int getAndConvertNeighborSignal(@NotNull WorldSource world, @NotNull TilePosc cTilePos, @NotNull Side side) {
		// The neighbour sits one step from this conduit toward side.
		TilePos nTilePos = new TilePos(cTilePos.x() + side.getOffsetX(), cTilePos.y() + side.getOffsetY(), cTilePos.z() + side.getOffsetZ());
		Block<?> nBlockType = world.getBlockType(nTilePos);

		int cStrength = world.getBlockData(cTilePos) >> POWER_SHIFT & POWER_MASK;
		if (nBlockType == Blocks.WIRE_REDSTONE) {
			int nData = world.getBlockData(nTilePos);
			// Use the strength data stored in wire (nData & 0x0F, which represents the wire's power)
			// Apply  interconversion and decrement by 1
			int nStrength = nData & POWER_MASK;
			// The wire's level drops by one per step and never goes below zero; for example, wire
			// at 10 gives 9 and wire at 0 gives 0.
			return Math.max(0, signalConverter(nStrength, false) - 1);
		} else if (nBlockType == Blocks.CONDUIT) {
			int nData = world.getBlockData(nTilePos);
			// Check if the side between them is open in the neighbor conduit
			if (isSideOpen(nData, side.getOpposite())) {
				int nStrength = nData >> POWER_SHIFT & POWER_MASK;
				// Power flows only downhill. With own power 5, a neighbour at 8 gives 7, but a
				// neighbour at 5 gives 0, which stops two conduits from feeding each other.
				if(nStrength <= cStrength) return 0; // Only receives higher power sources
				// Take the neighbor's stored strength and decrement by 1
				return nStrength - 1;
			}
			return 0; // No signal if the neighboring conduit's side is closed
		} else if (world instanceof World fullWorld) {

			// Power cubes skip the solid-block scan below and are asked directly whether they
			// emit.
			final boolean isPowerCube =
				nBlockType == Blocks.BLOCK_REDSTONE
				|| nBlockType == Blocks.PUMPKIN_REDSTONE
				|| nBlockType == Blocks.MATCHER_ACTIVE;
			// A solid, non-power block passes on full power when a block around it other than wire
			// or conduit gives it a direct signal. If nothing does, the result is 0, and the
			// block's own emission is not checked.
			if(fullWorld.isBlockNormalCube(nTilePos) && !isPowerCube ) {
				for(Side s : Side.sides) {
					final TilePos queryPos = new TilePos(nTilePos.x() + s.getOffsetX(), nTilePos.y() + s.getOffsetY(), nTilePos.z() + s.getOffsetZ());
					final Block<?> queryBlock =  fullWorld.getBlockType(queryPos);
					if(queryBlock != Blocks.WIRE_REDSTONE && queryBlock != Blocks.CONDUIT && queryBlock.isEmittingDirectSignal(fullWorld, queryPos, s)) {
						return 15;
					}
				}
			} else if (nBlockType.isEmittingSignal(fullWorld, nTilePos, side)) {
				return 15;
			}
		} else if (nBlockType.isSignalSource() && nBlockType.isEmittingSignal(world, nTilePos, side)) {
			// When only a WorldSource is available, any emitting signal source counts as full
			// power 15.
			return 15;
		}
		return 0; // No signal from other block types
	}

	// If side is connected. If it is, return power level, otherwise return 0
	public static int getOutputPower(int cData, @NotNull Side sideTowardReceiver) {
		// This gives the power seen through one face; a closed face yields 0 whatever level is
		// stored.
		return isSideOpen(cData, sideTowardReceiver) ? cData >> POWER_SHIFT & POWER_MASK : 0;
	}

	public static boolean isSideOpen(int cData, @NotNull Side side) {
		final int cState = cData & STATE_MASK;
		// State 0 has no open faces, so it is answered without a table lookup.
		if(cState == 0) return false;

		final Side[] openSides = STATE_TABLE[cState];
		for(var s : openSides) {
			if(s == side) { return true; }
		}
		return false;
	}

	/**
	 * State 0 maps to the empty array, so callers get zero faces rather than null.
	 */
	public static Side[] getOpenSides(int cData) { return STATE_TABLE[cData & STATE_MASK]; }

	public static int signalConverter(int strength, boolean conduitToRedstone) {
		// The strength is clamped to 0–15, and the result is the same for either value of the
		// direction flag.
		return Math.max(0, Math.min(POWER_MASK, strength));
	}

}
