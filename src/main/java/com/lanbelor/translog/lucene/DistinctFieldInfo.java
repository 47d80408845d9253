package com.lanbelor.translog.lucene;

/**
 * One group of a collector field: the group's value and the number of hits counted for it.
 */
public class DistinctFieldInfo {
	private final String value;
	private long count = 0;

	public DistinctFieldInfo(String value) {
		this.value = value;
	}

	public void increaseCount() {
		count++;
	}

	public long getCount() {
		return count;
	}

	public String getValue() {
		return value;
	}
}
