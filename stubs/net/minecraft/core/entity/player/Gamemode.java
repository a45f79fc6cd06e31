// Stand-in of the host game: how far a player reaches, and whether what it places is used up.
package net.minecraft.core.entity.player;

public class Gamemode {
	public static final Gamemode SURVIVAL = new Gamemode(4.5, true);
	public static final Gamemode CREATIVE = new Gamemode(5.0, false);

	private final double blockReachDistance;
	private final boolean blockConsumption;

	private Gamemode(double blockReachDistance, boolean blockConsumption) {
		this.blockReachDistance = blockReachDistance;
		this.blockConsumption = blockConsumption;
	}

	public double getBlockReachDistance() { return blockReachDistance; }

	public boolean hasBlockConsumption() { return blockConsumption; }
}
