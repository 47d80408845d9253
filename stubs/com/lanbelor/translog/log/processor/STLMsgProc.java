// Stand-in for the logging framework's processor interface, as a host calls it.
package com.lanbelor.translog.log.processor;

import com.lanbelor.translog.log.cfg.FilterCfg;
import com.lanbelor.translog.log.cfg.STLProcessorCfg;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContent;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;

public interface STLMsgProc<PO extends STLProcObjBase, C extends STLProcessorCfg> {
	void initProcessor(STLLevel level, STLLevel levelContent, C cfg, FilterCfg filter, int processorIndex) throws Exception;
	PO initLog(STL stl) throws Exception;
	PO reInitLog(PO po, STL stl) throws Exception;
	void trace(PO po, Object obj);
	void debug(PO po, Object obj);
	void info(PO po, Object obj);
	void notice(PO po, Object obj);
	void warn(PO po, Object obj);
	void error(PO po, Object obj);
	void critical(PO po, Object obj);
	void alert(PO po, Object obj);
	void emergency(PO po, Object obj);
	void write(PO po, Object obj);
	void addContent(PO po, STLLevel level, STLContent<?> content);
	void addMultiPartContent(PO po, STLLevel level, STLContent<?> content);
	void addException(PO po, STLLevel level, STLException<?> exception);
	void timeLog(STLLevel level, PO po, Object obj);
	void commit(PO po) throws Exception;
	void commitThreadLog(PO mainPo, PO threadPo) throws Exception;
	Throwable hassError(PO po);
}
