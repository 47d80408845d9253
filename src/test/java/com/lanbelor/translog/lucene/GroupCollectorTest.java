/*
 * Commits four logs with different devices, actions, hosts, levels and durations. Each test then
 * runs MyGroupCollector with one kind of collector field over a match-all search and compares each
 * field's value-to-count map. The data: l1 DevA get-x 10 with host-1 and host-2 at INFO; l2 DevA
 * put 20 with host-3 at INFO; l3 DevB get-x 30 with host-1 at ERROR; l4 DevB get-x 40 with no host
 * at INFO and ERROR.
 */
package com.lanbelor.translog.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.translog.log.msg.STLMsgBase;
import com.lanbelor.translog.log.obj.STLInitHost;
import com.lanbelor.translog.log.obj.STLLevel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.HdrHistogram.Histogram;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.util.BytesRef;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Four logs, each committed on its own, so the index holds four Lucene segments.
 */
class GroupCollectorTest extends LuceneIndexTestBase {

	@BeforeEach
	void commitLogs() throws Exception {
		// The durations 10, 20, 30 and 40 give the totals checked below, for example TOTAL 100
		// over COUNT 4.
		STLMsgProcLuceneIndex processor = processor(null, false);
		log(processor, stl("l1", "DevA", "get-x", 10), List.of("host-1", "host-2"), STLLevel.INFO);
		log(processor, stl("l2", "DevA", "put", 20), List.of("host-3"), STLLevel.INFO);
		log(processor, stl("l3", "DevB", "get-x", 30), List.of("host-1"), STLLevel.ERROR);
		log(processor, stl("l4", "DevB", "get-x", 40), List.of(), STLLevel.INFO, STLLevel.ERROR);
	}

	/**
	 * Hosts are added to the message before initLog, and each level writes one line before the log
	 * is committed.
	 */
	static void log(STLMsgProcLuceneIndex processor, STLMsgBase stl, List<String> hosts, STLLevel... levels) throws Exception {
		for(String host:hosts) {
			stl.getInitHosts().add(new STLInitHost(host));
		}
		STLProcObjLuceneIndex po = processor.initLog(stl);
		for(STLLevel level:levels) {
			level.log(po, "text");
		}
		processor.commit(po);
	}

	MyGroupCollector collect(GroupCollectorField... fields) throws Exception {
		return collect(4, fields);
	}

	/**
	 * The leaf count is asserted first, so a test that needs values spread over several Lucene
	 * segments fails plainly if they were merged; the groups are already counted when the reader
	 * closes.
	 */
	MyGroupCollector collect(int segments, GroupCollectorField... fields) throws Exception {
		try(DirectoryReader reader = reader()) {
			assertEquals(segments, reader.leaves().size(), "Lucene segments");
			IndexSearcher searcher = new IndexSearcher(reader);
			MyGroupCollector collector = new MyGroupCollector(fields, searcher);
			searcher.search(new MatchAllDocsQuery(), collector);
			return collector;
		}
	}

	/** The groups of one field: value -> count, in the order they were found. */
	static Map<String, Long> groups(MyGroupCollector collector, int field) {
		// Map.equals ignores order, so the LinkedHashMap only matters when a failure message is
		// read.
		Map<String, Long> groups = new LinkedHashMap<String, Long>();
		for(DistinctFieldInfo info:collector.groups()[field].mapGrValues().values()) {
			groups.put(info.getValue(), info.getCount());
		}
		return groups;
	}

	@Test
	void groupCollectorFieldCountsEachSortedValue() throws Exception {
		MyGroupCollector collector = collect(new GroupCollectorField("Device", false), new GroupCollectorField("Action", false));

		assertEquals(Map.of("DevA", 2L, "DevB", 2L), groups(collector, 0));
		// The action get-x is indexed as get.x; it appears in l1, l3 and l4, which gives 3.
		assertEquals(Map.of("get.x", 3L, "put", 1L), groups(collector, 1));
	}

	@Test
	void fieldsOfOneCollectorReadStoredValuesFromTheRightDocumentsOfEverySegment() throws Exception {
		// With true, the values are read per hit from the documents of each of the four segments,
		// and visitedDocs confirms that all four were seen.
		MyGroupCollector collector = collect(new GroupCollectorField("Device", true), new GroupCollectorField("Action", true));

		assertEquals(4, collector.visitedDocs());
		assertEquals(Map.of("DevA", 2L, "DevB", 2L), groups(collector, 0));
		assertEquals(Map.of("get.x", 3L, "put", 1L), groups(collector, 1));
	}

