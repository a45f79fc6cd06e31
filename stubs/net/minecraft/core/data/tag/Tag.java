// Stand-in of the host game: a named tag that things carry; tags are equal only to themselves.
package net.minecraft.core.data.tag;

public final class Tag<T> {
	private final String name;

	private Tag(String name) { this.name = name; }

	public static <T> Tag<T> of(String name) { return new Tag<>(name); }

	@Override
	public String toString() { return name; }
}
