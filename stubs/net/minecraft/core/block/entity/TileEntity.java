// Stand-in of the host game: extra state kept for a tile.
package net.minecraft.core.block.entity;

public class TileEntity {}
