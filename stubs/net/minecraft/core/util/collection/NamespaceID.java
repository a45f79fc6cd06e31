// Stand-in of the host game: an id written "namespace:value".
package net.minecraft.core.util.collection;

import java.util.regex.Pattern;

import net.minecraft.core.util.HardIllegalArgumentException;

public record NamespaceID(String namespace, String value) {
	private static final Pattern ID = Pattern.compile("([a-z0-9_.-]+):([a-z0-9_./-]+)");

	/** Parses "namespace:value", throwing on anything else. */
	public static NamespaceID fromPool(String id) {
		var matcher = ID.matcher(id);
		if (!matcher.matches()) throw new HardIllegalArgumentException("Not a namespace id: '" + id + "'");
		return new NamespaceID(matcher.group(1), matcher.group(2));
	}

	@Override
	public String toString() { return namespace + ":" + value; }
}
