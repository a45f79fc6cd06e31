// Stand-in of the host game: a block type with its id and tags; its behaviour lies in its logic.
package net.minecraft.core.block;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.block.entity.TileEntity;
import net.minecraft.core.data.tag.Tag;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.enums.EnumDropCause;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.World;
import net.minecraft.core.world.WorldSource;
import net.minecraft.core.world.pos.TilePosc;

public class Block<T extends BlockLogic> {
	private final String key;
	private final int id;
	private final List<Tag<Block<?>>> tags;
	public final T logic;

	public Block(String key, int id, Function<Block<T>, T> logic, List<Tag<Block<?>>> tags) {
		this.key = key;
		this.id = id;
		this.tags = tags;
		this.logic = logic.apply(this);
	}

	public int id() { return id; }

	public boolean hasTag(Tag<Block<?>> tag) { return tags.contains(tag); }

	public boolean isSignalSource() { return logic.isSignalSource(); }

	public boolean isEmittingSignal(WorldSource world, TilePosc tilePos, Side side) { return logic.isEmittingSignal(world, tilePos, side); }

	public boolean isEmittingDirectSignal(World world, TilePosc tilePos, Side side) { return logic.isEmittingDirectSignal(world, tilePos, side); }

	public void dropWithCause(World world, EnumDropCause cause, TilePosc tilePos, int data, TileEntity tileEntity, Player player) {
		logic.dropWithCause(world, cause, tilePos, data, tileEntity, player);
	}

	@Override
	public String toString() { return key; }
}
