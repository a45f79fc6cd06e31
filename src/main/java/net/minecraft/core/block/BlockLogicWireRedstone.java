/*
 * Drives a flat floor wire whose block data holds a power level from 0 to 15 and a four-bit record
 * of which horizontal neighbors it links to. Neighbor changes enter through onNeighborChanged,
 * which either drops the wire when its support is gone or runs updatePowerStrength. That walk
 * gives full power when any adjacent signal is present. Otherwise it takes one less than the
 * strongest neighboring wire or conduit, then recurses into same-level and diagonal wires whose
 * stored power no longer fits. Positions whose neighbors must hear of a change are gathered in a
 * shared set and notified only after the walk ends. isEmittingSignal answers which faces are
 * powered and, in a live world, also writes the connection bits, using the static shouldConnectTo
 * and shouldConnectToDiagonal helpers. Placement and removal report to the world's wire handler
 * and wake nearby wires, including those one step up or down.
 */
package net.minecraft.core.block;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.block.entity.TileEntity;
import net.minecraft.core.block.material.Materials;
import net.minecraft.core.block.support.ISupport;
import net.minecraft.core.block.support.ISupportable;
import net.minecraft.core.block.support.PartialSupport;
import net.minecraft.core.current.util.BlockState;
import net.minecraft.core.enums.EnumDropCause;
import net.minecraft.core.item.ItemStack;
import net.minecraft.core.item.Items;
import net.minecraft.core.util.helper.Axis;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.primitives.AABBdc;

/**
 * The shouldSignal flag and the pending-update set are instance fields, so every position handled
 * through this instance shares them, and the recursive power walk relies on that sharing.
 */
public class BlockLogicWireRedstone extends BlockLogic implements ISupportable {

    /**
     * Power lives in the low four bits of the block data, so it ranges from SIGNAL_MIN 0 to
     * SIGNAL_MAX 15 and loses SIGNAL_STEP per wire away from a source.
     */
    public static final int SIGNAL_MIN = 0x0;
    public static final int SIGNAL_MAX = 0xF;
    public static final int SIGNAL_STEP = 0x1;
    /**
     * Bits 4 to 7 hold the connection flags set in isEmittingSignal: north is bit 4, south bit 5,
     * west bit 6, east bit 7. A wire linked west and east at power 7 stores 0xC0 | 7, which is
     * 199.
     */
    public static final int MASK_DIRECTION = 0xF0;
    public static final int MASK_POWER = 0xF;

    /**
     * Cleared only around the hasNeighborSignal call in updatePowerStrength. While it is false,
     * isSignalSource, isEmittingSignal and isEmittingDirectSignal all answer false, so wires
     * handled here do not count as a source for the wire being recomputed.
     */
    private boolean shouldSignal = true;
    /**
     * Gathers positions whose neighbors need a notification during one recursive walk. The HashSet
     * keeps each position once even when several wires queue the same one, and the outer
     * updatePowerStrength empties it.
     */
    private final Set<TilePos> toUpdate = new HashSet<>();

    public BlockLogicWireRedstone(final @NotNull Block<?> block) {
        super(block, Materials.DECORATION);
        // The bounds span the whole footprint but only one sixteenth of a block in height, which
        // animationTick matches when placing particles at y + 1/16.
        this.setBlockBounds(0.0D, 0.0D, 0.0D, 1.0D, 0.0625D, 1.0D);
    }

    @Override
    public @Nullable AABBdc getCollisionAABB(final @NotNull WorldSource source, final @NotNull TilePosc tilePos) {
        // With no collision box the wire does not block movement.
        return null;
    }

    @Override
    public boolean isSolidRender() {
        // Reported as neither a solid render nor a cube shape, so the thin wire is not handled as
        // a full block.
        return false;
    }

    @Override
    public boolean isCubeShaped() {
        return false;
    }

    @Override
    public @NotNull ISupport getSupport(final @NotNull World world, final @NotNull TilePosc tilePos, final @NotNull Side side) {
        // Every face of the wire offers only PartialSupport.INSTANCE, whatever the side asked
        // about.
        return PartialSupport.INSTANCE;
    }

    @Override
    public boolean canPlaceAt(final @NotNull World world, final @NotNull TilePosc tilePos) {
        // Placement and survival both hinge on this check: onNeighborChanged drops the wire once
        // the bottom-side support check fails.
        return isSupported(world, tilePos, Side.BOTTOM);
    }

