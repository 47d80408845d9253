package com.lanbelor.translog.lucene;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The Lucene index under one root folder: one segment a day, in a folder named yyyyMMdd after the
 * logs' creation date.
 */
public class STLLucene {
	private static final Map<Path, STLLucene> instances = new HashMap<Path, STLLucene>();

	private final Path root;
	private final Map<String, STLLuceneSegment> segments = new HashMap<String, STLLuceneSegment>();

	private STLLucene(Path root) {
		this.root = root;
	}

	/**
	 * @return the one instance of the index root
	 */
	public static synchronized STLLucene instance(Path root) {
		return instances.computeIfAbsent(root.toAbsolutePath().normalize(), STLLucene::new);
	}

	/**
	 * @param creaDate the log's creation date in epoch ms
	 * @return the segment of that day, opened on its first use and held for write until it is released
	 */
	public synchronized STLLuceneSegment segmentForWrite(Long creaDate) throws IOException {
		String name = new SimpleDateFormat("yyyyMMdd").format(new Date(creaDate));
		STLLuceneSegment segment = segments.get(name);
		if(segment==null) {
			segment = new STLLuceneSegment(name, root.resolve(name));
			segments.put(name, segment);
		}
		segment.holdWriteSegment();
		return segment;
	}
}
