// Stand-in of the host game: a player's slots, the held one among them.
package net.minecraft.core.entity.player;

import net.minecraft.core.item.ItemStack;

public class Inventory {
	public final ItemStack[] mainInventory = new ItemStack[36];
	public int currentItem;

	/**
	 * Puts as much of the stack as fits into matching stacks (when merge is set) and then into free
	 * slots, taking it off stack.stackSize; what is left did not fit.
	 */
	public void insertItem(ItemStack stack, boolean merge) {
		for (int i = 0; merge && i < mainInventory.length && stack.stackSize > 0; i++) {
			ItemStack slot = mainInventory[i];
			if (slot != null && slot.itemID == stack.itemID && slot.getData().equals(stack.getData())) {
				int moved = Math.min(stack.stackSize, slot.getMaxStackSize() - slot.stackSize);
				if (moved > 0) {
					slot.stackSize += moved;
					stack.stackSize -= moved;
				}
			}
		}
		for (int i = 0; i < mainInventory.length && stack.stackSize > 0; i++) {
			if (mainInventory[i] == null) {
				mainInventory[i] = stack.copy();
				stack.stackSize = 0;
			}
		}
	}
}
