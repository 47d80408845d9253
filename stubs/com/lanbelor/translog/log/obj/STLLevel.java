// Stand-in for the logging framework's STLLevel: the levels, least severe first.
package com.lanbelor.translog.log.obj;

import com.lanbelor.translog.log.processor.STLMsgProc;
import com.lanbelor.translog.log.processor.STLProcObjBase;

public enum STLLevel {
	TRACE, DEBUG, INFO, NOTICE, WARN, ERROR, CRITICAL, ALERT, EMERGENCY, OFF;

	public int value() {
		return ordinal();
	}

	public int bitFlag() {
		return 1 << ordinal();
	}

	public static STLLevel level4Int(int value) {
		return values()[value];
	}

	public static boolean isLevelFlagged(int mask, STLLevel level) {
		return (mask & level.bitFlag())!=0;
	}

	/**
	 * Logs the text through the processor's method of this level; OFF logs nothing.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void log(STLProcObjBase po, Object text) {
		STLMsgProc proc = po.processor();
		switch(this) {
			case TRACE: proc.trace(po, text); break;
			case DEBUG: proc.debug(po, text); break;
			case INFO: proc.info(po, text); break;
			case NOTICE: proc.notice(po, text); break;
			case WARN: proc.warn(po, text); break;
			case ERROR: proc.error(po, text); break;
			case CRITICAL: proc.critical(po, text); break;
			case ALERT: proc.alert(po, text); break;
			case EMERGENCY: proc.emergency(po, text); break;
			default: break;
		}
	}
}
