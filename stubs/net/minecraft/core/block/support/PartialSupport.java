// Stand-in of the host game: support over part of a face; center() also asks for, or offers, its centre.
package net.minecraft.core.block.support;

public final class PartialSupport implements ISupport {
	public static final PartialSupport INSTANCE = new PartialSupport(false);

	private final boolean center;

	private PartialSupport(boolean center) { this.center = center; }

	public PartialSupport center() { return new PartialSupport(true); }

	@Override
	public boolean meets(ISupport constraint) {
		return center || !(constraint instanceof PartialSupport partial && partial.center);
	}
}
