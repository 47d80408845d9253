// Stand-in for the logging framework's configuration of the Lucene index processor.
package com.lanbelor.translog.log.cfg;

import com.lanbelor.codesystem.access.CodeItem;

import java.nio.file.Path;

public class LuceneIndexProcessorCfg extends STLProcessorCfg {
	private final Path indexRoot;
	private final int deflaterLevel;
	private final boolean discardMetadataIfNothingLogged;

	public LuceneIndexProcessorCfg(CodeItem ci, Path indexRoot, int deflaterLevel, boolean discardMetadataIfNothingLogged) {
		super(ci);
		this.indexRoot = indexRoot;
		this.deflaterLevel = deflaterLevel;
		this.discardMetadataIfNothingLogged = discardMetadataIfNothingLogged;
	}

	/**
	 * The root folder of the index.
	 */
	public Path luceneCfg() {
		return indexRoot;
	}

	public int deflaterLevel() {
		return deflaterLevel;
	}

	public boolean discardMetadataIfNothingLogged() {
		return discardMetadataIfNothingLogged;
	}
}
