// Stand-in for the logging framework's STLException: an exception, stored as its stack trace.
package com.lanbelor.translog.log.obj;

import com.lanbelor.translog.log.msg.STL;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class STLException<T extends Throwable> extends STLContent<T> {
	public STLException(T exception, String description) {
		super(exception, description);
	}

	@Override
	public String getType() {
		return getContent().getClass().getName();
	}

	@Override
	public byte[] write(STL stl) {
		StringWriter trace = new StringWriter();
		getContent().printStackTrace(new PrintWriter(trace));
		return trace.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A stack trace holds no exception object to read back.
	 */
	@Override
	public T read(byte[] data) {
		throw new UnsupportedOperationException("an exception is stored as its stack trace only");
	}
}
