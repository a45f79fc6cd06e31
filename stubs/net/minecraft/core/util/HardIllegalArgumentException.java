// Stand-in of the host game: an argument that can't be used at all.
package net.minecraft.core.util;

public class HardIllegalArgumentException extends IllegalArgumentException {
	public HardIllegalArgumentException(String message) { super(message); }
}
