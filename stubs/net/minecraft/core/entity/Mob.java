// Stand-in of the host game: a living thing in the world, with its position, facing and sneaking.
package net.minecraft.core.entity;

import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.world.World;

public class Mob {
	public final World world;
	public double x, y, z;
	public Direction facing = Direction.NORTH;
	public boolean sneaking;

	public Mob(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public boolean isSneaking() { return sneaking; }
}
