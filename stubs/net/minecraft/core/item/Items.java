// Stand-in of the host game: its item registry, holding the items the project names.
package net.minecraft.core.item;

public class Items {
	public static final Item DUST_REDSTONE = new Item("dustRedstone", "minecraft:dust_redstone", 16331);
	/** ItemBucket is abstract; the host registers a concrete bucket that holds up to three charges. */
	public static final ItemBucket BUCKET = new ItemBucket("bucket", "minecraft:bucket", 16325, 3) {};
}
