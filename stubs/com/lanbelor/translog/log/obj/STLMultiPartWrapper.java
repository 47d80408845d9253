// Stand-in for the logging framework's STLMultiPartWrapper: marks a content to be logged as one part of a multi-part content.
package com.lanbelor.translog.log.obj;

import com.lanbelor.translog.log.msg.STL;

public class STLMultiPartWrapper<T> extends STLContent<STLContent<T>> {
	public STLMultiPartWrapper(STLContent<T> content) {
		super(content, content.getDescription());
	}

	@Override
	public byte[] write(STL stl) {
		return getContent().write(stl);
	}

	@Override
	public STLContent<T> read(byte[] data) {
		getContent().setContent(getContent().read(data));
		return getContent();
	}
}
