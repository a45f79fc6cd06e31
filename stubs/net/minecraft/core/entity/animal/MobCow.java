// Stand-in of the host game: a cow, which can be milked.
package net.minecraft.core.entity.animal;

import net.minecraft.core.entity.Mob;
import net.minecraft.core.world.World;

public class MobCow extends Mob {
	public MobCow(World world, double x, double y, double z) { super(world, x, y, z); }
}
