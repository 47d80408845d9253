// Stand-in for the logging framework's STLContentString: a text content.
package com.lanbelor.translog.log.obj;

import com.lanbelor.translog.log.msg.STL;

import java.nio.charset.StandardCharsets;

public class STLContentString extends STLContent<String> {
	public STLContentString(String content, String description) {
		super(content, description);
	}

	@Override
	public byte[] write(STL stl) {
		return getContent().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public String read(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
