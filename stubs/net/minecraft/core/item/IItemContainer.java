// Stand-in of the host game: an item that leaves a container behind when used up.
package net.minecraft.core.item;

public interface IItemContainer {
	boolean hasContainerItem(ItemStack stack);

	ItemStack getContainerItemStack(ItemStack stack);
}
