// Stand-in of the host game: the world's wire handler. It only keeps the wires it is told of; as it
// never makes an update of its own, it reports none, so the wire's own walk does the work.
package net.minecraft.core.world;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.current.util.BlockState;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;

public class WireHandler {
	public final Set<TilePos> wires = new HashSet<>();

	public void onWireAdded(TilePosc pos) { wires.add(new TilePos(pos)); }

	public void onWireRemoved(TilePosc pos, BlockState state) { wires.remove(new TilePos(pos)); }

	/** Whether this update came from the handler itself. */
	public boolean onWireUpdated(TilePosc pos) { return false; }
}
