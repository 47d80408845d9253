// Stand-in for the logging framework's STLMsgBase: a transaction log with its parts.
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLIdent;

import java.util.ArrayList;
import java.util.List;

public class STLMsgBase extends STL {
	private final STLPart firstPart;
	private boolean threadLog;
	private long communicationPartTime;
	private final List<String> subReferences = new ArrayList<String>();

	public STLMsgBase(String id, String threadID, String type, String device, String actor, String action, long creaDate, long duration, STLPart firstPart) {
		super(id, threadID, type, device, actor, action, creaDate, duration);
		this.firstPart = firstPart;
	}

	public STLPart getFirstPart() {
		return firstPart;
	}

	/**
	 * The part the log is in; with all parts closed, as here, the first part.
	 */
	public STLPart getActPart() {
		return firstPart;
	}

	@Override
	public STLIdent getActIdent() {
		return getActPart().getIdent();
	}

	public boolean isThradLog() {
		return threadLog;
	}

	public void setThreadLog(boolean threadLog) {
		this.threadLog = threadLog;
	}

	/**
	 * Time in ms spent in communication parts.
	 */
	public long getCommunicationPartTime() {
		return communicationPartTime;
	}

	public void setCommunicationPartTime(long communicationPartTime) {
		this.communicationPartTime = communicationPartTime;
	}

	public List<String> subReferences() {
		return subReferences;
	}
}
