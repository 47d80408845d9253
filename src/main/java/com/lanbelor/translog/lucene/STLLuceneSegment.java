package com.lanbelor.translog.lucene;

import com.lanbelor.sfsbuffer.SDataFileStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.FSDirectory;

/**
 * One segment of the index: the metadata documents in a Lucene index (folder "metadata") and the
 * buffers they reference in a data file store (file "buffer.sfs").
 */
public class STLLuceneSegment {
	public enum State { READ, WRITE }

	private final String name;
	private final IndexWriter metadataWriter;
	private final SDataFileStore bufferWriter;
	private int writers = 0;

	STLLuceneSegment(String name, Path folder) throws IOException {
		this.name = name;
		Files.createDirectories(folder);
		metadataWriter = new IndexWriter(FSDirectory.open(folder.resolve("metadata")), new IndexWriterConfig());
		bufferWriter = new SDataFileStore(folder.resolve("buffer.sfs"));
	}

	public String name() {
		return name;
	}

	/**
	 * WRITE while a log holds the segment for write, else READ.
	 */
	public synchronized State state() {
		return writers>0 ? State.WRITE : State.READ;
	}

	public IndexWriter metadataWriter() {
		return metadataWriter;
	}

	public SDataFileStore bufferWriter() {
		return bufferWriter;
	}

	/**
	 * The buffers are forced out before the metadata is committed, so no committed document points
	 * at an unwritten buffer.
	 */
	public void commit() throws IOException {
		bufferWriter.forceWrite();
		metadataWriter.commit();
	}

	synchronized void holdWriteSegment() {
		writers++;
	}

	public synchronized void releaseWriteSegment() {
		if(writers>0) {
			writers--;
		}
	}

	/**
	 * @return the exception that broke the metadata writer, or null
	 */
	public Throwable hasError() {
		return metadataWriter.getTragicException();
	}
}
