// Stand-in of the host game: an activator's nine slots, each of which may be locked against filling.
package net.minecraft.core.block.entity;

import net.minecraft.core.item.ItemStack;

public class TileEntityActivator extends TileEntity {
	private final ItemStack[] items = new ItemStack[9];
	public final boolean[] lockedSlots = new boolean[9];

	public int getContainerSize() { return items.length; }

	public ItemStack getItem(int slot) { return items[slot]; }

	public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

	public boolean locked(int slot) { return lockedSlots[slot]; }
}
