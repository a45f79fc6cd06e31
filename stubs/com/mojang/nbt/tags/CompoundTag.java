// Stand-in of the host game: a data tag of named values.
package com.mojang.nbt.tags;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag {
	private final Map<String, Object> values = new HashMap<>();

	public Map<String, Object> getValue() { return values; }

	public boolean containsKey(String key) { return values.containsKey(key); }

	public void putInt(String key, int value) { values.put(key, value); }

	public void putString(String key, String value) { values.put(key, value); }

	public int getIntegerOrDefault(String key, int fallback) { return values.get(key) instanceof Integer i ? i : fallback; }

	public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		copy.values.putAll(values);
		return copy;
	}

	@Override
	public boolean equals(Object o) { return o instanceof CompoundTag tag && values.equals(tag.values); }

	@Override
	public int hashCode() { return values.hashCode(); }

	@Override
	public String toString() { return values.toString(); }
}
