/*
 * Models buckets whose contents are a registered state, kept in the stack's data as a "State"
 * string and a "Charges" count, with each state's behaviour given by a BucketState record in an
 * ordered static registry. onUse ray casts from the player and then does one of three things: it
 * scoops a source block matched by getFluidStateAt through tryPickupFluid, it places the stored
 * fluid through tryPlaceFluid, or it falls back to eating through handleAirClick. onUseByActivator
 * follows the same pickup-then-place order for a block-driven activator, and it can also milk a
 * cow. Clearing the state or dropping charges to zero removes both data keys, so a bucket with a
 * state and no charges is never stored. When a stack of empty buckets is filled, one filled bucket
 * is split off and the rest of the stack stays empty.
 */
package net.minecraft.core.item;

import com.mojang.nbt.tags.CompoundTag;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.block.Block;
import net.minecraft.core.block.BlockLogicFluid;
import net.minecraft.core.block.Blocks;
import net.minecraft.core.block.entity.TileEntityActivator;
import net.minecraft.core.block.tag.BlockTags;
import net.minecraft.core.data.tag.Tag;
import net.minecraft.core.entity.animal.MobCow;
import net.minecraft.core.entity.player.Player;
import net.minecraft.core.enums.EnumDropCause;
import net.minecraft.core.sound.SoundCategory;
import net.minecraft.core.util.HardIllegalArgumentException;
import net.minecraft.core.util.collection.NamespaceID;
import net.minecraft.core.util.helper.Direction;
import net.minecraft.core.util.helper.Side;
import net.minecraft.core.util.phys.HitResult;
import net.minecraft.core.world.World;
import net.minecraft.core.world.pos.TilePos;
import net.minecraft.core.world.pos.TilePosc;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.primitives.AABBd;

public abstract class ItemBucket extends ItemFood implements IItemContainer {

	/**
	 * Each record describes one content kind: isEdible sends use to eating, a non-null fluidBlock
	 * makes it a fluid, pickupTag matches world blocks for scooping, canPlace allows placement,
	 * and soundPath and placementAction run when the fluid is set down.
	 */
	public record BucketState(
		String name,
		boolean isEdible,
		int healAmount,
		int ticksPerHeal,
		@Nullable Block<?> fluidBlock,
		@Nullable Tag<Block<?>> pickupTag,
		boolean canPlace,
		@Nullable String soundPath,
		@Nullable BiConsumer<World, TilePos> placementAction
	) {
		/**
		 * An inert state that cannot be eaten or placed and holds no fluid, as the empty bucket
		 * uses.
		 */
		public BucketState(String name) {
			this(name, false, 0, 0, null, null, false, null, null);
		}
		/**
		 * An edible state with canPlace false, so onUse sends it straight to eating without any
		 * ray cast.
		 */
		public BucketState(String name, int healAmount, int ticksPerHeal) {
			this(name, true, healAmount, ticksPerHeal, null, null, false, null, null);
		}
		/**
		 * A placeable fluid state with no extra action on placement.
		 */
		public BucketState(String name, Block<?> fluidBlock, Tag<Block<?>> pickupTag, String soundPath) {
			this(name, false, 0, 0, fluidBlock, pickupTag, true, soundPath, null);
		}
		/**
		 * The action runs on the target position before the fluid block is set, as lava does with
		 * BlockLogicFluid::fizz.
		 */
		public BucketState(String name, Block<?> fluidBlock, Tag<Block<?>> pickupTag, String soundPath, BiConsumer<World, TilePos> placementAction) {
			this(name, false, 0, 0, fluidBlock, pickupTag, true, soundPath, placementAction);
		}

		/**
		 * This state is both edible and placeable, so onUse tries pickup and placement first and
		 * eats only if neither happens.
		 */
		public BucketState(String name, int healAmount, int ticksPerHeal, Block<?> fluidBlock, Tag<Block<?>> pickupTag, String soundPath) {
			this(name, true, healAmount, ticksPerHeal, fluidBlock, pickupTag, true, soundPath, null);
		}

		public @Nullable Block<?> fluidBlock() { return fluidBlock; }
		public @Nullable Tag<Block<?>> pickupTag() { return pickupTag; }
		public @Nullable String soundPath() { return soundPath; }
		public @Nullable BiConsumer<World, TilePos> placementAction() { return placementAction; }
	}

