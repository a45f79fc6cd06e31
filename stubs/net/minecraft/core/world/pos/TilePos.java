// Stand-in of the host game: a mutable tile position, equal to any position with the same coordinates.
package net.minecraft.core.world.pos;

import net.minecraft.core.entity.Mob;
import net.minecraft.core.util.helper.Side;

public class TilePos implements TilePosc {
	public int x, y, z;

	public TilePos() {}

	public TilePos(int x, int y, int z) { set(x, y, z); }

	public TilePos(TilePosc pos) { set(pos.x(), pos.y(), pos.z()); }

	/** The tile the mob stands in. */
	public TilePos(Mob mob) { set((int) Math.floor(mob.x), (int) Math.floor(mob.y), (int) Math.floor(mob.z)); }

	public TilePos set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/** Moves this position one step toward side. */
	public TilePos add(Side side) { return set(x + side.getOffsetX(), y + side.getOffsetY(), z + side.getOffsetZ()); }

	public TilePos up() { return set(x, y + 1, z); }

	public TilePos down() { return set(x, y - 1, z); }

	@Override public int x() { return x; }
	@Override public int y() { return y; }
	@Override public int z() { return z; }

	@Override
	public boolean equals(Object o) { return o instanceof TilePosc p && equals(p.x(), p.y(), p.z()); }

	@Override
	public int hashCode() { return (x * 31 + y) * 31 + z; }

	@Override
	public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