    private void updatePowerStrength(final @NotNull World world, final @NotNull TilePosc tilePos) {
        // Passing the start position as lastPos as well means no neighbor is skipped, since a
        // neighbor never equals the wire itself.
        this.updatePowerStrength(world, tilePos, tilePos);

        // The set is copied and cleared before notifying, because a notification can reach another
        // wire whose own update adds to this same set, and iterating the live set while it changes
        // would fail.
        final ArrayList<TilePos> toUpdate = new ArrayList<>(this.toUpdate);
        this.toUpdate.clear();
        for (final TilePos pos : toUpdate) {
            world.notifyBlocksOfNeighborChange(pos, this.block);
        }
    }

    /**
     * Sets the data of the block at the given position if it matches the condition, and marks it for update when changed.
     * @param curPos - your current position
     * @param data - decorative data to show the redstone wire power, among other things
     */
    private void transmutate(Predicate<Block<?>> condition, final @NotNull World world, final @NotNull TilePosc curPos, int data){
        // Only the blocks that the caller's predicate accepts are rewritten.
        @NotNull Block<?> block = world.getBlockType(curPos);
        if (!condition.test(block)) {
            return;
        }

        // markBlockNeedsUpdate runs only when setBlockData returns true.
        if (world.setBlockData(curPos, data)) {
            world.markBlockNeedsUpdate(curPos);
        }
    }

    private void updatePowerStrength(final @NotNull World world, final @NotNull TilePosc curPos, final @NotNull TilePosc lastPos) {
        // strength is the power read on entry, without the connection bits, which would otherwise
        // make every linked wire look changed and wake its neighbours without end. It is compared
        // with the new power below to decide whether anything changes.
        int strength = world.getBlockData(curPos) & MASK_POWER;
        int newStrength = 0;
        // shouldSignal is dropped for the duration of this query so wires answer no signal, and
        // only other sources can set full power.
        this.shouldSignal = false;
        final boolean hasNeighborSignal = world.hasNeighborSignal(curPos);
        this.shouldSignal = true;

        // One mutable position is reused for every lookup. Each set call overwrites it, so it must
        // not be held across calls.
        final TilePos queryPos = new TilePos();

        // Check if a source is powering target
        if (hasNeighborSignal) {
            // Any signal from a neighbor other than a wire gives full power 15 at once, with no
            // step deducted.
            newStrength = SIGNAL_MAX;
        }
        else {
            // If not, iterate through offsets & y layers to find a signal
            for (int i = 0; i < 4; i++) {
                int x = curPos.x();
                int y = curPos.y();
                int z = curPos.z();

                // i < 4 = x ±1 & z ±1
                switch (i) {
                    case 0 -> x--; // west -> (-1, 0)
                    case 1 -> x++; // east -> (+1, 0)
                    case 2 -> z--; // north -> (0, -1)
                    case 3 -> z++; // south -> (0, +1)
                }

                // Skip the wire we came from
                if (!lastPos.equals(x, y, z)) {
                    // checkTarget keeps the running maximum of neighbor wire powers and converted
                    // conduit signals. Other blocks leave it unchanged.
                    newStrength = this.checkTarget(world, queryPos.set(x, y, z), newStrength);
                }

                // Check one level up or down
                if (world.isBlockNormalCube(queryPos.set(x, y, z)) && !world.isBlockNormalCube(curPos.up(queryPos))) {
                    if (!queryPos.set(x, y + 1, z).equals(lastPos)) {
                        newStrength = this.checkTarget(world, queryPos.set(x, y + 1, z), newStrength);
                    }
                }
                else if (!world.isBlockNormalCube(queryPos.set(x, y, z)) && !lastPos.equals(x, y - 1, z)) {
                    newStrength = this.checkTarget(world, queryPos.set(x, y - 1, z), newStrength);
                }
            }

            // Deduct wire strength
            if (newStrength > SIGNAL_MIN) {
                newStrength -= SIGNAL_STEP;
            }
            else {
                newStrength = SIGNAL_MIN;
            }
        }

        // If the strength has changed, notify neighbors
        if (strength != newStrength) {
            // Since & binds tighter than |, the connection bits of the current data are kept and
            // only the power is replaced: data 0x35 with new power 2 becomes 0x32.
            transmutate(b -> b == this.block || b == Blocks.FLUID_LAVA_STILL || b == Blocks.FLUID_LAVA_FLOWING, world, curPos, newStrength | world.getBlockData(curPos) & MASK_DIRECTION);

            // We look for redstone wires from here
            for (int i = 0; i < 4; i++) {
                int offsetX = curPos.x();
                // offsetY starts one below. It is raised to one above when the horizontal neighbor
                // is a normal cube, matching the climb and drop rules used when reading power.
                int offsetY = curPos.y() - 1;
                int offsetZ = curPos.z();

                // i < 4 = x ±1 & z ±1
                switch (i) {
                    case 0 -> offsetX--; // west -> (-1, 0)
                    case 1 -> offsetX++; // east -> (+1, 0)
                    case 2 -> offsetZ--; // north -> (0, -1)
                    case 3 -> offsetZ++; // south -> (0, +1)
                }

                if (world.isBlockNormalCube(queryPos.set(offsetX, curPos.y(), offsetZ))) {
                    offsetY += 2;
                }

                // Try to figure out if there's a wire here and if there is check its strength & update it
                int tStrength = this.checkTarget(world, queryPos.set(offsetX, curPos.y(), offsetZ), -1); // -1 when no wire is there
                // The wire's power is re-read on each pass because a recursive call may have
                // changed it. A neighbor wire should hold exactly this value less one.
                newStrength = world.getBlockData(curPos) & MASK_POWER;

                if (newStrength > SIGNAL_MIN) {
                    newStrength -= SIGNAL_STEP;
                }

                // tStrength is -1 when nothing counted is there. A conduit counts too, but it is not
                // walked as a wire, which would bounce between the two without end; only a
                // neighbor wire whose value differs is recomputed. This wire is passed as lastPos
                // so it is skipped when that neighbor reads its own sources.
                if (tStrength >= 0 && tStrength != newStrength && world.getBlockType(queryPos) == this.block) {
                    this.updatePowerStrength(world, queryPos.set(offsetX, curPos.y(), offsetZ), curPos);
                }

                // Repeat for "corner" wires (diagonal)
                tStrength = this.checkTarget(world, queryPos.set(offsetX, offsetY, offsetZ), -1);
                // The same comparison, repeated for the diagonal position at offsetY after any
                // same-level recursion has run.
                newStrength = world.getBlockData(curPos) & MASK_POWER;
                if (newStrength > SIGNAL_MIN) {
                    newStrength -= SIGNAL_STEP;
                }

                if (tStrength >= 0 && tStrength != newStrength && world.getBlockType(queryPos) == this.block) {
                    this.updatePowerStrength(world, queryPos.set(offsetX, offsetY, offsetZ), curPos);
                }
            }

            // If the power has changed, we update some neighbors: conduits read its level, not only
            // whether it is on
            if (strength != (world.getBlockData(curPos) & MASK_POWER)) {
                this.toUpdate.add(new TilePos(curPos)); // this
                this.toUpdate.add(curPos.west(new TilePos())); // west
                this.toUpdate.add(curPos.east(new TilePos())); // east
                this.toUpdate.add(curPos.down(new TilePos())); // down
                this.toUpdate.add(curPos.up(new TilePos())); // up
                this.toUpdate.add(curPos.north(new TilePos())); // north
                this.toUpdate.add(curPos.south(new TilePos())); // south
            }

        }
    }
    