	/**
	 * Insertion order matters because getFluidStateAt walks this map and returns the first state
	 * that matches, so an earlier registration wins when one block fits several states.
	 */
	private static final Map<NamespaceID, BucketState> STATE_REGISTRY = new LinkedHashMap<>();
	public static final NamespaceID STATE_EMPTY = new NamespaceID("minecraft", "empty");
	public static final NamespaceID STATE_WATER = new NamespaceID("minecraft", "water");
	public static final NamespaceID STATE_LAVA = new NamespaceID("minecraft", "lava");
	public static final NamespaceID STATE_MILK = new NamespaceID("minecraft", "milk");
	public static final NamespaceID STATE_ICECREAM = new NamespaceID("minecraft", "icecream");

	static {
		// Registered first, so getBucketState's fallback to empty always finds an entry.
		registerState(STATE_EMPTY, new BucketState("empty"));

		// Water and lava place the flowing block but are picked up by tag, which lets any block
		// carrying the tag be scooped.
		registerState(STATE_WATER, new BucketState("water", Blocks.FLUID_WATER_FLOWING, BlockTags.IS_WATER, "liquid.splash"));
		registerState(STATE_LAVA, new BucketState("lava", Blocks.FLUID_LAVA_FLOWING, BlockTags.IS_LAVA, "liquid.lavapop", BlockLogicFluid::fizz));

		// Milk heals nothing, yet handleEdibleConsumption still lets it be drunk at full health.
		registerState(STATE_MILK, new BucketState("milk", 0, 0));
		registerState(STATE_ICECREAM, new BucketState("icecream", 15, 4));
	}

	/**
	 * Registers a new custom bucket state.
	 * @param id Unique ID for the state.
	 * @param state The state definition.
	 * @return The registered ID.
	 * @throws IllegalArgumentException If the ID is already registered.
	 */
	public static NamespaceID registerState(NamespaceID id, BucketState state) {
		// Nothing ever removes entries, so each ID can be registered only once for the life of the
		// class.
		if (STATE_REGISTRY.containsKey(id)) throw new IllegalArgumentException("Bucket state '" + id + "' is already registered!");
		STATE_REGISTRY.put(id, state);
		return id;
	}

	/**
	 * Retrieves the state definition for a given ID.
	 * Returns the definition for "empty" if the ID is not found.
	 */
	public static BucketState getBucketState(NamespaceID id) {
		// A null or unregistered ID resolves to the empty definition, so callers get a usable
		// record instead of null.
		if (id != null && STATE_REGISTRY.containsKey(id)) return STATE_REGISTRY.get(id);
		return STATE_REGISTRY.get(STATE_EMPTY);
	}

	/**
	 * Retrieves the path of the state, which can be used to create state ID's for various tasks.
	 */
	public static String getStateName(NamespaceID id) {
		return id.value();
	}

	/**
	 * Gets a set of all registered state IDs.
	 */
	public static Set<NamespaceID> getRegisteredStateIds() {
		// This returns the map's live key view, in registration order, not a copy.
		return STATE_REGISTRY.keySet();
	}

	public static boolean isFluid(NamespaceID id) {
		// Unknown IDs resolve to empty, which has no fluid block, so they report false.
		return getBucketState(id).fluidBlock() != null;
	}

	public static boolean isEdible(NamespaceID id) {
		return getBucketState(id).isEdible();
	}

	public static int getMaxStates() {
		// The count includes the empty state.
		return STATE_REGISTRY.size();
	}

	@Override
	public int getHealAmount(ItemStack stack) {
		// Healing is read per stack from its state's record, so one item can heal by different
		// amounts depending on its contents.
		return getBucketState(getState(stack)).healAmount();
	}

	@Override
	public int getTicksPerHeal(ItemStack stack) {
		return getBucketState(getState(stack)).ticksPerHeal();
	}

	/**
	 * Checks each registered state in order, first by pickup tag and then by its fluid block or
	 * the still/flowing equivalent of it, and returns null when none match. For example, a block
	 * tagged IS_WATER returns STATE_WATER, while the empty and edible states never match because
	 * they have neither a tag nor a fluid.
	 */
	@Nullable
	private NamespaceID getFluidStateAt(World world, TilePosc tilePos) {
		Block<?> blockAtPos = world.getBlockType(tilePos);
		for (Map.Entry<NamespaceID, BucketState> entry : STATE_REGISTRY.entrySet()) {
			BucketState state = entry.getValue();
			if (state.pickupTag() != null && blockAtPos.hasTag(state.pickupTag())) return entry.getKey();
			if (state.fluidBlock() != null && (state.fluidBlock() == blockAtPos || BlockLogicFluid.isStillEquivalentToFlowing(state.fluidBlock(), blockAtPos))) return entry.getKey();
		}
		return null;
	}

