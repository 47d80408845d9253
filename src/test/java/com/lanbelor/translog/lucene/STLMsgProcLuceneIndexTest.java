/*
 * Drives STLMsgProcLuceneIndex as a host does: initLog, level and content calls, then commit. The
 * committed document is read from the day's segment, and the records that its buffer references
 * point at are read from the data store. The tests cover field mapping, part selection through a
 * PartHisto configuration, text buffering, content and exception records, multi-part batching,
 * reInitLog, dropping logs with no level, thread logs and forceWrite.
 */
package com.lanbelor.translog.lucene;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.translog.log.msg.STLMsgBase;
import com.lanbelor.translog.log.msg.STLPart;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLIdent;
import com.lanbelor.translog.log.obj.STLInitHost;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLMultiPartWrapper;
import com.lanbelor.translog.log.obj.STLOrganization;
import com.lanbelor.translog.log.obj.STLPatID;
import com.lanbelor.translog.log.obj.STLTag;
import com.lanbelor.translog.log.obj.STLUser;
import com.lanbelor.translog.log.obj.STLValue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.TermQuery;
import org.junit.jupiter.api.Test;

class STLMsgProcLuceneIndexTest extends LuceneIndexTestBase {

	@Test
	void commitAddsOneDocumentWithTheLogsFieldsToTheSegmentOfItsDay() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		// The action "a-b c/d" is stored in the Action field as "a.b.c.d", while the part name
		// keeps it unchanged.
		STLMsgBase stl = stl("log-1", "Device1", "a-b c/d", 125);
		stl.setContextID("ctx");
		stl.setContextRefID("ctx-ref");
		stl.setActorInstance("inst-2");
		stl.getInitHosts().add(new STLInitHost("host-a"));
		stl.getInitHosts().add(new STLInitHost("host-b"));
		stl.setRspHost(new STLInitHost("rsp-host"));
		stl.setRqSize(100);
		stl.setRspSize(2000);
		stl.setOrganization(new STLOrganization("Org", "org-7"));
		stl.setUser(new STLUser("alice", "u-1", "admin"));
		stl.getPatIDs().add(new STLPatID("pat-9"));
		stl.addIndexIDs("order-5");
		stl.getIndexTxtList().add("Checkout:payment refused");
		stl.getValues().add(new STLValue<String>(STLTag.TAG_VersionInfo, "v1.2", false));
		stl.subReferences().add("sub-1");
		stl.setCommunicationPartTime(40);
		stl.getFirstPart().getChilds().add(new STLPart(new STLIdent("Db", "query"), 30));

		STLProcObjLuceneIndex po = processor.initLog(stl);
		processor.info(po, "hello");
		processor.error(po, "failed");
		processor.commit(po);

