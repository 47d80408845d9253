// Stand-in for the logging framework's processor base class: keeps the configuration a host hands in.
package com.lanbelor.translog.log.processor;

import com.lanbelor.translog.log.cfg.FilterCfg;
import com.lanbelor.translog.log.cfg.STLProcessorCfg;
import com.lanbelor.translog.log.obj.STLLevel;

public abstract class STLMsgProcBase<PO extends STLProcObjBase, C extends STLProcessorCfg> implements STLMsgProc<PO, C> {
	private C cfg;
	private Boolean discardMetadataIfNothingLogged;

	@Override
	public void initProcessor(STLLevel level, STLLevel levelContent, C cfg, FilterCfg filter, int processorIndex) throws Exception {
		this.cfg = cfg;
	}

	public C cfg() {
		return cfg;
	}

	/**
	 * The processor's own setting; null leaves it to the configuration.
	 */
	public Boolean isDiscardMetadataIfNothingLogged() {
		return discardMetadataIfNothingLogged;
	}

	public void setDiscardMetadataIfNothingLogged(Boolean discardMetadataIfNothingLogged) {
		this.discardMetadataIfNothingLogged = discardMetadataIfNothingLogged;
	}
}
