// Stand-in of the host game: the support a face offers, or the one a block asks of its rest.
package net.minecraft.core.block.support;

public interface ISupport {
	/** Whether this offered support meets the constraint asked. */
	boolean meets(ISupport constraint);
}
