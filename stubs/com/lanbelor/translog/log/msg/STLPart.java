// Stand-in for the logging framework's STLPart: a timed part of a transaction, with its child parts.
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLIdent;

import java.util.ArrayList;
import java.util.List;

public class STLPart {
	private final STLIdent ident;
	private final long allDoneIn;
	private final List<STLPart> childs = new ArrayList<STLPart>();

	public STLPart(STLIdent ident, long allDoneIn) {
		this.ident = ident;
		this.allDoneIn = allDoneIn;
	}

	public STLIdent getIdent() {
		return ident;
	}

	/**
	 * The part's duration in ms.
	 */
	public long getAllDoneIn() {
		return allDoneIn;
	}

	public List<STLPart> getChilds() {
		return childs;
	}
}
