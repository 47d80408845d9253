// Stand-in for the logging framework's STL: one transaction log, as a host fills it.
package com.lanbelor.translog.log.msg;

import com.lanbelor.translog.log.obj.STLIdent;
import com.lanbelor.translog.log.obj.STLInitHost;
import com.lanbelor.translog.log.obj.STLName;
import com.lanbelor.translog.log.obj.STLOrganization;
import com.lanbelor.translog.log.obj.STLPatID;
import com.lanbelor.translog.log.obj.STLTag;
import com.lanbelor.translog.log.obj.STLUser;
import com.lanbelor.translog.log.obj.STLValue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class STL {
	private final STLValue<String> id;
	private final STLValue<String> threadID;
	private final STLName type;
	private final STLName device;
	private final STLName actor;
	private final STLValue<String> action;
	private final STLValue<Long> creaDate;
	private final STLValue<Long> duration;
	private String contextID;
	private String contextRefID;
	private STLValue<String> actorInstance;
	private STLInitHost rspHost;
	private STLValue<Long> rqSize;
	private STLValue<Long> rspSize;
	private STLOrganization organization;
	private STLUser user;
	private final List<STLInitHost> initHosts = new ArrayList<STLInitHost>();
	private final ArrayList<STLPatID> patIDs = new ArrayList<STLPatID>();
	private final Set<String> indexIDs = new LinkedHashSet<String>();
	private final ArrayList<String> indexTxt = new ArrayList<String>();
	private final ArrayList<STLValue<?>> values = new ArrayList<STLValue<?>>();

	/**
	 * creaDate in epoch ms, duration in ms.
	 */
	public STL(String id, String threadID, String type, String device, String actor, String action, long creaDate, long duration) {
		this.id = new STLValue<String>(STLTag.TAG_ID, id, false);
		this.threadID = new STLValue<String>(STLTag.TAG_ThreadID, threadID, false);
		this.type = new STLName(type);
		this.device = new STLName(device);
		this.actor = new STLName(actor);
		this.action = new STLValue<String>(STLTag.TAG_Action, action, false);
		this.creaDate = new STLValue<Long>(STLTag.TAG_CreaDate, creaDate, false);
		this.duration = new STLValue<Long>(STLTag.TAG_Duration, duration, false);
	}

	public abstract STLIdent getActIdent();

	public STLValue<String> getID() { return id; }
	public STLValue<String> getThreadID() { return threadID; }
	public STLName getType() { return type; }
	public STLName getDevice() { return device; }
	public STLName getActor() { return actor; }
	public STLValue<String> getAction() { return action; }
	public STLValue<Long> getCreaDate() { return creaDate; }
	public STLValue<Long> getDuration() { return duration; }
	public String contextID() { return contextID; }
	public void setContextID(String contextID) { this.contextID = contextID; }
	public String contextRefID() { return contextRefID; }
	public void setContextRefID(String contextRefID) { this.contextRefID = contextRefID; }
	public STLValue<String> getActorInstance() { return actorInstance; }
	public void setActorInstance(String actorInstance) { this.actorInstance = new STLValue<String>(STLTag.TAG_ActorInstance, actorInstance, false); }
	public STLInitHost getRspHost() { return rspHost; }
	public void setRspHost(STLInitHost rspHost) { this.rspHost = rspHost; }
	public STLValue<Long> getRqSize() { return rqSize; }
	public void setRqSize(long rqSize) { this.rqSize = new STLValue<Long>(STLTag.TAG_RQ_SIZE, rqSize, false); }
	public STLValue<Long> getRspSize() { return rspSize; }
	public void setRspSize(long rspSize) { this.rspSize = new STLValue<Long>(STLTag.TAG_RSP_SIZE, rspSize, false); }
	public STLOrganization getOrganization() { return organization; }
	public void setOrganization(STLOrganization organization) { this.organization = organization; }
	public STLUser getUser() { return user; }
	public void setUser(STLUser user) { this.user = user; }
	public List<STLInitHost> getInitHosts() { return initHosts; }
	public ArrayList<STLPatID> getPatIDs() { return patIDs; }
	public void addIndexIDs(String indexID) { indexIDs.add(indexID); }
	public Set<String> getIndexIDsList() { return indexIDs; }
	public ArrayList<String> getIndexTxtList() { return indexTxt; }
	public ArrayList<STLValue<?>> getValues() { return values; }

	@Override
	public String toString() {
		return "STL ["+id.value()+"]";
	}
}