	//------------- Content ------------//

	public final int maxCharges;

	/**
	 * maxCharges caps how far a bucket that is already filled can be refilled with the same state;
	 * with 1, a filled bucket can't take more.
	 */
	public ItemBucket(@NotNull String name, @NotNull String namespaceId, int id, int maxCharges) {
		super(name, namespaceId, id, 0, 0, false, 64);
		this.maxCharges = maxCharges;
		// This is the empty-bucket limit; getItemStackLimit drops it to 1 for any other state.
		this.maxStackSize = 64;
	}

	@Override
	public @NotNull String getLanguageKey(@NotNull ItemStack itemStack) {
		// Empty uses the base key, and any other state appends its name with underscores removed,
		// so a state named "some_fluid" becomes base + ".somefluid".
		NamespaceID state = getState(itemStack);
		if (STATE_EMPTY.equals(state)) return super.getKey();
		return super.getKey() + "." + getStateName(state).replace("_", "");
	}

	@Override
	public ItemStack onUse(@NotNull ItemStack itemStack, @NotNull World world, @NotNull Player player) {
		// Order of checks: pure edibles eat at once, then a fluid-inclusive ray cast decides
		// between air, entity and tile handling, and a tile hit tries pickup before placement.
		NamespaceID currentStateId = getState(itemStack);
		BucketState currentState = getBucketState(currentStateId);

		if (currentState.isEdible() && !currentState.canPlace()) {
			return handleAirClick(itemStack, world, player);
		}

		// The reach distance comes from the player's gamemode, so it can differ between modes.
		double reachDistance = player.getGamemode().getBlockReachDistance();

		// Standard interaction ray cast, allowing fluids to be targeted. Used for pickup and entity interaction.
		HitResult hitResultFluid = player.rayCast(reachDistance, 1, true, false, false);

		// Nothing in reach means an air click, which only eats if the state is edible.
		if (hitResultFluid == null) {
			return handleAirClick(itemStack, world, player);
		}

		// Protected so subclasses can give entity clicks their own meaning.
		if (hitResultFluid instanceof HitResult.Entity) {
			return handleEntityClick(itemStack, world, player);
		}

		if (hitResultFluid instanceof HitResult.Tile hitTileFluid) {
			TilePosc tilePos = hitTileFluid.tilePos;
			// The data check reads any hit block, but a non-fluid block with data 0 still fails
			// later because getFluidStateAt returns null for it.
			boolean isSourceBlock = world.getBlockData(tilePos) == 0;

			// Only source blocks (metadata 0) can be scooped up.
			if (isSourceBlock) {
				NamespaceID targetStateId = getFluidStateAt(world, tilePos);
				boolean isEmptyScoop = STATE_EMPTY.equals(currentStateId);
				// For an empty bucket getCharges is 0 and the state won't equal a found target, so
				// only isEmptyScoop applies. With maxCharges 1 and one charge, the refill fails
				// and the code moves on to placement.
				boolean isRefillScoop = currentStateId.equals(targetStateId) && getCharges(itemStack) < maxCharges;

				if (targetStateId != null && (isEmptyScoop || isRefillScoop)) {
					return tryPickupFluid(itemStack, world, player, tilePos, targetStateId);
				}
			}

			// If we didn't click a fluid, or we couldn't scoop it, check if we can place the bucket's content block.
			if (currentState.canPlace()) {
				// Exclude fluids from the ray trace, so we can properly interact with fluid blocks. Used for fluid placement.
				HitResult hitResultNoFluid = player.rayCast(reachDistance, 1, false, false, false);

				// Because this cast ignores fluids, it hits the solid block behind a fluid
				// surface. A miss falls through to the air click below.
				if (hitResultNoFluid instanceof HitResult.Tile hitTileNoFluid) {
					return tryPlaceFluid(itemStack, world, player, hitTileNoFluid);
				}
			}
		}

		// Fallback: treat the use as an air click.
		return handleAirClick(itemStack, world, player);
	}

