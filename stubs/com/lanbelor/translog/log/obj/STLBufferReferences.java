// Stand-in for the logging framework's STLBufferReferences: a log's reference to one stored buffer.
package com.lanbelor.translog.log.obj;

public class STLBufferReferences {
	private final String value;

	public STLBufferReferences(String id, STLLevel level, STLBufferMainTypes mainType, String type, String description) {
		this.value = String.join("|*|", id, level.name(), mainType.name(), type, description);
	}

	/**
	 * id|*|level|*|main type|*|type|*|description
	 */
	public String value() {
		return value;
	}
}
