// Stand-in of the host game: a player, who aims along its facing, holds items and eats.
package net.minecraft.core.entity.player;

import net.minecraft.core.block.Block;
import net.minecraft.core.block.BlockLogicFluid;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.entity.Mob;
import net.minecraft.core.item.ItemFood;
import net.minecraft.core.item.ItemStack;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.util.phys.HitResult;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;

public class Player extends Mob {
	public Direction rotationLock;
	public final Inventory inventory = new Inventory();
	public Gamemode gamemode = Gamemode.SURVIVAL;
	public int health = 20;

	public Player(World world, double x, double y, double z) { super(world, x, y, z); }

	public ItemStack getHeldItem() { return inventory.mainInventory[inventory.currentItem]; }

	public Gamemode getGamemode() { return gamemode; }

	public int getHealth() { return health; }

	public int getMaxHealth() { return 20; }

	public void eatFood(ItemStack stack) {
		if (stack.getItem() instanceof ItemFood food) {
			health = Math.min(getMaxHealth(), health + food.getHealAmount(stack));
		}
	}

	/** Swings the arm: there is nothing to draw it on. */
	public void swingItem() {}

	/**
	 * Steps tile by tile from the eyes, one above the feet, along the facing and returns the first
	 * block that is not air, and the face the ray came in by; fluids are passed through unless hitFluids.
	 */
	public HitResult rayCast(double reach, float partialTick, boolean hitFluids, boolean hitEntities, boolean ignoreTransparent) {
		Side step = facing.getSide();
		TilePos pos = new TilePos(this).up();
		for (int i = 0; i < reach && step != Side.NONE; i++) {
			pos.add(step);
			Block<?> block = world.getBlockType(pos);
			if (block != Blocks.AIR && (hitFluids || !(block.logic instanceof BlockLogicFluid))) {
				return new HitResult.Tile(pos, step.getOpposite());
			}
		}
		return null;
	}
}
