// Stand-in of the host game: a world that stores block types and data by position, tells
// neighbours of changes, answers signal queries and records the sounds, block events, particles
// and drops that a run can show.
package net.minecraft.core.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.block.Block;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.block.material.Material;
import net.minecraft.core.entity.Mob;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.item.ItemStack;
import net.minecraft.core.sound.SoundCategory;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;

import org.joml.primitives.AABBd;

public class World implements WorldSource {
	public final Random rand = new Random();
	public boolean isClientSide;
	private final Map<TilePos, Block<?>> types = new HashMap<>();
	private final Map<TilePos, Integer> data = new HashMap<>();
	private final ConduitHandler conduitHandler = new ConduitHandler(this);
	private final WireHandler wireHandler = new WireHandler();
	public final List<Mob> entities = new ArrayList<>();
	/** What a player would hear and see: "sound NAME", "event ID DATA", "particle NAME DATA". */
	public final List<String> log = new ArrayList<>();
	public final List<ItemStack> droppedItems = new ArrayList<>();

	public ConduitHandler getConduitHandler() { return conduitHandler; }

	public WireHandler getWireHandler() { return wireHandler; }

	public int getHeightBlocks() { return 256; }

	@Override
	public Block<?> getBlockType(TilePosc pos) { return types.getOrDefault(new TilePos(pos), Blocks.AIR); }

	@Override
	public int getBlockData(TilePosc pos) { return data.getOrDefault(new TilePos(pos), 0); }

	@Override
	public boolean isBlockNormalCube(TilePosc pos) {
		var logic = getBlockType(pos).logic;
		return logic.material.isSolid() && logic.isSolidRender() && logic.isCubeShaped();
	}

	public boolean isAirBlock(TilePosc pos) { return getBlockType(pos) == Blocks.AIR; }

	public Material getBlockMaterial(TilePosc pos) { return getBlockType(pos).logic.material; }

	/** Whether the player may change the tile: anywhere within the world's height. */
	public boolean canMineBlock(Player player, TilePosc pos) { return pos.y() >= 0 && pos.y() < getHeightBlocks(); }

	/** Sets the data alone, telling no one; true when it changed. */
	public boolean setBlockData(TilePosc pos, int value) {
		Integer old = data.put(new TilePos(pos), value);
		return (old == null ? 0 : old) != value;
	}

	public void setBlockDataNotify(TilePosc pos, int value) {
		setBlockData(pos, value);
		notifyBlocksOfNeighborChange(pos, getBlockType(pos));
	}

	/** Replaces the block with data 0: the old logic hears of its removal, the new of its placing, then the neighbours. */
	public void setBlockTypeNotify(TilePosc pos, Block<?> block) {
		TilePos key = new TilePos(pos);
		Block<?> old = getBlockType(key);
		int oldData = getBlockData(key);
		types.put(key, block);
		data.remove(key);
		if (old != block) {
			old.logic.onRemoved(this, key, oldData);
			block.logic.onPlacedByWorld(this, key);
		}
		notifyBlocksOfNeighborChange(key, block);
	}

	public void notifyBlocksOfNeighborChange(TilePosc pos, Block<?> source) {
		for (Side side : Side.sides) {
			TilePos neighbor = new TilePos(pos).add(side);
			getBlockType(neighbor).logic.onNeighborChanged(this, neighbor, source);
		}
	}

	/** Whether a neighbour gives a signal toward pos; the side passed points from pos to the neighbour. */
	public boolean hasNeighborSignal(TilePosc pos) {
		for (Side side : Side.sides) {
			TilePos neighbor = new TilePos(pos).add(side);
			if (getBlockType(neighbor).isEmittingSignal(this, neighbor, side)) return true;
		}
		return false;
	}

	/** Asks for the tile to be drawn again: there is no renderer. */
	public void markBlockNeedsUpdate(TilePosc pos) {}

	public void dropItem(TilePosc pos, ItemStack stack) { droppedItems.add(stack); }

	/** A mob is counted by the middle of its body, half a tile above its feet, so one standing on a floor is found. */
	public <T extends Mob> List<T> getEntitiesWithinAABB(Class<T> type, AABBd box) {
		List<T> found = new ArrayList<>();
		for (Mob mob : entities) {
			if (type.isInstance(mob) && box.containsPoint(mob.x, mob.y + 0.5, mob.z)) found.add(type.cast(mob));
		}
		return found;
	}

	public void playSoundEffect(Player player, SoundCategory category, double x, double y, double z, String sound, float volume, float pitch) {
		log.add("sound " + sound);
	}

	public void playSoundAtEntity(Player player, Mob mob, String sound, float volume, float pitch) { log.add("sound " + sound); }

	public void playBlockEvent(TilePosc pos, int id, int eventData) { log.add("event " + id + " " + eventData); }

	public void spawnParticle(String name, double x, double y, double z, double motionX, double motionY, double motionZ, int particleData, boolean force) {
		log.add("particle " + name + " " + particleData);
	}
}