	/** Two terms whose BytesRef hashes are equal; the hash seed changes from run to run. */
	static String[] termsWithEqualHashes() {
		// The loop stops at the first repeated hash and returns the term seen earlier first; it
		// has no other exit.
		Map<Integer, String> seen = new HashMap<Integer, String>();
		for(int i = 0;; i++) {
			String other = seen.putIfAbsent(new BytesRef("term-"+i).hashCode(), "term-"+i);
			if(other!=null) {
				return new String[] {other, "term-"+i};
			}
		}
	}

	@Test
	void termsWithEqualHashesKeepGroupsOfTheirOwn() throws Exception {
		String[] terms = termsWithEqualHashes();
		STLMsgProcLuceneIndex processor = processor(null, false);
		// The colliding terms serve as both device and host, and the two extra commits raise the
		// segment count to six.
		log(processor, stl("l5", terms[0], "put", 1), List.of(terms[0]), STLLevel.INFO);
		log(processor, stl("l6", terms[1], "put", 1), List.of(terms[1]), STLLevel.INFO);

		MyGroupCollector collector = collect(6, new GroupCollectorField("Device", false), new SetGroupCollectorField("InitHost", false));
		// Each colliding term keeps its own count of 1 instead of being merged into a single group
		// of 2, because DistinctFieldInfo keeps the term and tells equal hashes apart.
		assertEquals(Map.of("DevA", 2L, "DevB", 2L, terms[0], 1L, terms[1], 1L), groups(collector, 0));
		// host-1 counts 2 (l1 and l3) and host-3 counts 1; host-2, the second host of l1, is
		// absent, and l4 adds nothing because it has no host.
		assertEquals(Map.of("host-1", 2L, "host-3", 1L, terms[0], 1L, terms[1], 1L), groups(collector, 1));
	}

	@Test
	void setGroupCollectorFieldCountsTheFirstHostOfEachDocument() throws Exception {
		assertEquals(Map.of("host-1", 2L, "host-3", 1L), groups(collect(new SetGroupCollectorField("InitHost", false)), 0));
	}

	@Test
	void levelGroupCollectorFieldCountsEveryLevelOfTheMask() throws Exception {
		// INFO comes from l1, l2 and l4 (3), and ERROR from l3 and l4 (2); l4 counts once for each
		// level in its mask.
		assertEquals(Map.of("INFO", 3L, "ERROR", 2L), groups(collect(new LevelGroupCollectorField()), 0));
	}

	@Test
	void durationGroupCollectorFieldComputesTheStatistics() throws Exception {
		// Of the four sorted durations 10, 20, 30 and 40, the expected percentiles are P_50 20
		// (the second value) and P_90 40 (the last).
		Map<String, Long> expected = new LinkedHashMap<String, Long>();
		expected.put("MIN", 10L);
		expected.put("MAX", 40L);
		expected.put("TOTAL", 100L);
		expected.put("COUNT", 4L);
		expected.put("P_25", 10L);
		expected.put("P_50", 20L);
		expected.put("P_75", 30L);
		expected.put("P_90", 40L);
		assertEquals(expected, groups(collect(new DurationGroupCollectorField()), 0));
	}

	@Test
	void histoCollectorFieldRecordsEveryDurationInNanoseconds() throws Exception {
		// an exported log of the old data model, whose duration is no number, is skipped
		STLProcObjLuceneIndex po = processor(null, false).initLog(stl("l5", "DevC", "old", 0));
		// The l5 log itself is never committed; its processing object only imports the exported
		// log, and forceWrite makes that the fifth segment.
		po.importJSON(exportedLog("old-1", "12ms"));
		po.processorLucene().forceWrite(po);
		HistoCollectorField histo = new HistoCollectorField("Duration");
		collect(5, histo);

		Histogram histogram = histo.latencyStats().getIntervalHistogram();
		// Only the four committed durations are recorded; valuesAreEquivalent allows for the
		// histogram's bucket precision, for example 10 ms as 10,000,000 ns.
		assertEquals(4, histogram.getTotalCount());
		assertTrue(histogram.valuesAreEquivalent(10_000_000, histogram.getMinValue()));
		assertTrue(histogram.valuesAreEquivalent(40_000_000, histogram.getMaxValue()));
	}
}
