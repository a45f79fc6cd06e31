// Stand-in of the host game: the six faces of a tile (ids 0-5) and NONE, north being z-1 and west x-1.
package net.minecraft.core.util.helper;

public enum Side {
	BOTTOM(0, -1, 0, Axis.Y), TOP(0, 1, 0, Axis.Y),
	NORTH(0, 0, -1, Axis.Z), SOUTH(0, 0, 1, Axis.Z),
	WEST(-1, 0, 0, Axis.X), EAST(1, 0, 0, Axis.X),
	NONE(0, 0, 0, Axis.NONE);

	/** The six real faces, without NONE. */
	public static final Side[] sides = {BOTTOM, TOP, NORTH, SOUTH, WEST, EAST};

	private final int offsetX, offsetY, offsetZ;
	private final Axis axis;

	Side(int offsetX, int offsetY, int offsetZ, Axis axis) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.offsetZ = offsetZ;
		this.axis = axis;
	}

	public int getId() { return ordinal(); }
	public int getOffsetX() { return offsetX; }
	public int getOffsetY() { return offsetY; }
	public int getOffsetZ() { return offsetZ; }
	public Axis getAxis() { return axis; }
	public boolean isVertical() { return axis == Axis.Y; }

	// Sides come in pairs (0,1), (2,3), (4,5), so flipping the lowest bit gives the opposite.
	public Side getOpposite() { return this == NONE ? NONE : sides[ordinal() ^ 1]; }

	public static Side getSideById(int id) { return id >= 0 && id < sides.length ? sides[id] : NONE; }
}
