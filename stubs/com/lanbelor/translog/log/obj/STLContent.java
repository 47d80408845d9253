// Stand-in for the logging framework's STLContent: a content logged with a transaction, written as bytes.
package com.lanbelor.translog.log.obj;

import com.lanbelor.translog.log.msg.STL;

import java.util.UUID;

public abstract class STLContent<T> {
	private T content;
	private final String description;
	private final STLValue<String> id = new STLValue<String>(STLTag.TAG_ID, UUID.randomUUID().toString(), false);
	private byte[] cachedData;

	public STLContent(T content, String description) {
		this.content = content;
		this.description = description;
	}

	public T getContent() {
		return content;
	}

	public void setContent(T content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public String getType() {
		return getClass().getSimpleName();
	}

	public STLValue<String> getID() {
		return id;
	}

	/**
	 * The written bytes, written once and kept until clearCachedData.
	 */
	public byte[] cachedData(STL stl) {
		if(cachedData==null) {
			cachedData = write(stl);
		}
		return cachedData;
	}

	public void clearCachedData() {
		cachedData = null;
	}

	public abstract byte[] write(STL stl);

	public abstract T read(byte[] data);
}
