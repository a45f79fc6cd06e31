// Stand-in of the host game: what a ray cast hit.
package net.minecraft.core.util.phys;

import net.minecraft.core.entity.Mob;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.world.pos.TilePosc;

public abstract class HitResult {
	/** A tile, and the face of it that the ray entered. */
	public static class Tile extends HitResult {
		public final TilePosc tilePos;
		public final Side side;

		public Tile(TilePosc tilePos, Side side) {
			this.tilePos = tilePos;
			this.side = side;
		}
	}

	public static class Entity extends HitResult {
		public final Mob entity;

		public Entity(Mob entity) { this.entity = entity; }
	}
}
