// Stand-in for the sfsbuffer library's SDataFilePointer: where a record lies in a data file store.
package com.lanbelor.sfsbuffer;

public class SDataFilePointer {
	private final String fileName;
	private final long offset;

	SDataFilePointer(String fileName, long offset) {
		this.fileName = fileName;
		this.offset = offset;
	}

	/**
	 * fileName@offset of the record's first byte.
	 */
	public String toID() {
		return fileName+"@"+offset;
	}
}