	// --- Internal Helper Methods: Interaction ---

	protected ItemStack tryPickupFluid(ItemStack itemStack, World world, Player player, TilePosc tilePos, NamespaceID targetState) {
		// The permission check comes first so that nothing is removed for a player who may not
		// mine here.
		if (!world.canMineBlock(player, tilePos)) return itemStack;
		// The source block is cleared before the bucket is updated; callers have already confirmed
		// a matching state.
		world.setBlockTypeNotify(tilePos, Blocks.AIR);
		player.swingItem();
		world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, tilePos.x() + 0.5F, tilePos.y() + 0.5F, tilePos.z() + 0.5F, "item.pickup", 2.2F, 0.5F);

		// A stack keeps its remaining buckets empty, and one filled bucket is split off for the
		// player.
		if (itemStack.stackSize > 1) {
			return splitBucket(itemStack, player, targetState, world);
		} else {
			NamespaceID currentState = getState(itemStack);

			// If the state is empty we update the state directly.
			if (STATE_EMPTY.equals(currentState)) {
				setState(itemStack, targetState);
				setCharges(itemStack, 1);
			} else { // Otherwise, the state already matches and there's still space, so increase charge.
				// Reached only on a refill, where the state already equals the target and charges
				// are below maxCharges.
				setCharges(itemStack, getCharges(itemStack) + 1);
			}
			return itemStack;
		}
	}

	protected ItemStack tryPlaceFluid(ItemStack itemStack, World world, Player player, HitResult.Tile hitTile) {
		// This is a mutable copy, because a face offset may be added to it below.
		TilePos rayCastPos = new TilePos(hitTile.tilePos);
		if (!world.canMineBlock(player, rayCastPos)) return itemStack;
		Block<?> blockAtPos = world.getBlockType(rayCastPos);

		// If we are not targeting a fluid/replaceable block, apply placement offset.
		if (!blockAtPos.hasTag(BlockTags.PLACE_OVERWRITES) && !blockAtPos.hasTag(BlockTags.BROKEN_BY_FLUIDS)) {
			Side side = hitTile.side;
			rayCastPos.x += side.getOffsetX();
			rayCastPos.y += side.getOffsetY();
			rayCastPos.z += side.getOffsetZ();
		}

		// Valid heights run from 0 to getHeightBlocks() - 1.
		if (rayCastPos.y < 0 || rayCastPos.y >= world.getHeightBlocks()) {
			return itemStack;
		}

		// Only air or non-solid material can be filled, and states without a fluid block, such as
		// milk, change nothing.
		if (world.isAirBlock(rayCastPos) || !world.getBlockMaterial(rayCastPos).isSolid()) {
			NamespaceID stateId = getState(itemStack);
			BucketState bucketState = getBucketState(stateId);

			if (bucketState.fluidBlock() != null) {
				if (bucketState.soundPath() != null) {
					world.playSoundEffect(player, SoundCategory.WORLD_SOUNDS, rayCastPos.x + 0.5F, rayCastPos.y + 0.5F, rayCastPos.z + 0.5F, bucketState.soundPath(), 1.0F, 1.0F);
				}
				if (bucketState.placementAction() != null) {
					bucketState.placementAction().accept(world, rayCastPos);
				}

				// The replaced block and its data are read before the overwrite, because afterward
				// they would be gone and nothing could be dropped.
				Block<?> replacedBlock = world.getBlockType(rayCastPos);
				int replacedData = world.getBlockData(rayCastPos);
				world.setBlockTypeNotify(rayCastPos, bucketState.fluidBlock());
				if (replacedBlock != Blocks.AIR) {
					replacedBlock.dropWithCause(world, EnumDropCause.WORLD, rayCastPos, replacedData, null, null);
				}
				player.swingItem();
				// In modes without block consumption, placing keeps the charge, so the bucket
				// never empties.
				if (player.getGamemode().hasBlockConsumption()) {
					setCharges(itemStack, getCharges(itemStack) - 1);

					// At one charge, the decrement gives 0, and setCharges has already removed
					// State and Charges, so the stack reads as empty.
					if (getCharges(itemStack) == 0) {
						setState(itemStack, STATE_EMPTY);
					}
				}
			}
		}
		return itemStack;
	}

	protected ItemStack handleAirClick(ItemStack itemStack, World world, Player player) {
		NamespaceID state = getState(itemStack);

		// Non-edible states return the stack unchanged.
		if (isEdible(state)) {
			return handleEdibleConsumption(itemStack, world, player);
		}
		return itemStack;
	}

	protected ItemStack handleEntityClick(ItemStack itemStack, World world, Player player) {
		// Default behavior delegates to air click (allows eating while looking at an entity)
		return handleAirClick(itemStack, world, player);
	}

	protected ItemStack handleEdibleConsumption(@NotNull ItemStack itemStack, @NotNull World world, @NotNull Player player) {
		NamespaceID state = getState(itemStack);
		BucketState bucketState = getBucketState(state);

		// Eating is allowed only when hurt, except milk, which can always be drunk.
		if (player.getHealth() < player.getMaxHealth() || STATE_MILK.equals(state)) {
			player.eatFood(itemStack);
			// A ticksPerHeal of 10 or more picks the longer bite sound; ice cream at 4 uses the
			// short one.
			String sound = bucketState.ticksPerHeal() >= 10 ? "random.bite_extended" : "random.bite";
			// Each pair of random differences lies between -0.1 and 0.1, so volume stays near 0.5
			// and pitch near 1.1.
			world.playSoundAtEntity(player, player, sound, 0.5F + (itemRand.nextFloat() - itemRand.nextFloat()) * 0.1F, 1.1F + (itemRand.nextFloat() - itemRand.nextFloat()) * 0.1F);

			// A single bucket is replaced by its container stack, which has one fewer charge or is
			// empty.
			if (itemStack.stackSize == 1) {
				return getContainerItemStack(itemStack);
			}

			// In a larger stack, one bucket is consumed and its container goes into the inventory.
			itemStack.stackSize--;
			ItemStack container = getContainerItemStack(itemStack);
			player.inventory.insertItem(container, true);
		}

		return itemStack;
	}

	//------------- Helper ------------//

	public static void useBucket(ItemStack itemStack, Player player, World world, NamespaceID targetState) {
		// This applies the same fill rules as player pickup but changes no blocks and plays no
		// sound. The charge limit is maxCharges for buckets and 1 for any other item.
		final boolean isStacked = itemStack.stackSize > 1;
		final NamespaceID currentState = getState(itemStack);

		final int limit = itemStack.getItem() instanceof ItemBucket bucket ? bucket.maxCharges : 1;

		if (STATE_EMPTY.equals(currentState) || (currentState.equals(targetState) && getCharges(itemStack) < limit)) {
			if (!isStacked) {
				if (STATE_EMPTY.equals(currentState)) {
					setState(itemStack, targetState);
				}
				setCharges(itemStack, getCharges(itemStack) + 1);
			} else {
				splitBucket(itemStack, player, targetState, world);
			}
		}
	}

	protected static ItemStack splitBucket(@NotNull ItemStack itemStack, @NotNull Player player, NamespaceID state, @NotNull World world) {
		// The original stack shrinks by one, and a new single bucket holding the state at one
		// charge is made.
		itemStack.stackSize--;
		ItemStack splitItemStack = new ItemStack(itemStack.getItem(), 1);

		// Set the data of the split item, as the new state
		setState(splitItemStack, state);
		setCharges(splitItemStack, 1);

		player.inventory.insertItem(splitItemStack, true);

		// Anything left on the split stack after insertItem is treated as not stored and is
		// dropped at the player's tile.
		if (splitItemStack.stackSize > 0) {
			TilePosc dropPos = new TilePos(player);
			world.dropItem(dropPos, splitItemStack);
		}

		return itemStack;
	}

	public static int getCharges(@NotNull ItemStack stack) {
		// A stack with no Charges key reads as 0.
		return stack.getData().getIntegerOrDefault("Charges", 0);
	}

	public static void setCharges(@NotNull ItemStack stack, int charges) {
		CompoundTag tag = stack.getData();
		// Zero or negative clears the state as well, so placing from one charge (1 - 1 = 0) leaves
		// an empty bucket.
		if (charges <= 0) {
			tag.getValue().remove("State");
			tag.getValue().remove("Charges");
		} else {
			tag.putInt("Charges", charges);
		}
	}

	public static NamespaceID getState(@NotNull ItemStack stack) {
		CompoundTag tag = stack.getData();
		// A missing, empty or rejected State string reads as STATE_EMPTY, so bad data degrades to
		// an empty bucket.
		if (tag.containsKey("State")) {
			String stateString = tag.getString("State");

			if (!stateString.isEmpty()) {
				try {
					return NamespaceID.fromPool(stateString);
				} catch (HardIllegalArgumentException ignored) {}
			}
		}
		return STATE_EMPTY;
	}

	public static void setState(@NotNull ItemStack stack, NamespaceID state) {
		CompoundTag tag = stack.getData();

		// Clearing to empty also removes Charges. Any other state writes only State, so callers
		// must set charges themselves.
		if (state == null || STATE_EMPTY.equals(state)) {
			tag.getValue().remove("State");
			tag.getValue().remove("Charges");
		} else {
			tag.putString("State", state.toString());
		}
	}

	@Override
	public int getItemStackLimit(@Nullable ItemStack itemStack) {
		// Filled buckets don't stack, and a null stack gets the empty limit of 64.
		return itemStack != null && !STATE_EMPTY.equals(getState(itemStack)) ? 1 : 64;
	}

	@Override
	public boolean hasContainerItem(ItemStack stack) {
		// Every bucket reports a container, including empty ones.
		return true;
	}

	@Override
	public ItemStack getContainerItemStack(ItemStack stack) {
		// The copy is always a single bucket. With 3 charges the leftover keeps the state with 2,
		// and with 1 or 0 it becomes empty.
		ItemStack leftover = stack.copy();
		leftover.stackSize = 1;

		int currentCharges = getCharges(leftover);
		if (currentCharges > 1) {
			setCharges(leftover, currentCharges - 1);
		} else {
			setState(leftover, STATE_EMPTY);
		}
		return leftover;
	}

	/**
	 * Charges are set after the state, so a count of 0 or less wipes the state; for example,
	 * (water, 0) yields an empty bucket.
	 */
	public static ItemStack createItemStack(Item type, NamespaceID state, int charges) {
		ItemStack stack = new ItemStack(type);
		setState(stack, state);
		setCharges(stack, charges);
		return stack;
	}

	/**
	 * The state is set without a Charges key, so getCharges reads 0 on this stack.
	 */
	public static ItemStack createRecipeInput(Item type, NamespaceID state) {
		ItemStack stack = new ItemStack(type);
		setState(stack, state);
		return stack;
	}

	/**
	 * The activator milks a cow first, then scoops a matching source, then places the stored
	 * fluid, and returns after the first that succeeds. Unlike player use, placement here always
	 * costs a charge.
	 */
	@Override
	public void onUseByActivator(@NotNull ItemStack selfStack, @NotNull World world, @NotNull TileEntityActivator activator, @NotNull Random random, @NotNull TilePosc blockPos, @NotNull Direction direction, double offX, double offY, double offZ) {
		NamespaceID currentStateId = getState(selfStack);
		BucketState currentState = getBucketState(currentStateId);
		// The target is the one tile in front of the activator in its facing direction.
		TilePos posAhead = blockPos.add(direction, new TilePos());
		Block<?> blockAhead = world.getBlockType(posAhead);

		boolean isEmptyScoop = STATE_EMPTY.equals(currentStateId);
		// Milk can be refilled only below maxCharges.
		boolean isMilkScoop = STATE_MILK.equals(currentStateId) && getCharges(selfStack) < maxCharges;

		// 1. Try milking a cow, then picking up source blocks
		if (isEmptyScoop || isMilkScoop) {
			// The search box is exactly the target tile, so only cows standing in it count.
			AABBd cowArea = new AABBd(posAhead.x, posAhead.y, posAhead.z, posAhead.x + 1, posAhead.y + 1, posAhead.z + 1);
			List<MobCow> cows = world.getEntitiesWithinAABB(MobCow.class, cowArea);
			if (!cows.isEmpty()) {
				// A stack needs a slot for the filled bucket split off from it; without one, it
				// returns before any sound or fill.
				if (selfStack.stackSize > 1 && !canActivatorAccept(activator, selfStack.getItem(), STATE_MILK)) {
					return;
				}
				world.playSoundEffect(null, SoundCategory.WORLD_SOUNDS, posAhead.x + 0.5F, posAhead.y + 0.5F, posAhead.z + 0.5F, "item.pickup", 2.2F, 0.5F);
				handleActivatorFill(selfStack, STATE_MILK, activator);
				return;
			}
		}

		boolean isSourceBlock = world.getBlockData(posAhead) == 0;
		if (isSourceBlock) {
			NamespaceID targetStateId = getFluidStateAt(world, posAhead);

			// These are the same empty-or-refill rules as player pickup.
			if (targetStateId != null && (isEmptyScoop ||
				(currentStateId.equals(targetStateId) && getCharges(selfStack) < maxCharges))) {
				// Check activator has space BEFORE destroying the fluid if it's a stack
				if (selfStack.stackSize > 1 && !canActivatorAccept(activator, selfStack.getItem(), targetStateId)) {
					return;
				}

				world.setBlockTypeNotify(posAhead, Blocks.AIR);
				world.playSoundEffect(null, SoundCategory.WORLD_SOUNDS, posAhead.x + 0.5F, posAhead.y + 0.5F, posAhead.z + 0.5F, "item.pickup", 2.2F, 0.5F);
				handleActivatorFill(selfStack, targetStateId, activator);
				return;
			}
		}

		// 2. Try placing the bucket's fluid

		// If the bucket has fluid, try to place it immediately.
		if (currentState.canPlace() && currentState.fluidBlock() != null) {
			// Placement happens only when the block ahead carries one of these tags, with no face
			// offset and no other target check.
			if (blockAhead.hasTag(BlockTags.PLACE_OVERWRITES) || blockAhead.hasTag(BlockTags.BROKEN_BY_FLUIDS)) {
				if (currentState.soundPath() != null) {
					world.playSoundEffect(null, SoundCategory.WORLD_SOUNDS, posAhead.x + 0.5F, posAhead.y + 0.5F, posAhead.z + 0.5F, currentState.soundPath(), 1.0F, 1.0F);
				}
				if (currentState.placementAction() != null) {
					currentState.placementAction().accept(world, posAhead);
				}
				// The data is read before the overwrite so the drop uses the original block's
				// data.
				int replacedData = world.getBlockData(posAhead);

				// Place fluid block
				world.setBlockTypeNotify(posAhead, currentState.fluidBlock());
				blockAhead.dropWithCause(world, EnumDropCause.WORLD, posAhead, replacedData, null, null);

				// Decrement charge and reset state if empty
				setCharges(selfStack, getCharges(selfStack) - 1);
				if (getCharges(selfStack) == 0) {
					setState(selfStack, STATE_EMPTY);
				}
			}
		}
	}

	/**
	 * A stack donates one bucket, filled at one charge, to the first unlocked slot that is empty
	 * or holds the same item and state below its maximum size. A single bucket is filled or topped
	 * up in place instead.
	 */
	private void handleActivatorFill(ItemStack selfStack, NamespaceID targetStateId, TileEntityActivator activator) {
		if (selfStack.stackSize > 1) {
			selfStack.stackSize--;
			ItemStack filledBucket = new ItemStack(selfStack.getItem(), 1);
			setState(filledBucket, targetStateId);
			setCharges(filledBucket, 1);

			for (int i = 0; i < activator.getContainerSize(); i++) {
				if (!activator.locked(i)) {
					ItemStack slotStack = activator.getItem(i);
					if (slotStack == null) {
						activator.setItem(i, filledBucket);
						return;
					} else if (slotStack.itemID == filledBucket.itemID && getState(slotStack).equals(getState(filledBucket)) && slotStack.stackSize < slotStack.getMaxStackSize()) {
						slotStack.stackSize++;
						return;
					}
				}
			}
		} else {
			if (STATE_EMPTY.equals(getState(selfStack))) {
				setState(selfStack, targetStateId);
				setCharges(selfStack, 1);
			} else {
				setCharges(selfStack, getCharges(selfStack) + 1);
			}
		}
	}

	/**
	 * Returns true at the first unlocked slot that is empty, or that holds the same item in the
	 * target state with room for one more.
	 */
	private boolean canActivatorAccept(TileEntityActivator activator, Item item, NamespaceID targetState) {
		for (int i = 0; i < activator.getContainerSize(); i++) {
			if (!activator.locked(i)) {
				ItemStack slot = activator.getItem(i);
				if (slot == null || (slot.itemID == item.id && getState(slot).equals(targetState) && slot.stackSize < slot.getMaxStackSize())) {
					return true;
				}
			}
		}
		return false;
	}
}