    private void checkCornerChangeAt(final @NotNull World world, final @NotNull TilePosc tilePos) {
        // Only a wire at the position reacts. It and all six face neighbors receive a
        // neighbor-change notification from this block, and any other block type is ignored.
        if (world.getBlockType(tilePos) == this.block) {
            final TilePos queryPos = new TilePos();
            world.notifyBlocksOfNeighborChange(tilePos, this.block);
            world.notifyBlocksOfNeighborChange(tilePos.west(queryPos), this.block);
            world.notifyBlocksOfNeighborChange(tilePos.east(queryPos), this.block);
            world.notifyBlocksOfNeighborChange(tilePos.north(queryPos), this.block);
            world.notifyBlocksOfNeighborChange(tilePos.south(queryPos), this.block);
            world.notifyBlocksOfNeighborChange(tilePos.up(queryPos), this.block);
            world.notifyBlocksOfNeighborChange(tilePos.down(queryPos), this.block);

        }
    }

    @Override
    public void onPlacedByWorld(final @NotNull World world, final @NotNull TilePosc tilePos) {
        super.onPlacedByWorld(world, tilePos);

        // Only a world that is not client side runs the wire handler and the notifications below.
        if (world.isClientSide) {
            return;
        }

        final TilePos queryPos = new TilePos();

        // Notify world wire handler
        world.getWireHandler().onWireAdded(tilePos);

        // Update neighbours
        world.notifyBlocksOfNeighborChange(tilePos.up(queryPos), this.block);
        // Blocks above and below are notified directly, while horizontal neighbors go through
        // checkCornerChangeAt so only wires among them react.
        world.notifyBlocksOfNeighborChange(tilePos.down(queryPos), this.block);
        this.checkCornerChangeAt(world, tilePos.west(queryPos));
        this.checkCornerChangeAt(world, tilePos.east(queryPos));
        this.checkCornerChangeAt(world, tilePos.north(queryPos));
        this.checkCornerChangeAt(world, tilePos.south(queryPos));

        // Each horizontal neighbor then picks one diagonal: the wire on top of it when it is a
        // normal cube, otherwise the wire one below it. The chained calls write west and then up
        // into the same queryPos, giving (x-1, y+1, z).
        if (world.isBlockNormalCube(tilePos.west(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.west(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.west(queryPos).down(queryPos));
        }

        if (world.isBlockNormalCube(tilePos.east(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.east(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.east(queryPos).down(queryPos));
        }

        if (world.isBlockNormalCube(tilePos.north(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.north(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.north(queryPos).down(queryPos));
        }

        if (world.isBlockNormalCube(tilePos.south(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.south(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.south(queryPos).down(queryPos));
        }
    }

    @Override
    public void onRemoved(final @NotNull World world, final @NotNull TilePosc tilePos, int data) {
        super.onRemoved(world, tilePos, data);

        // As on placement, only a world that is not client side does the follow-up work.
        if (world.isClientSide) {
            return;
        }

        final TilePos queryPos = new TilePos();

        // Update neighbours
        world.notifyBlocksOfNeighborChange(tilePos.up(queryPos), this.block);
        world.notifyBlocksOfNeighborChange(tilePos.down(queryPos), this.block);

        // Runs with the data the removed block had. The predicate leaves the position untouched
        // unless this wire still stands there, so lava that replaced it stays a source.
        this.transmutate(b -> b == this.block, world, tilePos, data);

        // Notify world wire handler
        world.getWireHandler().onWireRemoved(tilePos, new BlockState(this.block, world.getBlockData(tilePos)));
        
        // The same corner wake-up as on placement follows, and wires found there recompute through
        // their own onNeighborChanged.
        this.checkCornerChangeAt(world, tilePos.west(queryPos));
        this.checkCornerChangeAt(world, tilePos.east(queryPos));
        this.checkCornerChangeAt(world, tilePos.north(queryPos));
        this.checkCornerChangeAt(world, tilePos.south(queryPos));

        if (world.isBlockNormalCube(tilePos.west(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.west(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.west(queryPos).down(queryPos));
        }

        if (world.isBlockNormalCube(tilePos.east(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.east(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.east(queryPos).down(queryPos));
        }

        if (world.isBlockNormalCube(tilePos.north(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.north(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.north(queryPos).down(queryPos));
        }

        if (world.isBlockNormalCube(tilePos.south(queryPos))) {
            this.checkCornerChangeAt(world, tilePos.south(queryPos).up(queryPos));
        }
        else {
            this.checkCornerChangeAt(world, tilePos.south(queryPos).down(queryPos));
        }

    }

    private int checkTarget(final @NotNull World world, final @NotNull TilePos tilePos, final int sourceStrength) {
        // A conduit contributes the power in bits 4 to 7 of its data, mapped through
        // signalConverter and compared against the running maximum.
        if (world.getBlockType(tilePos) == Blocks.CONDUIT) {
            int cData = world.getBlockData(tilePos);
            int cStrength = cData >> BlockLogicConduit.POWER_SHIFT & BlockLogicConduit.POWER_MASK;
            return Math.max(BlockLogicConduit.signalConverter(cStrength, true), sourceStrength);
        }
        else if (world.getBlockType(tilePos) != this.block) {
            // Any block other than a conduit or this wire returns the value passed in, so a caller
            // passing -1 gets -1 back, meaning nothing counted is there.
            return sourceStrength;
        }

        // For a wire the result is the larger of its own power and sourceStrength: a wire at 6
        // against a running 9 returns 9.
        final int targetStrength = world.getBlockData(tilePos) & MASK_POWER;
        return Math.max(targetStrength, sourceStrength);
    }

    @Override
    public void onNeighborChanged(final @NotNull World world, final @NotNull TilePosc tilePos, final @NotNull Block<?> block) {
        if (world.isClientSide) {
            return;
        }

        // Ignore updates from the World Wire Handler
        if (world.getWireHandler().onWireUpdated(tilePos)) {
            return;
        }

        // The full data, connection bits included, is handed to the drop as its data value.
        int data = world.getBlockData(tilePos);

        if (!this.canPlaceAt(world, tilePos)) {
            // If no longer supported, we drop & remove
            this.dropWithCause(world, EnumDropCause.WORLD, tilePos, data, null, null);
            // After the drop the position is set to air.
            world.setBlockTypeNotify(tilePos, Blocks.AIR);
        }
        else {
            this.updatePowerStrength(world, tilePos);
        }

        // The base handler runs after either branch.
        super.onNeighborChanged(world, tilePos, block);
    }

    @Override
    public ItemStack[] getBreakResult(final @NotNull World world, final @NotNull EnumDropCause dropCause, final int data, final @Nullable TileEntity tileEntity) {
        // The drop is one redstone dust whatever the data, drop cause or tile entity.
        return new ItemStack[]{new ItemStack(Items.DUST_REDSTONE)};
    }

    @Override
    public boolean isEmittingDirectSignal(final @NotNull World world, final @NotNull TilePosc tilePos, final @NotNull Side side) {
        // Direct signal gives the same answer as isEmittingSignal and is also gated on
        // shouldSignal.
        return this.shouldSignal && this.isEmittingSignal(world, tilePos, side);
    }

    @Override
    public boolean isEmittingSignal(final @NotNull WorldSource source, final @NotNull TilePosc tilePos, final @NotNull Side side) {
        // While a wire is being recomputed, no face reports a signal.
        if (!this.shouldSignal) {
            return false;
        }

        int data = source.getBlockData(tilePos);
        // An unpowered wire powers no face, whatever its connections.
        if ((data & MASK_POWER) == SIGNAL_MIN) {
            return false;
        }

        // The top side reads powered for any wire with power. BOTTOM falls through to the
        // expression below, which never matches a vertical side.
        if (side == Side.TOP) {
            return true;
        }
        else {
            final TilePos queryPos = new TilePos();

            // A horizontal direction counts as connected when the block beside it links on that
            // side, or when a wire one block down diagonally accepts the link.
            boolean negXShouldConnectTo = shouldConnectTo(source, tilePos.add(-1, 0, 0, queryPos), Side.WEST)
                    || shouldConnectToDiagonal(source, tilePos.add(-1, -1, 0, queryPos), Side.WEST, Side.BOTTOM);
            boolean posXShouldConnectTo = shouldConnectTo(source, tilePos.add(1, 0, 0, queryPos), Side.EAST)
                    || shouldConnectToDiagonal(source, tilePos.add(1, -1, 0, queryPos), Side.EAST, Side.BOTTOM);
            boolean negZShouldConnectTo = shouldConnectTo(source, tilePos.add(0, 0, -1, queryPos), Side.NORTH)
                    || shouldConnectToDiagonal(source, tilePos.add(0, -1, -1, queryPos), Side.NORTH, Side.BOTTOM);
            boolean posZShouldConnectTo = shouldConnectTo(source, tilePos.add(0, 0, 1, queryPos), Side.SOUTH)
                    || shouldConnectToDiagonal(source, tilePos.add(0, -1, 1, queryPos), Side.SOUTH, Side.BOTTOM);

            // Climbing up is considered only when the block above this wire is not a normal cube.
            // In that case a climbable wall beside it with an accepting wire on top also connects
            // that direction.
            if (!source.isBlockNormalCube(tilePos.up(queryPos))) {
                if (isClimbableWall(source, tilePos.add(-1, 0, 0, queryPos), Side.WEST)
                        && shouldConnectToDiagonal(source, tilePos.add(-1, 1, 0, queryPos), Side.WEST, Side.TOP)) {
                    negXShouldConnectTo = true;
                }

                if (isClimbableWall(source, tilePos.add(1, 0, 0, queryPos), Side.EAST)
                        && shouldConnectToDiagonal(source, tilePos.add(1, 1, 0, queryPos), Side.EAST, Side.TOP)) {
                    posXShouldConnectTo = true;
                }

                if (isClimbableWall(source, tilePos.add(0, 0, -1, queryPos), Side.NORTH)
                        && shouldConnectToDiagonal(source, tilePos.add(0, 1, -1, queryPos), Side.NORTH, Side.TOP)) {
                    negZShouldConnectTo = true;
                }

                if (isClimbableWall(source, tilePos.add(0, 0, 1, queryPos), Side.SOUTH)
                        && shouldConnectToDiagonal(source, tilePos.add(0, 1, 1, queryPos), Side.SOUTH, Side.TOP)) {
                    posZShouldConnectTo = true;
                }
            }

            // When the source is a live World, the connection flags are written back into bits 4
            // to 7 if they changed, so this query can alter block data. North maps to 1, south 2,
            // west 4, east 8: links to north and east give 9, stored as 0x90 above the power.
            if (source instanceof World world) {
                int direction = (data & MASK_DIRECTION) >> 4;

                int newDirectionNorth = (negZShouldConnectTo ? 1 : 0) << 0;
                int newDirectionSouth = (posZShouldConnectTo ? 1 : 0) << 1;
                int newDirectionWest = (negXShouldConnectTo ? 1 : 0) << 2;
                int newDirectionEast = (posXShouldConnectTo ? 1 : 0) << 3;

                int newDirection = newDirectionNorth | newDirectionSouth | newDirectionWest | newDirectionEast;

                if (direction != newDirection) {
                    data &= ~MASK_DIRECTION;
                    data |= newDirection << 4;
                    world.setBlockData(tilePos, data);
                }
            }

            // Example: a wire connected only to the west is X-connected and not Z-connected, so
            // EAST matches through the opposite rule and WEST through the straight-line rule. A
            // wire linked north and west reports only SOUTH and EAST.
            final boolean isXConnected = posXShouldConnectTo || negXShouldConnectTo;
            final boolean isZConnected = posZShouldConnectTo || negZShouldConnectTo;

            // An unconnected wire powers every horizontal side
            return !isZConnected && !isXConnected && side.getAxis() != Axis.Y
                    || side == Side.SOUTH && negZShouldConnectTo
                    || side == Side.NORTH && posZShouldConnectTo
                    || side == Side.EAST && negXShouldConnectTo
                    || side == Side.WEST && posXShouldConnectTo
                    || side == Side.NORTH && negZShouldConnectTo && !isXConnected
                    || side == Side.SOUTH && posZShouldConnectTo && !isXConnected
                    || side == Side.WEST && negXShouldConnectTo && !isZConnected
                    || side == Side.EAST && posXShouldConnectTo && !isZConnected;
        }
    }

    @Override
    public boolean isSignalSource() {
        // Reports being a source at all times except during the hasNeighborSignal query in
        // updatePowerStrength.
        return this.shouldSignal;
    }

    @Override
    public void animationTick(final @NotNull World world, final @NotNull TilePosc tilePos, final @NotNull Random rand) {
        // Unpowered wires spawn nothing.
        int power = world.getBlockData(tilePos) & MASK_POWER;

        if (power == 0) {
            return;
        }

        // Particles start at the tile centre, moved by up to 0.1 either way in x and z, and sit at
        // the wire's top surface, 1/16 above the floor.
        final double px = tilePos.x() + 0.5 + (rand.nextFloat() - 0.5) * 0.2;
        final double py = tilePos.y() + 1/16d;
        final double pz = tilePos.z() + 0.5 + (rand.nextFloat() - 0.5) * 0.2;

        // The power, 1 to 15, is passed as the particle's brightness argument.
        world.spawnParticle("reddust", px, py, pz, 0, 0, 0, power, false);
    }

    @Deprecated
    public static boolean shouldConnectTo(final @NotNull WorldSource worldSource, final int x, final int y, final int z, final @NotNull Side side) {
        // Coordinate form: wraps the coordinates in a new TilePos and delegates.
        return shouldConnectTo(worldSource, new TilePos(x, y, z), side);
    }

    public static boolean shouldConnectTo(final @NotNull WorldSource source, final @NotNull TilePos tilePos, final @NotNull Side side) {
        // Decides by block type whether a wire should link toward the block at tilePos. side is
        // the direction from the wire to that block, as isEmittingSignal passes WEST for x-1.
        Block<?> block = source.getBlockType(tilePos);

        // If the block is null, it is not redstone compatible
        if (block == null) {
            return false;
        }
        else if (block == Blocks.WIRE_REDSTONE) {
            return true;
        }
        else if (block == Blocks.PUMPKIN_REDSTONE) {
            // A redstone pumpkin links only across a horizontal side, when the opposite of the
            // side stored in its data equals side.
            if (side == Side.NONE || side.isVertical()) {
                return false;
            }
            else {
                return Side.getSideById(source.getBlockData(tilePos)).getOpposite() == side;
            }
        }
        else if (block == Blocks.MATCHER || block == Blocks.MATCHER_ACTIVE) {
            // A matcher links on any side whose axis differs from the axis in its data, so one
            // aligned along X accepts links from north and south.
            return BlockLogicAxisAligned.metaToAxis(source.getBlockData(tilePos)) != side.getAxis();
        }
        else if (block == Blocks.REPEATER_IDLE || block == Blocks.REPEATER_ACTIVE) {
            Side direction = BlockLogicRepeater.getSideFromMeta(source.getBlockData(tilePos));
            // A repeater links only along its own direction, from front or back.
            return side == direction || side == direction.getOpposite();
        }
        else if (block == Blocks.CONDUIT) {
            // A conduit links when its face toward the wire, the opposite of side, is open.
            return BlockLogicConduit.isSideOpen(source.getBlockData(tilePos), side.getOpposite());
        }
        // Any other block links exactly when it reports itself a signal source.
        return block.isSignalSource();
    }

    @Deprecated
    public static boolean shouldConnectToDiagonal(final @NotNull WorldSource worldSource, final int x, final int y, final int z, final @NotNull Side side1, final @NotNull Side side2) {
        // Coordinate form: wraps the coordinates in a new TilePos and delegates.
        return shouldConnectToDiagonal(worldSource, new TilePos(x, y, z), side1, side2);
    }

    /**
     * Utility method to check if a wire should connect to a top/bottom diagonal.
     *
     * @param worldSource Instance of the current world.
     * @param side1 Horizontal neighbor position.
     * @param side2 Vertical diagonal when check on top. Vertical neighbor position when checking on the bottom. (side2 should be {@code Side#TOP} or {@code Side#BOTTOM}.
     * @return True if the diagonal should be connected.
     */
    public static boolean shouldConnectToDiagonal(final @NotNull WorldSource worldSource, final @NotNull TilePos tilePos, final @NotNull Side side1, final @NotNull Side side2) {
        // Any other side2 value rejects the diagonal at once.
        if (side2 != Side.TOP && side2 != Side.BOTTOM) {
            return false;
        }

        // Must be a wire
        if (worldSource.getBlockType(tilePos) != Blocks.WIRE_REDSTONE) {
            // Only a wire at tilePos can form a diagonal link.
            return false;
        }

        if (side2 == Side.BOTTOM) {
            // Lower diagonal wire. Connects unless the upper wire is powered and this one is not.
            if (side1 == Side.NONE) {
                // If there's no side for powered corner, check all four sides

                for (final Side fSide : new Side[]{Side.NORTH, Side.SOUTH, Side.EAST, Side.WEST}) {
                    // With BOTTOM, tilePos is the lower wire and the wall lies one step toward the
                    // opposite of fSide. A wire on top of that wall is the upper end of the
                    // corner.
                    final TilePos wallTilePos = new TilePos(tilePos).add(fSide.getOpposite());

                    // If there is a wire on top of the wall...
                    if (worldSource.getBlockType(new TilePos(wallTilePos).up()) == Blocks.WIRE_REDSTONE) {
                        // A conduit in the wall that is open on fSide rejects the diagonal
                        // outright.
                        if (isBlockingConduit(worldSource, wallTilePos, fSide)) {
                            return false;
                        }

                        // ...and that wall doesn't block the wire...
                        if (!isSolidWallForWire(worldSource, wallTilePos, fSide)) {
                            // Example: a top wire at 5 and this lower wire at 0 rejects the link.
                            // Both powered, or the top at 0, lets the loop go on to the next side.
                            int bottomPower = worldSource.getBlockData(tilePos) & MASK_POWER;
                            TilePos topWirePos = new TilePos(wallTilePos).up();
                            int topPower = worldSource.getBlockData(topWirePos) & MASK_POWER;

                            // And the wire on the top is powered and we're not...
                            if (topPower != 0 && bottomPower <= 0) {
                                return false; // yep, this diagonal should not connect
                            }
                        }
                    }
                }
            } else {
                // If theres a side for a powered corner, check that side specifically
                final TilePos wallTilePos = new TilePos(tilePos).add(side1.getOpposite());
                // From isEmittingSignal, side1 WEST with a lower wire at (x-1, y-1, z) puts the
                // wall at (x, y-1, z), directly below the calling wire, whose position is then the
                // top wire.
                if (isBlockingConduit(worldSource, wallTilePos, side1)) {
                    return false;
                }
                // If the wire is not blocked from the given side cornering up..
                if (!isSolidWallForWire(worldSource, wallTilePos, side1)) {
                    int bottomPower = worldSource.getBlockData(tilePos) & MASK_POWER;
                    TilePos topWirePos = new TilePos(wallTilePos).up();
                    // A missing top wire counts as power 0, so the link is accepted.
                    int topPower = worldSource.getBlockType(topWirePos) == Blocks.WIRE_REDSTONE ? worldSource.getBlockData(topWirePos) & MASK_POWER : 0;
                    return topPower == 0 || bottomPower > 0;
                }
            }
        } else {
            // Upper diagonal wire. Connects unless it is powered and the lower wire is not.
            final TilePos wallTilePos = new TilePos(tilePos).down();
            // With TOP, tilePos is the upper wire and the wall is the block beneath it. side1 WEST
            // from a caller at (x, y, z) gives a wall at (x-1, y, z) and a bottom wire back at the
            // caller.
            if (side1 == Side.NONE) {
                // If there's no side for powered corner, check all four sides

                for (final Side fSide : new Side[]{Side.NORTH, Side.SOUTH, Side.EAST, Side.WEST}) {
                    // Each side is probed for a lower wire beside the wall. The first side whose
                    // conduit or power test fails rejects the link.
                    TilePos bottomWirePos = new TilePos(wallTilePos).add(fSide);
                    // If there is a wire next to the wall under this one...
                    if (worldSource.getBlockType(bottomWirePos) == Blocks.WIRE_REDSTONE) {
                        if (isBlockingConduit(worldSource, wallTilePos, fSide)) {
                            return false;
                        }

                        // ...and the wall doesn't block it...
                        if (!isSolidWallForWire(worldSource, wallTilePos, fSide)) {
                            int bottomPower = worldSource.getBlockData(bottomWirePos) & MASK_POWER;
                            int topPower = worldSource.getBlockData(tilePos) & MASK_POWER;

                            // And the wire on the top is powered and the bottom one is not...
                            if (topPower != 0 && bottomPower <= 0) {
                                return false; // yep, this diagonal should not connect
                            }
                        }
                    }
                }
            } else {
                // If theres a side for a powered corner, check that side specifically
                if (isBlockingConduit(worldSource, wallTilePos, side1.getOpposite())) {
                    return false;
                }
                // If the wire is not blocked from the given side cornering down..
                if (!isSolidWallForWire(worldSource, wallTilePos, side1.getOpposite())) {
                    // The link is accepted unless the upper wire is powered and the lower one is
                    // at 0: top 4 with bottom 0 rejects, top 4 with bottom 3 accepts.
                    TilePos bottomWireTilePos = new TilePos(wallTilePos).add(side1.getOpposite());
                    int bottomPower = worldSource.getBlockData(bottomWireTilePos) & MASK_POWER;
                    int topPower = worldSource.getBlockData(tilePos) & MASK_POWER;
                    return topPower == 0 || bottomPower > 0;
                }
            }
        }
        // Reached when the wall blocks the corner or no side rejected it, so a wall that blocks
        // the face does not stop the diagonal from counting.
        return true;
    }

    /**
     * Checks if redstone can be blocked through a specific face
     */
    private static boolean isSolidWallForWire(WorldSource world, TilePos pos, Side faceToCheck) {
        // Check if face occluded by normal cube (flat solid block)
        if (world.isBlockNormalCube(pos)) {
            return true;
        }

        // Check if face occluded by a closed side of a conduit pipe
        if (world.getBlockType(pos) == Blocks.CONDUIT) {
            return !BlockLogicConduit.isSideOpen(world.getBlockData(pos), faceToCheck);
        }

        // Any other block leaves the face open, so shouldConnectToDiagonal falls back on comparing
        // the two wires' power.
        return false;
    }

    /**
     * Returns if the position holds a conduit pipe that is open on the given side
     */
    private static boolean isBlockingConduit(WorldSource world, TilePos pos, Side openSide) {
        // An open face here is what shouldConnectToDiagonal treats as a reason to refuse the
        // corner link.
        if (world.getBlockType(pos) == Blocks.CONDUIT) {
            return BlockLogicConduit.isSideOpen(world.getBlockData(pos), openSide);
        }
        return false;
    }

    /**
     * @param wallTilePos Position of the wall/block that needs to be checked
     * @param directionToWall Vector from the wire to the wall
     */
    public static boolean isClimbableWall(WorldSource world, TilePos wallTilePos, Side directionToWall) {
        // Normal cubes are climbable
        if (world.isBlockNormalCube(wallTilePos)) {
            return true;
        }

        // Conduits are climbable when the side facing the wire is closed
        if (world.getBlockType(wallTilePos) == Blocks.CONDUIT) {
            // directionToWall points from the wire to the wall, so its opposite is the conduit
            // face turned toward the wire: a wall to the WEST is climbable when its EAST face is
            // closed.
            return !BlockLogicConduit.isSideOpen(world.getBlockData(wallTilePos), directionToWall.getOpposite());
        }

        // Other blocks are not climbable
        return false;
    }

    // The wire needs center support from below
    @Override
    public @NotNull ISupport getSupportConstraint(final @NotNull World world, final @NotNull TilePosc tilePos, final @NotNull Side side) {
        // Any other side accepts the plain partial support.
        return side == Side.BOTTOM ? PartialSupport.INSTANCE.center() : PartialSupport.INSTANCE;
    }
}
