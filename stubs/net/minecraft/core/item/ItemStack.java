// Stand-in of the host game: a number of one item, with a data tag.
package net.minecraft.core.item;

import com.mojang.nbt.tags.CompoundTag;

public class ItemStack {
	private final Item item;
	public final int itemID;
	public int stackSize;
	private final CompoundTag data;

	public ItemStack(Item item) { this(item, 1); }

	public ItemStack(Item item, int stackSize) { this(item, stackSize, new CompoundTag()); }

	private ItemStack(Item item, int stackSize, CompoundTag data) {
		this.item = item;
		this.itemID = item.id;
		this.stackSize = stackSize;
		this.data = data;
	}

	public Item getItem() { return item; }

	public CompoundTag getData() { return data; }

	public int getMaxStackSize() { return item.getItemStackLimit(this); }

	public ItemStack copy() { return new ItemStack(item, stackSize, data.copy()); }

	@Override
	public String toString() { return stackSize + "x" + item.getLanguageKey(this) + data; }
}
