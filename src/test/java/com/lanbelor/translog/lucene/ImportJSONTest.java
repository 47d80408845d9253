/*
 * Commits one log through the processor, then imports an exported JSON log through that log's
 * processing object and reads back the resulting document. The tests check the field mapping of
 * the import, the rewrite of its buffer reference, and the rejection of parts times that do not
 * fit the parts.
 */
package com.lanbelor.translog.lucene;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanbelor.json.JSONObject;
import com.lanbelor.translog.log.obj.STLLevel;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.junit.jupiter.api.Test;

class ImportJSONTest extends LuceneIndexTestBase {
	/**
	 * The %s is filled with PartsTime by String.format, and the text has no other % sign, so each
	 * test supplies only that value; the "old@12" entry holds the buffer that BufferRef points at.
	 */
	static final String EXPORTED = """
			{"ID": "imported-1", "ThreadID": "t-9", "Type": "Service", "Device": "Dev", "Action": "imp.act", "Actor": "Actor",
			 "CreaDate": "20260304100506789", "Duration": "17", "InitHost": "host-a, host-b", "LEVEL_VALUE": ["2", "4", "5"],
			 "BufferRef": ["old@12|*|INFO|*|LongText|*|LogBuffer|*|"],
			 "old@12": {"buffer": "INFO: exported text\\n", "metadata": "0|*|21"},
			 "Parts": ["Dev.Actor.imp.act", "Db.query"], "PartsTime": %s}
			""";

	/**
	 * The imported log ends up in the same segment as this committed one, as the count of two
	 * documents below shows.
	 */
	STLProcObjLuceneIndex committedLog() throws Exception {
		STLMsgProcLuceneIndex processor = processor(null, false);
		STLProcObjLuceneIndex po = processor.initLog(stl("written", "Dev", "act", 5));
		processor.info(po, "written by the processor");
		processor.commit(po);
		return po;
	}

	@Test
	void importJSONAddsTheExportedLogToTheSegment() throws Exception {
		STLProcObjLuceneIndex po = committedLog();

		po.importJSON(new JSONObject(String.format(EXPORTED, "[\"17\", \"3\"]")));
		po.processorLucene().forceWrite(po);

		// The two documents are the committed log and the imported one.
		assertEquals(2, find(new MatchAllDocsQuery()).size());
		Document doc = byId("imported-1");
		assertEquals("imp.act", doc.get("Action"));
		assertArrayEquals(new long[] {20260304100506789L}, numbers(doc, "CreaDate"));
		// The exported InitHost text, separated by comma and space, becomes two values.
		assertArrayEquals(new String[] {"host-a", "host-b"}, doc.getValues("InitHost"));
		assertArrayEquals(new long[] {2, 4, 5}, numbers(doc, "LEVEL_VALUE"));
		// The exported level values are turned into the mask of their levels, stored as decimal
		// text.
		assertEquals(""+mask(STLLevel.INFO, STLLevel.WARN, STLLevel.ERROR), doc.get("LEVEL_NAME"));
		assertArrayEquals(new String[] {"Dev.Actor.imp.act", "Db.query"}, doc.getValues("Parts"));
		// Each part gets its PartsTime at the same position: 17 for the first part and 3 for
		// Db.query.
		assertEquals("3", doc.get("Db.query"));
		String ref = doc.get("BufferRef");
		// The buffer is stored again under a new pointer ID, while the rest of the reference is
		// kept and record reads the exported text back from the new place.
		assertNotEquals("old@12", id(ref));
		assertEquals(id(ref)+"|*|INFO|*|LongText|*|LogBuffer|*|", ref);
		assertEquals("INFO: exported text\n", record(ref));
	}

	@Test
	void importJSONRejectsPartsTimesThatDoNotMatchTheParts() throws Exception {
		STLProcObjLuceneIndex po = committedLog();

		// One time for two parts makes importJSON throw with this message.
		Exception e = assertThrows(Exception.class, () -> po.importJSON(new JSONObject(String.format(EXPORTED, "[\"17\"]"))));
		assertEquals("NOT same count of parts and PartsTime", e.getMessage());
	}
}
