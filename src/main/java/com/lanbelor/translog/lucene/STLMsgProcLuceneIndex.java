/*
 * Implements the logging calls for a processor working on STLProcObjLuceneIndex objects. Each
 * level method marks its level as logged on the object and then buffers a line that starts with
 * the level name. initLog and reInitLog create these objects, either from the STL message or from
 * a previous object. When addContent or addException fails, the failure is printed, logged with
 * this processor's prefix and rethrown unchecked. commit, commitThreadLog, hassError and
 * forceWrite hand the work to the object itself.
 */
package com.lanbelor.translog.lucene;

import com.lanbelor.translog.log.cfg.FilterCfg;
import com.lanbelor.translog.log.cfg.LuceneIndexProcessorCfg;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContent;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.processor.STLMsgProc;
import com.lanbelor.translog.log.processor.STLMsgProcBase;
import com.lanbelor.translog.log.processor.STLProcObjBase;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Opens a processor to implement the Logger methods.
 */
public class STLMsgProcLuceneIndex extends STLMsgProcBase<STLProcObjLuceneIndex, LuceneIndexProcessorCfg> implements STLMsgProc<STLProcObjLuceneIndex, LuceneIndexProcessorCfg> {
	/**
	 * Shared by all instances. logPrefix adds each instance's hash so that lines from different
	 * processors can be told apart.
	 */
	private static Logger logger = LogManager.getLogger(STLMsgProcLuceneIndex.class.getName());

	@Override
	public void initProcessor(STLLevel level, STLLevel levelContent, LuceneIndexProcessorCfg cfg, FilterCfg filter, int processorIndex) throws Exception {
		super.initProcessor(level, levelContent, cfg, filter, processorIndex);
	}
	
	@Override
	public STLProcObjLuceneIndex reInitLog(STLProcObjLuceneIndex po, STL stl) throws Exception {
		logger.trace(logPrefix("reinit the STL log - old index processor is :" + po));
		// When an old object exists, the new one is built from it and stl is not used.
		if(po!=null) return new STLProcObjLuceneIndex(po, this);
		return new STLProcObjLuceneIndex(stl, this);
	}
	
	@Override
	public STLProcObjLuceneIndex initLog(STL stl) throws Exception {
		return new STLProcObjLuceneIndex(stl, this);
	}

	@Override
	public void trace(STLProcObjLuceneIndex po, Object obj) {
		// The level is marked before buffering. For example, info(po, "x") marks INFO and buffers
		// "INFO: x".
		po.setLevelLogged(STLLevel.TRACE);
		po.bufferWrite("TRACE: " + obj);
	}

	@Override
	public void debug(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.DEBUG);
		po.bufferWrite("DEBUG: " + obj);
	}

	@Override
	public void info(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.INFO);
		po.bufferWrite("INFO: " + obj);
	}
	
	@Override
	public void notice(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.NOTICE);
		po.bufferWrite("NOTICE: " + obj);
	}

	@Override
	public void warn(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.WARN);
		po.bufferWrite("WARN: " + obj);
	}

	@Override
	public void error(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.ERROR);
		po.bufferWrite("ERROR: " + obj);
	}

	@Override
	public void critical(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.CRITICAL);
		po.bufferWrite("CRITICAL: " + obj);
	}

	@Override
	public void alert(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.ALERT);
		po.bufferWrite("ALERT: " + obj);
	}

	@Override
	public void emergency(STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(STLLevel.EMERGENCY);
		po.bufferWrite("EMERGENCY: " + obj);
	}

	@Override
	public void write(STLProcObjLuceneIndex po, Object obj) {
		// Unlike the level methods, write marks no level.
		po.bufferWrite("WRITE: " + obj);
	}
	
	@Override
	public void addContent(STLProcObjLuceneIndex po, STLLevel level, STLContent<?> content) {
		po.setLevelLogged(level);
			try {
				po.addContent(content, level);
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println(
						"error while logging content :" + e.getMessage());
				logger.error(
						logPrefix("error while logging content :" + e.getMessage()));
				// Wrapped in RuntimeException because the overriding method declares no checked
				// exception. The caller gets the original as the cause.
				throw new RuntimeException(e);
			}
	}
	
	@Override
	public void addMultiPartContent(STLProcObjLuceneIndex po, STLLevel level, STLContent<?> content) {
		po.setLevelLogged(level);
		// Passes the STL's current ident. There is no exception handling here, so any runtime
		// failure goes straight to the caller.
		po.addMultiPartContent(content, po.getStl().getActIdent(), level);
	}

	@Override
	public void addException(STLProcObjLuceneIndex po, STLLevel level, STLException<?> exception) {
		po.setLevelLogged(level);
		try {
			po.addException(exception, po.getStl().getActIdent(), level);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(
					"error while logging error :" + e.getMessage());
			logger.error(
					logPrefix("error while logging error :" + e.getMessage()));
			throw new RuntimeException(e);
		}
	}

	@Override
	public void timeLog(STLLevel level, STLProcObjLuceneIndex po, Object obj) {
		po.setLevelLogged(level);
		// Example: level INFO, ident A1 and obj done give the buffered line INFO: TIME-LOG [A1] '
		// done.
		po.bufferWrite(level.name() + ": TIME-LOG [" + po.getStl().getActIdent() + "] ' " + obj);
	}

	@Override
	public void commit(STLProcObjLuceneIndex po) throws Exception {
		po.commit();
	}
	
	@Override
	public void commitThreadLog(STLProcObjLuceneIndex mainPo, STLProcObjLuceneIndex threadPo) throws Exception {
		// Calls mergeThreadLog on the thread's object, with the main object as the argument.
		threadPo.mergeThreadLog(mainPo);
	}
	
	@Override
	public Throwable hassError(STLProcObjLuceneIndex po) {
		return po.hassError();
	}
	/**
	 * Forces the processor object to write its buffered log.
	 */
	public void forceWrite(STLProcObjBase po) throws Exception {
		((STLProcObjLuceneIndex)po).forceWrite();	
	}
	/**
	 * liefert den log Prefix zurück
	 */
	protected String logPrefix(String log) {
		// Example: an instance hashCode of 42 turns log into "[42] log".
		return "[" + this.hashCode() + "] " + log;
	}
}
