// Stand-in of the host game: an item that heals when eaten.
package net.minecraft.core.item;

public class ItemFood extends Item {
	private final int healAmount;
	private final int ticksPerHeal;

	/**
	 * favouriteWolfMeat is ignored here; the host keeps it for wolves.
	 */
	public ItemFood(String name, String namespaceId, int id, int healAmount, int ticksPerHeal, boolean favouriteWolfMeat, int maxStackSize) {
		super(name, namespaceId, id);
		this.healAmount = healAmount;
		this.ticksPerHeal = ticksPerHeal;
		this.maxStackSize = maxStackSize;
	}

	public int getHealAmount(ItemStack stack) { return healAmount; }

	public int getTicksPerHeal(ItemStack stack) { return ticksPerHeal; }
}
