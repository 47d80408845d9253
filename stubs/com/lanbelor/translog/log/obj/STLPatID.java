// Stand-in for the logging framework's STLPatID: a patient id of a log.
package com.lanbelor.translog.log.obj;

public class STLPatID extends STLValue<String> {
	public STLPatID(String id) {
		super(STLTag.TAG_PatID, id, false);
	}
}
