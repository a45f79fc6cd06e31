// Stand-in of the host game: a facing, in the same order as Side so each maps to its face.
package net.minecraft.core.util.helper;

import net.minecraft.core.entity.Mob;

public enum Direction {
	DOWN, UP, NORTH, SOUTH, WEST, EAST, NONE;

	public Side getSide() { return Side.values()[ordinal()]; }

	public Direction getOpposite() { return values()[getSide().getOpposite().ordinal()]; }

	/** The way the mob looks. */
	public static Direction getDirection(Mob mob) { return mob.facing; }
}
