// Stand-in of the host game: a read-only tile position. Each helper writes its result into dest.
package net.minecraft.core.world.pos;

import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.util.helper.Side;

public interface TilePosc {
	int x();
	int y();
	int z();

	default TilePos add(int dx, int dy, int dz, TilePos dest) { return dest.set(x() + dx, y() + dy, z() + dz); }

	default TilePos add(Direction direction, TilePos dest) {
		Side side = direction.getSide();
		return add(side.getOffsetX(), side.getOffsetY(), side.getOffsetZ(), dest);
	}

	default TilePos up(TilePos dest) { return add(0, 1, 0, dest); }
	default TilePos down(TilePos dest) { return add(0, -1, 0, dest); }
	default TilePos north(TilePos dest) { return add(0, 0, -1, dest); }
	default TilePos south(TilePos dest) { return add(0, 0, 1, dest); }
	default TilePos west(TilePos dest) { return add(-1, 0, 0, dest); }
	default TilePos east(TilePos dest) { return add(1, 0, 0, dest); }

	default boolean equals(int x, int y, int z) { return x() == x && y() == y && z() == z; }
}
