package com.lanbelor.translog.lucene;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.json.JSONObject;
import com.lanbelor.translog.log.cfg.FilterCfg;
import com.lanbelor.translog.log.cfg.LuceneIndexProcessorCfg;
import com.lanbelor.translog.log.msg.STLMsgBase;
import com.lanbelor.translog.log.msg.STLPart;
import com.lanbelor.translog.log.obj.STLIdent;
import com.lanbelor.translog.log.obj.STLLevel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the processor as a host does, on an index under a new folder, and reads back what it wrote.
 */
abstract class LuceneIndexTestBase {
	/** 2026-03-04 10:05:06.789 on this machine's clock */
	static final long CREA_DATE = LocalDateTime.of(2026, 3, 4, 10, 5, 6, 789_000_000).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();

	@TempDir
	Path root;

	STLMsgProcLuceneIndex processor(CodeItem ci, boolean discardMetadataIfNothingLogged) throws Exception {
		STLMsgProcLuceneIndex processor = new STLMsgProcLuceneIndex();
		processor.initProcessor(STLLevel.TRACE, STLLevel.TRACE, new LuceneIndexProcessorCfg(ci, root, 0, discardMetadataIfNothingLogged), new FilterCfg(), 0);
		return processor;
	}

	static STLMsgBase stl(String id, String device, String action, long duration) {
		return new STLMsgBase(id, "thread-1", "Service", device, "Actor", action, CREA_DATE, duration, new STLPart(new STLIdent("Main", "part"), duration));
	}

	/** An exported log with only the mandatory fields. */
	static JSONObject exportedLog(String id, String duration) {
		return new JSONObject("{\"ID\":\""+id+"\",\"ThreadID\":\"t\",\"Type\":\"Service\",\"Device\":\"Dev\",\"Action\":\"act\",\"Actor\":\"Actor\","
				+"\"CreaDate\":\"20260304100506789\",\"Duration\":\""+duration+"\"}");
	}

	DirectoryReader reader() throws IOException {
		return DirectoryReader.open(FSDirectory.open(root.resolve("20260304").resolve("metadata")));
	}

	/** The committed documents that match the query. */
	List<Document> find(Query query) throws IOException {
		try(DirectoryReader reader = reader()) {
			IndexSearcher searcher = new IndexSearcher(reader);
			List<Document> docs = new ArrayList<Document>();
			for(ScoreDoc hit:searcher.search(query, 100).scoreDocs) {
				docs.add(searcher.storedFields().document(hit.doc));
			}
			return docs;
		}
	}

	Document byId(String id) throws IOException {
		List<Document> docs = find(new TermQuery(new Term("ID", id)));
		assertEquals(1, docs.size(), "documents with ID "+id);
		return docs.get(0);
	}

	/** The level mask of the levels. */
	static int mask(STLLevel... levels) {
		return Arrays.stream(levels).mapToInt(STLLevel::bitFlag).sum();
	}

	/** The numeric values stored in the document's field. */
	static long[] numbers(Document doc, String field) {
		return Arrays.stream(doc.getFields(field)).mapToLong(f -> f.numericValue().longValue()).toArray();
	}

	/** The document's buffer references whose type (the fourth part) or main type is the given one. */
	static List<String> refs(Document doc, String type) {
		return Arrays.stream(doc.getValues("BufferRef")).filter(ref -> ref.contains("|*|"+type+"|*|")).collect(Collectors.toList());
	}

	/** The pointer ID at the head of a buffer reference. */
	static String id(String bufferRef) {
		return bufferRef.substring(0, bufferRef.indexOf("|*|"));
	}

	/** The data of the record that a buffer reference points at, read from the segment's store. */
	String record(String bufferRef) throws IOException {
		String[] fileAndOffset = id(bufferRef).split("@");
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(root.resolve("20260304").resolve(fileAndOffset[0]))));
		in.skipNBytes(Long.parseLong(fileAndOffset[1]));
		assertEquals(0, in.readByte(), "deflater level");
		for(int i = in.readInt(); i>0; i--) {
			in.readUTF();
		}
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return new String(data, StandardCharsets.UTF_8);
	}
}
