// Stand-in of the host game: a block type with its data.
package net.minecraft.core.current.util;

import net.minecraft.core.block.Block;

public record BlockState(Block<?> block, int data) {}
