// Stand-in of the host game: an item type, with the uses the host calls.
package net.minecraft.core.item;

import java.util.Random;

import net.minecraft.core.block.entity.TileEntityActivator;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePosc;

public class Item {
	protected static final Random itemRand = new Random();
	public final int id;
	protected int maxStackSize = 64;
	private final String key;

	/**
	 * namespaceId is ignored and nothing is registered, unlike the host, which records the item
	 * under its ids.
	 */
	public Item(String name, String namespaceId, int id) {
		this.key = "item." + name;
		this.id = id;
	}

	public String getKey() { return key; }

	public String getLanguageKey(ItemStack itemStack) { return getKey(); }

	public int getItemStackLimit(ItemStack itemStack) { return maxStackSize; }

	public ItemStack onUse(ItemStack itemStack, World world, Player player) { return itemStack; }

	public void onUseByActivator(ItemStack selfStack, World world, TileEntityActivator activator, Random random, TilePosc blockPos, Direction direction, double offX, double offY, double offZ) {}
}
