// Stand-in for the logging framework's STLValue: a tagged value of a log.
package com.lanbelor.translog.log.obj;

public class STLValue<T> {
	private final STLTag tag;
	private final T value;
	private final boolean analyzing;

	public STLValue(STLTag tag, T value, boolean analyzing) {
		this.tag = tag;
		this.value = value;
		this.analyzing = analyzing;
	}

	public T value() {
		return value;
	}

	public String valueString() {
		return String.valueOf(value);
	}

	public STLTag tag() {
		return tag;
	}

	/**
	 * Whether the value is indexed as analyzed text.
	 */
	public boolean isAnalyzing() {
		return analyzing;
	}
}
