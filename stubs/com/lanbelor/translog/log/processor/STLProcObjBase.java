// Stand-in for the logging framework's processor object base: one log in one processor, with the levels it logged.
package com.lanbelor.translog.log.processor;

import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;

public abstract class STLProcObjBase {
	private final STL stl;
	protected STLMsgProcBase<?, ?> msgProcessor;
	/**
	 * One slot per level, by its ordinal; null while the level is not logged.
	 */
	protected STLLevel[] levelsLogged = new STLLevel[STLLevel.values().length];

	public STLProcObjBase(STL stl, STLMsgProcBase<?, ?> msgProcessor) {
		this.stl = stl;
		this.msgProcessor = msgProcessor;
	}

	public STL getStl() {
		return stl;
	}

	public STLMsgProcBase<?, ?> processor() {
		return msgProcessor;
	}

	public void setLevelLogged(STLLevel level) {
		levelsLogged[level.ordinal()] = level;
	}

	public boolean isOneLevelLogged() {
		return getLowestLogLevel()!=null;
	}

	/**
	 * The least severe level logged, or null.
	 */
	public STLLevel getLowestLogLevel() {
		for(STLLevel level:levelsLogged) {
			if(level!=null) {
				return level;
			}
		}
		return null;
	}

	public STLLevel[] getLevelsLogged() {
		return levelsLogged;
	}
}
