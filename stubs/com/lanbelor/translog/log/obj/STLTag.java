// Stand-in for the logging framework's STLTag: the tags of a log; the key is the Lucene field name.
package com.lanbelor.translog.log.obj;

public enum STLTag {
	TAG_ID, TAG_ContextID, TAG_ContextRefID, TAG_ThreadID, TAG_Type, TAG_Device, TAG_Action, TAG_Actor,
	TAG_VersionInfo, TAG_ActorInstance, TAG_CreaDate, TAG_StoreDate, TAG_Duration, TAG_InitHost, TAG_RspHost,
	TAG_RQ_SIZE, TAG_RSP_SIZE, TAG_Organization, TAG_ORGID, TAG_User, TAG_UserID, TAG_UserRole, TAG_BufferRef,
	TAG_LEVEL_VALUE, TAG_LEVEL_NAME, TAG_PatID, TAG_IDIndex, TAG_TXT_INDEX, TAG_SubRef, TAG_Parts, TAG_PartsTime;

	/**
	 * The name without its TAG_ prefix, e.g. "CreaDate".
	 */
	public String key() {
		return name().substring(4);
	}
}
