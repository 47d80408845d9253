package com.lanbelor.translog.lucene;

import org.apache.lucene.util.BytesRef;

/**
 * One group of a collector field: the group's value and the number of hits counted for it.
 */
public class DistinctFieldInfo {
	private final String value;
	private BytesRef term;
	private long count = 0;

	public DistinctFieldInfo(String value) {
		this.value = value;
	}

	/**
	 * @param term the index term of the group, which tells groups of equal hashes apart
	 */
	public DistinctFieldInfo(String value, BytesRef term) {
		this(value);
		this.term = term;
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

	BytesRef term() {
		return term;
	}
}