		// The segment is named after the log's creation day.
		assertEquals("20260304", po.luceneSegment().name());
		Document doc = byId("log-1");
		assertEquals("ctx", doc.get("ContextID"));
		assertEquals("ctx-ref", doc.get("ContextRefID"));
		assertEquals("thread-1", doc.get("ThreadID"));
		assertEquals("Service", doc.get("Type"));
		assertEquals("Device1", doc.get("Device"));
		assertEquals("a.b.c.d", doc.get("Action"));
		assertEquals("Actor", doc.get("Actor"));
		assertEquals("inst-2", doc.get("ActorInstance"));
		// CreaDate is stored as the local creation time written as a 17-digit yyyyMMddHHmmssSSS
		// number, which is why CREA_DATE is built in the system zone.
		assertArrayEquals(new long[] {20260304100506789L}, numbers(doc, "CreaDate"));
		// StoreDate is taken at commit time, so only its 17-digit length can be checked.
		assertEquals(17, String.valueOf(numbers(doc, "StoreDate")[0]).length());
		// Duration is stored as text, and DurationCOM holds the communication part time set above.
		assertEquals("125", doc.get("Duration"));
		assertEquals("40", doc.get("DurationCOM"));
		assertArrayEquals(new String[] {"host-a", "host-b"}, doc.getValues("InitHost"));
		assertEquals("rsp-host", doc.get("RspHost"));
		assertArrayEquals(new long[] {100}, numbers(doc, "RQ_SIZE"));
		assertArrayEquals(new long[] {2000}, numbers(doc, "RSP_SIZE"));
		assertEquals("Org", doc.get("Organization"));
		assertEquals("org-7", doc.get("ORGID"));
		// The User field holds both the name and the ID, and the ID is also stored in UserID.
		assertArrayEquals(new String[] {"alice", "u-1"}, doc.getValues("User"));
		assertEquals("u-1", doc.get("UserID"));
		assertEquals("admin", doc.get("UserRole"));
		// Both level lines go into a single LogBuffer record.
		assertEquals(1, refs(doc, "LogBuffer").size());
		// Level values are kept in call order, and LEVEL_NAME holds the sum of their bit flags as
		// decimal text.
		assertArrayEquals(new long[] {STLLevel.INFO.value(), STLLevel.ERROR.value()}, numbers(doc, "LEVEL_VALUE"));
		assertEquals(""+mask(STLLevel.INFO, STLLevel.ERROR), doc.get("LEVEL_NAME"));
		assertEquals("pat-9", doc.get("PatID"));
		// The added index ID comes first, followed by the log's own ID.
		assertArrayEquals(new String[] {"order-5", "log-1"}, doc.getValues("IDIndex"));
		// A tag value is stored in a field named after its tag.
		assertEquals("v1.2", doc.get("VersionInfo"));
		assertEquals("sub-1", doc.get("SubRef"));
		// The first part is named device.actor.instance.action rather than by its STLPart ident,
		// and each part's time goes into a field with the part's name.
		assertArrayEquals(new String[] {"Device1.Actor.inst-2.a-b c/d", "Db.query"}, doc.getValues("Parts"));
		assertEquals("125", doc.get("Device1.Actor.inst-2.a-b c/d"));
		assertEquals("30", doc.get("Db.query"));
		// The index text is split into words, so the single term "refused" finds the log.
		assertEquals("log-1", find(new TermQuery(new Term("TXT_INDEX", "refused"))).get(0).get("ID"));
	}

	@Test
	void partHistoConfigurationSelectsTheParts() throws Exception {
		// With addAll false and addFirst true, only the first part and the listed Db.write get
		// fields; Db.read gets none even though it contains Db.write, because the selection goes
		// by name at any depth.
		CodeItem partHisto = new CodeItem("PartHisto");
		partHisto.setAttrVal("addAll", "false");
		partHisto.setAttrVal("addFirst", "true");
		partHisto.addCI(new CodeItem("Db.write"));
		CodeItem cfg = new CodeItem("LuceneIndex");
		cfg.addCI(partHisto);
		STLMsgBase stl = stl("log-parts", "Dev", "act", 50);
		STLPart read = new STLPart(new STLIdent("Db", "read"), 10);
		read.getChilds().add(new STLPart(new STLIdent("Db", "write"), 4));
		stl.getFirstPart().getChilds().add(read);

		STLMsgProcLuceneIndex processor = processor(cfg, false);
		STLProcObjLuceneIndex po = processor.initLog(stl);
		processor.info(po, "parts");
		processor.commit(po);

		Document doc = byId("log-parts");
		assertArrayEquals(new String[] {"Dev.Actor.act", "Db.write"}, doc.getValues("Parts"));
		assertNull(doc.get("Db.read"));
		assertEquals("4", doc.get("Db.write"));
	}

	@Test
	void levelCallsBufferTheirLinesIntoTheLogText() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLProcObjLuceneIndex po = processor.initLog(stl("log-2", "Dev", "act", 5));
		processor.trace(po, "t");
		processor.debug(po, "d");
		processor.info(po, "i");
		processor.notice(po, "n");
		processor.warn(po, "w");
		processor.error(po, "e");
		processor.critical(po, "c");
		processor.alert(po, "a");
		processor.emergency(po, "m");
		processor.write(po, "plain");
		// timeLog writes at the given level and prefixes the text with TIME-LOG and the first
		// part's ident, as the expected line below shows.
		processor.timeLog(STLLevel.WARN, po, "took 5 ms");
		processor.commit(po);

		Document doc = byId("log-2");
		List<String> text = refs(doc, "LogBuffer");
		assertEquals(1, text.size());
		// All lines share one LogBuffer record, whose reference here carries TRACE, the first
		// level logged.
		assertTrue(text.get(0).endsWith("|*|TRACE|*|LongText|*|LogBuffer|*|"), text.get(0));
		// Each line is "LEVEL: text", and write uses the WRITE prefix.
		assertEquals("TRACE: t\nDEBUG: d\nINFO: i\nNOTICE: n\nWARN: w\nERROR: e\nCRITICAL: c\nALERT: a\nEMERGENCY: m\n"
				+"WRITE: plain\nWARN: TIME-LOG [Main.part] ' took 5 ms\n", record(text.get(0)));
		// The mask covers the first nine STLLevel constants, the nine levels called here; write
		// adds no level, which the discard test below also relies on.
		assertEquals(""+mask(Arrays.copyOf(STLLevel.values(), 9)), doc.get("LEVEL_NAME"));
	}

	@Test
	void contentsAndExceptionsAreStoredAsRecordsAndReferencedInTheText() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLProcObjLuceneIndex po = processor.initLog(stl("log-3", "Dev", "act", 5));
		processor.debug(po, "before");
		// Content and exception are each stored as their own record, and the text gets a
		// [{_RefID:id_}] placeholder at the point where each was added.
		processor.addContent(po, STLLevel.INFO, new STLContentString("<request/>", "Request"));
		processor.addException(po, STLLevel.ERROR, new STLException<Exception>(new IllegalStateException("boom"), "failure"));
		processor.commit(po);

		Document doc = byId("log-3");
		String content = refs(doc, "Content").get(0);
		String exception = refs(doc, "Exception").get(0);
		// A content reference carries the level, the main type Content, the content class and the
		// content's name.
		assertTrue(content.endsWith("|*|INFO|*|Content|*|STLContentString|*|Request"), content);
		assertEquals("<request/>", record(content));
		assertTrue(record(exception).startsWith("java.lang.IllegalStateException: boom"));
		assertEquals("DEBUG: before\nINFO: [{_RefID:"+id(content)+"_}]\nERROR: [{_RefID:"+id(exception)+"_}]\n", record(refs(doc, "LogBuffer").get(0)));
		// The levels of the content and the exception count toward the mask just as text lines do.
		assertEquals(""+mask(STLLevel.DEBUG, STLLevel.INFO, STLLevel.ERROR), doc.get("LEVEL_NAME"));
	}

	@Test
	void multiPartContentsAreCollectedIntoRecordsFlushedPast256000CharactersAndAtCommit() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLProcObjLuceneIndex po = processor.initLog(stl("log-4", "Dev", "act", 5));
		processor.addMultiPartContent(po, STLLevel.INFO, new STLContentString("first", "Part"));
		// The first two parts together pass 256000 characters, so they are flushed into one
		// record; the third is flushed at commit into a second record.
		processor.addMultiPartContent(po, STLLevel.WARN, new STLMultiPartWrapper<String>(new STLContentString("x".repeat(256000), "Big")));
		processor.addMultiPartContent(po, STLLevel.INFO, new STLContentString("third", "Part"));
		processor.commit(po);

		Document doc = byId("log-4");
		String text = record(refs(doc, "LogBuffer").get(0));
		// All parts of a log share one ID, and each placeholder appends the part's index, so _0
		// marks the first part.
		String id = text.substring("INFO: [{_RefID:".length(), text.indexOf("_0_}]"));
		assertEquals("INFO: [{_RefID:"+id+"_0_}]\nWARN: [{_RefID:"+id+"_1_}]\nINFO: [{_RefID:"+id+"_2_}]\n", text);
		List<String> records = refs(doc, "MultiPart_Content");
		assertEquals(2, records.size());
		String first = record(records.get(0));
		// Each part is framed as "++id_n", a newline, class/name and data, then "id_n--" followed
		// by a blank line.
		assertTrue(first.startsWith("++"+id+"_0\nSTLContentString/Partfirst"+id+"_0--\n\n++"+id+"_1\nSTLContentString/Bigxxx"), first.substring(0, 100));
		assertTrue(first.endsWith("xxx"+id+"_1--\n\n"));
		assertEquals("++"+id+"_2\nSTLContentString/Partthird"+id+"_2--\n\n", record(records.get(1)));
	}

	@Test
	void reInitLogGoesOnWithTheSameBufferLevelsAndReferences() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLMsgBase stl = stl("log-5", "Dev", "act", 5);
		STLProcObjLuceneIndex po = processor.initLog(stl);
		processor.info(po, "one");
		processor.addContent(po, STLLevel.INFO, new STLContentString("c", "C"));
		// reInitLog continues the same buffer, content references and levels, so the text keeps
		// "one" and the content placeholder before "two".
		STLProcObjLuceneIndex again = processor.reInitLog(po, stl);
		processor.warn(again, "two");
		processor.commit(again);

		Document doc = byId("log-5");
		String content = refs(doc, "Content").get(0);
		assertEquals("INFO: one\nINFO: [{_RefID:"+id(content)+"_}]\nWARN: two\n", record(refs(doc, "LogBuffer").get(0)));
		assertEquals(""+mask(STLLevel.INFO, STLLevel.WARN), doc.get("LEVEL_NAME"));
	}

	@Test
	void nothingLoggedDiscardsTheMetadataUnlessTheProcessorOverridesTheCfg() throws Exception {
		// With discarding on, a log whose only line is a write has no level, so its document is
		// dropped.
		STLMsgProcLuceneIndex processor = processor(null, true);
		STLProcObjLuceneIndex po = processor.initLog(stl("discarded", "Dev", "act", 5));
		processor.write(po, "a write logs no level");
		processor.commit(po);
		// The processor setting overrides the configuration for later logs, so "kept" is stored.
		processor.setDiscardMetadataIfNothingLogged(false);
		po = processor.initLog(stl("kept", "Dev", "act", 5));
		processor.write(po, "a write logs no level");
		processor.commit(po);

		// Only "kept" is found, which shows that the first log produced no document.
		assertEquals(List.of("kept"), find(new MatchAllDocsQuery()).stream().map(doc -> doc.get("ID")).collect(Collectors.toList()));
	}

	@Test
	void commitThreadLogHandsTheThreadsBufferToTheMainLog() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLMsgBase thread = new STLMsgBase("thread-log", "worker-1", "Service", "Dev", "Actor", "act", CREA_DATE, 5, new STLPart(new STLIdent("Worker", "run"), 5));
		// Marks the message as a thread log, whose buffer commitThreadLog hands to the main log
		// before the main log's commit.
		thread.setThreadLog(true);
		STLProcObjLuceneIndex mainPo = processor.initLog(stl("main-log", "Dev", "act", 9));
		STLProcObjLuceneIndex threadPo = processor.initLog(thread);
		processor.info(threadPo, "in thread");
		processor.info(mainPo, "in main");
		processor.commitThreadLog(mainPo, threadPo);
		processor.commit(mainPo);

		Document doc = byId("main-log");
		List<String> threadText = refs(doc, "LogBufferThread");
		assertEquals(1, threadText.size());
		// The thread text gets its own LogBufferThread reference, named after the thread's first
		// part, separate from the main log's text.
		assertTrue(threadText.get(0).endsWith("|*|LogBufferThread|*|Worker.run"), threadText.get(0));
		assertEquals("INFO: in thread\n", record(threadText.get(0)));
		assertEquals("INFO: in main\n", record(refs(doc, "LogBuffer").get(0)));
		// The thread log gets no document of its own.
		assertTrue(find(new TermQuery(new Term("ID", "thread-log"))).isEmpty());
	}

	@Test
	void forceWriteMakesTheDocumentsAddedSoFarVisible() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLProcObjLuceneIndex po = processor.initLog(stl("log-6", "Dev", "act", 5));
		processor.info(po, "committed");
		processor.commit(po);
		po.importJSON(exportedLog("added", "3"));
		// importJSON adds the document without committing it, so a reader opened on the folder
		// does not see it yet.
		assertTrue(find(new TermQuery(new Term("ID", "added"))).isEmpty());

		// forceWrite commits what was added so far, which makes the imported document visible.
		processor.forceWrite(po);

		byId("added");
		// A null from hassError is taken here as the write having left no error.
		assertNull(processor.hassError(po));
	}
}
