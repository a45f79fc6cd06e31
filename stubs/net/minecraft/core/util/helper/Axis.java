// Stand-in of the host game: the three axes of the grid, and NONE for Side.NONE.
package net.minecraft.core.util.helper;

public enum Axis { X, Y, Z, NONE }
