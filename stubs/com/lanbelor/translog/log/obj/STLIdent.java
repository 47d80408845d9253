// Stand-in for the logging framework's STLIdent: the ident of a part of a log.
package com.lanbelor.translog.log.obj;

public class STLIdent {
	private final String group;
	private final String name;

	public STLIdent(String group, String name) {
		this.group = group;
		this.name = name;
	}

	@Override
	public String toString() {
		return group+"."+name;
	}
}
