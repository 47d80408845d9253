package com.lanbelor.translog.lucene;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values keyed by an int, read back in the order they were added.
 */
public class IntKeySet<V> {
	private final Map<Integer, V> values;

	public IntKeySet(int initialSize) {
		values = new LinkedHashMap<Integer, V>(initialSize);
	}

	/**
	 * @return the value of the key, or null when the key is absent
	 */
	public V valueForKey(int key) {
		return values.get(key);
	}

	public void add(int key, V value) {
		values.put(key, value);
	}

	public Collection<V> values() {
		return values.values();
	}
}
