// Example: does the host's part for the Lucene index processor, logs one transaction and prints its statistics.
package com.lanbelor.translog.example;

import com.lanbelor.translog.log.cfg.FilterCfg;
import com.lanbelor.translog.log.cfg.LuceneIndexProcessorCfg;
import com.lanbelor.translog.log.msg.STLMsgBase;
import com.lanbelor.translog.log.msg.STLPart;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLIdent;
import com.lanbelor.translog.log.obj.STLInitHost;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLTag;
import com.lanbelor.translog.lucene.DistinctFieldInfo;
import com.lanbelor.translog.lucene.DurationGroupCollectorField;
import com.lanbelor.translog.lucene.GroupCollectorField;
import com.lanbelor.translog.lucene.LevelGroupCollectorField;
import com.lanbelor.translog.lucene.MyGroupCollector;
import com.lanbelor.translog.lucene.STLMsgProcLuceneIndex;
import com.lanbelor.translog.lucene.STLProcObjLuceneIndex;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;

public class LuceneIndexExample {
	public static void main(String[] args) throws Exception {
		// The index folder is the only required argument; without it the usage is printed and the
		// program exits with status 1 before any index is touched.
		if(args.length==0) {
			System.err.println("usage: LuceneIndexExample <index folder> [text ...]");
			System.exit(1);
		}
		// Every argument after the folder becomes one text; with only the folder the array is
		// empty and the log holds just the warning and an empty content.
		String[] texts = Arrays.copyOfRange(args, 1, args.length);

		STLMsgProcLuceneIndex processor = new STLMsgProcLuceneIndex();
		// The null CodeItem and false match the tests' processor(null, false): no extra
		// configuration, and a log is kept even when nothing was logged at a level.
		processor.initProcessor(STLLevel.TRACE, STLLevel.TRACE, new LuceneIndexProcessorCfg(null, Paths.get(args[0]), 0, false), new FilterCfg(), 0);

		// The same duration goes to the log and to its first part, so both record 42.
		long duration = 42;
		STLMsgBase stl = new STLMsgBase(UUID.randomUUID().toString(), Thread.currentThread().getName(), "Service", "Example", "ExampleActor", "log-texts",
				System.currentTimeMillis(), duration, new STLPart(new STLIdent("Example", "main"), duration));
		stl.getInitHosts().add(new STLInitHost(InetAddress.getLocalHost().getHostName()));

		// initLog returns the processing object that every following call writes into, and commit
		// finishes it.
		STLProcObjLuceneIndex po = processor.initLog(stl);
		for(String text:texts) {
			processor.info(po, text);
		}
		// With three texts, for example, this logs "3 texts logged" at WARN.
		processor.warn(po, texts.length+" texts logged");
		// The joined texts become a separate content record that the log text references.
		processor.addContent(po, STLLevel.INFO, new STLContentString(String.join("\n", texts), "Request"));
		processor.commit(po);
		System.out.println("committed "+stl.getID().value()+" to segment "+po.luceneSegment().name()+" under "+args[0]);

		// The reader is opened on the segment's own IndexWriter rather than on the metadata
		// folder, and the segment is the one for the log's creation day, so logs from earlier runs
		// under the same folder on that day are counted as well.
		try(DirectoryReader reader = DirectoryReader.open(po.luceneSegment().metadataWriter())) {
			IndexSearcher searcher = new IndexSearcher(reader);
			// Three groupings over the same hits: by the Device tag, by each level in a log's
			// level mask, and duration statistics.
			GroupCollectorField[] fields = {new GroupCollectorField(STLTag.TAG_Device.key(), false), new LevelGroupCollectorField(), new DurationGroupCollectorField()};
			MyGroupCollector collector = new MyGroupCollector(fields, searcher);
			searcher.search(new MatchAllDocsQuery(), collector);
			System.out.println(collector.visitedDocs()+" logs in the segment");
			for(MyGroupCollector.GroupCollectorFieldArrayMap group:collector.groups()) {
				for(DistinctFieldInfo info:group.mapGrValues().values()) {
					// One line per group value, such as each device with its count or, for the
					// duration field, entries like MIN, MAX and TOTAL.
					System.out.println(group.field().getField()+" "+info.getValue()+": "+info.getCount());
				}
			}
		}
	}
}
