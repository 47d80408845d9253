// Stand-in for the sfsbuffer library's SDataFileStoreRq: one record to be written to a data file store.
package com.lanbelor.sfsbuffer;

public class SDataFileStoreRq {
	final byte[] data;
	final int deflaterLevel;
	final boolean forceWrite;
	final String[] metadata;

	public SDataFileStoreRq(byte[] data, int deflaterLevel, boolean forceWrite, String[] metadata) {
		this.data = data;
		this.deflaterLevel = deflaterLevel;
		this.forceWrite = forceWrite;
		this.metadata = metadata;
	}
}
