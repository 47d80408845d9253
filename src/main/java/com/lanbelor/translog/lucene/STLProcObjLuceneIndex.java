/*
 * Turns one log transaction (an STL) into stored records plus one searchable Lucene document.
 * Free-text lines collect in an in-memory buffer, and multipart blocks collect in a string
 * accumulator. Attached content and exceptions are written at once as separate records through the
 * segment's buffer writer. Each stored record yields a buffer reference, and commit flushes
 * whatever is pending, builds the metadata document from the STL and those references, adds it to
 * the segment's metadata writer and commits the segment. Thread logs go through the same path
 * without the document and then hand their references to the main log's object. importJSON builds
 * the same kind of document from an exported JSON object, copying its buffers into the current
 * segment.
 */
package com.lanbelor.translog.lucene;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.json.JSONArray;
import com.lanbelor.json.JSONObject;
import com.lanbelor.sfsbuffer.SBaseUtil;
import com.lanbelor.sfsbuffer.SDataFilePointer;
import com.lanbelor.sfsbuffer.SDataFileStoreRq;
import com.lanbelor.translog.log.cfg.LuceneIndexProcessorCfg;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.msg.STLMsgBase;
import com.lanbelor.translog.log.msg.STLPart;
import com.lanbelor.translog.log.obj.STLBufferMainTypes;
import com.lanbelor.translog.log.obj.STLBufferReferences;
import com.lanbelor.translog.log.obj.STLContent;
import com.lanbelor.translog.log.obj.STLContentDescriptions;
import com.lanbelor.translog.log.obj.STLContentString;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLIdent;
import com.lanbelor.translog.log.obj.STLInitHost;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLMultiPartWrapper;
import com.lanbelor.translog.log.obj.STLPatID;
import com.lanbelor.translog.log.obj.STLTag;
import com.lanbelor.translog.log.obj.STLValue;
import com.lanbelor.translog.log.processor.STLProcObjBase;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.IntPoint;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.SortedSetDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.util.BytesRef;

public class STLProcObjLuceneIndex extends STLProcObjBase {
	private static Logger	logger			= LogManager.getLogger(STLProcObjLuceneIndex.class.getName());
	
	/* ------------------------------------------------------------------------------------------- */
	// Fields
	/* ------------------------------------------------------------------------------------------- */
	private SimpleDateFormat	sdf				= new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Size threshold for the text buffer: 10 * 1024 * 1024 = 10,485,760 bytes. bufferWrite checks
	 * it only after appending, so a single flush can carry more than this.
	 */
	private int					maxBufferLen	= 10 * 1024 * 1024;
	/**
	 * Holds lines from bufferWrite until flushBuffer stores them. The copy constructor hands this
	 * same stream object to the new instance.
	 */
	private ByteArrayOutputStream	outBufferMem= new ByteArrayOutputStream();	
	/**
	 * Running flush number, stored as the first metadata entry of each buffer record. It starts at
	 * 0 and is incremented after use.
	 */
	private int					bufferFlushCnt = 0;
	/**
	 * Target of every record and document write. It is released in commitInternal's finally block.
	 */
	private STLLuceneSegment	segment = null;

	/**
	 * Accumulator for multipart blocks. It stays null until the first addMultiPartContent call and
	 * is set back to null when metadata is discarded.
	 */
	private STLContentStringMultipart	multipartContent = null;
	/**
	 * Suffix counter that gives each multipart block its own id, such as X_0, X_1, X_2 for an
	 * accumulator with ID X.
	 */
	private int					multipartIndex = 0;
	
	/**
	 * Compression level passed with every SDataFileStoreRq, taken from the processor
	 * configuration.
	 */
	private int					deflaterLevel = 0;

	/**
	 * References to every record stored for this transaction. The list is created lazily and
	 * emitted as BufferRef fields by addLog.
	 */
	private ArrayList<STLBufferReferences>	bufferRefs = null;
	
	/* ------------------------------------------------------------------------------------------- */
	// Constructor
	/* ------------------------------------------------------------------------------------------- */
	public STLProcObjLuceneIndex(STL stl, STLMsgProcLuceneIndex msProc, STLLuceneSegment segment) throws Exception {
		super(stl, msProc);
		// Uses the given segment as it is, instead of asking STLLucene for one.
		this.segment = segment;
		this.deflaterLevel = msProc.cfg().deflaterLevel();
		logger.trace(logPrefix("new STLProcObjLuceneIndex created :"+stl.toString()));
	}
	
	public STLProcObjLuceneIndex(STL stl, STLMsgProcLuceneIndex msProc) throws Exception {
		super(stl, msProc);
		
		// Asks the shared STLLucene instance for a writable segment selected by the transaction's
		// creation date.
		segment = STLLucene.instance(msProc.cfg().luceneCfg()).segmentForWrite(stl.getCreaDate().value());
		this.deflaterLevel = msProc.cfg().deflaterLevel();

		logger.trace(logPrefix("new STLProcObjLuceneIndex created :"+stl.toString()));
	}
	/**
	 * Rebuilds the object for the same STL under a new processor. It carries over the segment,
	 * unflushed buffer, flush counter, multipart state and references so that pending data is not
	 * lost.
	 */
	public STLProcObjLuceneIndex(STLProcObjLuceneIndex oldInstance, STLMsgProcLuceneIndex msProc) throws Exception {
		super(oldInstance.getStl(), msProc);
		
		logger.debug(logPrefix("reInit the log"));
		
		segment = oldInstance.segment;
		// Only the reference to the stream is copied, so bytes written through the old instance
		// after this point also land in this buffer.
		this.outBufferMem = oldInstance.outBufferMem;
		this.bufferFlushCnt = oldInstance.bufferFlushCnt;
		this.multipartContent = oldInstance.multipartContent;
		this.multipartIndex = oldInstance.multipartIndex;
		this.deflaterLevel = oldInstance.deflaterLevel;

		// The reference list is shared the same way, and it may still be null.
		this.bufferRefs = oldInstance.bufferRefs;
		
		int index = 0;
		// Copies the old levelsLogged entries slot by slot and skips nulls. A slot that is null in
		// the old array keeps whatever this instance already holds there.
		for(STLLevel level:oldInstance.levelsLogged) {
			if(level!=null) {
				this.levelsLogged[index] = level;
			}
			index++;
		}
		
		logger.trace(logPrefix("reInit - new STLProcObjLuceneIndex created :"+getStl().toString()+", old :"+oldInstance.hashCode()));
	}
	
	/* ------------------------------------------------------------------------------------------- */
	// Public Methods
	/* ------------------------------------------------------------------------------------------- */
	public void bufferWrite(String s) {
		try {
			// getBytes uses the platform default charset, and each string is terminated by a
			// newline.
			outBufferMem.write(s.getBytes());
			outBufferMem.write("\n".getBytes());
			
			// The size check runs after the write. For example, a line that brings the size to
			// 10,485,761 bytes triggers a flush of everything buffered so far.
			if(outBufferMem.size() > maxBufferLen) {
				flushBuffer();
			}

		} catch(Exception e) {
			// Wraps checked exceptions so callers of bufferWrite need not declare them.
			throw(new RuntimeException(e));
		}
	}
	
	public void commit() {
		// A main-log commit flushes pending data, adds the metadata document and commits the
		// segment.
		commitInternal(true);
	}
	
	/**
	 * With commitMainLog false, as used for thread logs, pending data is still flushed but no
	 * document is added and the segment is not committed. The segment is released in both cases.
	 */
	private void commitInternal(boolean commitMainLog) {
		boolean debug = logger.isDebugEnabled();	
		long act = 0;
		if(debug) {
			act = System.currentTimeMillis();
		}
		
		boolean discardMetadata = false;
		// The configured default can be overridden per processor by a non-null Boolean from
		// isDiscardMetadataIfNothingLogged.
		boolean discardMetadataIfNothingLogged = ((LuceneIndexProcessorCfg)this.processor().cfg()).discardMetadataIfNothingLogged();
		if(this.processor().isDiscardMetadataIfNothingLogged()!=null)
			discardMetadataIfNothingLogged = this.processor().isDiscardMetadataIfNothingLogged();
		
		try {
			
			// When discarding is on and no level was logged, pending text and multipart data are
			// dropped unwritten and no document is added. The finally block still releases the
			// segment.
			if(discardMetadataIfNothingLogged==true && isOneLevelLogged()==false) {
				discardMetadata = true;
				outBufferMem.reset();
				multipartContent = null;
			} else {
				// The text buffer and multipart content must be flushed before addLog, because
				// addLog reads bufferRefs and the references created here would otherwise be
				// missing from the document.
				if(outBufferMem.size()>0) {
					flushBuffer();
				}
				if(multipartContent!=null) {
					flushMultiPartContent();
				}
				
				if(commitMainLog) {
					// Adds the transaction's document to the metadata writer; segment.commit below
					// then persists it.
					addLog(getStl());
					
					if(segment!=null) {
						if(debug) {
							logger.debug(logPrefix("Check if Segment is already in read state (closed before)"));
								logger.debug(logPrefix("Current state: "+segment.state()));
						}
						logger.debug(logPrefix("Commit"));
						segment.commit();

					} else {
						// A null segment is reported as an exception, which the catch block below
						// wraps again.
						throw new RuntimeException("Try to commit to segment, but segment is null!");
					}
				}
			}
		} catch(Exception me) {
			// The failure is logged, then rethrown wrapped in a RuntimeException after the finally
			// block has run.
			logger.error(me);
			logger.error(logPrefix(me.getMessage()));
			me.printStackTrace();
			throw(new RuntimeException(me));
			
		} finally {
		
			try {
				
				// The release runs on every path, including discard and failure. An exception
				// thrown here replaces any exception already propagating, by Java's finally
				// semantics.
				segment.releaseWriteSegment();
				
			} catch (Exception e) {
				throw(new RuntimeException(e));
			}

			if(logger.isDebugEnabled()) {
				logger.debug(logPrefix("commit "+(commitMainLog ? "MainLog" : "ThreadLog")+" transaction :"+getStl().getID().value()+" - transDuration :"+getStl().getDuration().value()+".ms - commitDuration :"+(System.currentTimeMillis()-act)+".ms, discardMetadata :"+discardMetadata));
			}
		}
		

		
	}
	
	/**
	 * Used for thread logs: commitInternal(false) stores the thread's pending data first, so its
	 * references exist. Each reference is then added to the main object, and the main log's
	 * document lists them when that log commits.
	 */
	void mergeThreadLog(STLProcObjLuceneIndex mainPo) {
		if(logger.isTraceEnabled()) logger.trace(logPrefix("mergeThreadLog"));
		
		commitInternal(false);
		
		if(bufferRefs!=null) {
			for(STLBufferReferences ref:bufferRefs) {
				mainPo.addBufferRef(ref);
			}
		}
	}
	
	private void flushBuffer() throws Exception {
		boolean debug = logger.isDebugEnabled();	
		long act = 0;
		if(debug) {
			act = System.currentTimeMillis();
		}
		
		// Thread-log buffers are typed LogBufferThread and described by the ident of the first
		// part. Main-log buffers are typed LogBuffer with an empty description.
		boolean isThreadLog = ((STLMsgBase)this.getStl()).isThradLog();
		
		String bufferType = "LogBuffer";
		String dsc = "";
		
		if(isThreadLog) {
			bufferType = "LogBufferThread";
			dsc = ""+((STLMsgBase)getStl()).getFirstPart().getIdent();
		}
		
		
		// The bytes are snapshotted and the stream is reset before the write, so new lines start
		// an empty buffer.
		byte[] ba = outBufferMem.toByteArray();
		outBufferMem.reset();
		// Post-increment, so the first flush is stored with count 0 and the next with 1.
		SDataFilePointer pointer = addBuffer(ba, bufferFlushCnt++);
		String id = pointer.toID();
		
		
		STLLevel lowestLogLevel = getLowestLogLevel();
		if(debug) logger.debug(logPrefix("lowestLogLevel: "+lowestLogLevel));
		
		// Each flush adds one LongText reference. A null lowest level is recorded as OFF.
		addBufferRef(new STLBufferReferences(id, lowestLogLevel==null ? STLLevel.OFF : lowestLogLevel, STLBufferMainTypes.LongText, bufferType, dsc));
			
		if(debug) {
			logger.debug(logPrefix("flushBuffer - "+id+" - size :"+SBaseUtil.toSizeUnitString(ba.length)+" - in :"+(System.currentTimeMillis()-act)+".ms"));				
 		}
	}
	
	private void flushMultiPartContent() throws Exception {
		boolean debug = logger.isDebugEnabled();	
		long act = 0;
		if(debug) {
			act = System.currentTimeMillis();
		}
		
		// The whole accumulated multipart text goes into one record under the fixed ident
		// Multipart.Content, with the accumulator's current description and type.
		SDataFilePointer ref = addContent(multipartContent.cachedData(getStl()), new STLIdent("Multipart", "Content"), multipartContent.getDescription(), multipartContent.getType());

		String id = ref.toID();
		
		// The level comes from the accumulator, which was set when it was created by the first
		// addMultiPartContent call; later calls do not change it.
		addBufferRef(new STLBufferReferences(id, multipartContent.level, STLBufferMainTypes.MultiPart_Content, multipartContent.getType(), multipartContent.getDescription()));
			
		if(debug) {
			logger.debug(logPrefix("flushMultiPartContent - "+id+" - size :"+SBaseUtil.toSizeUnitString(multipartContent.cachedData(getStl()).length)+" - in :"+(System.currentTimeMillis()-act)+".ms"));				
 		}
		multipartContent.clearCachedData();
	}
	
	public void addMultiPartContent(STLContent<?> content,  STLIdent ident, STLLevel level) {
		boolean debug = logger.isDebugEnabled();	
		long act = 0;
		if(debug) {
			act = System.currentTimeMillis();
		}
		
		// A wrapper is unwrapped, so the stored type, description and data are those of the inner
		// content.
		if(content instanceof STLMultiPartWrapper) {
			content = (STLContent<?>)content.getContent();
		}
		
		// The first call fixes the accumulator's description and level. Later calls only overwrite
		// its type, so the type of the last block wins.
		if(multipartContent==null) {
			multipartContent = new STLContentStringMultipart(new StringBuffer(), content.getDescription(),level);
		}
		
		multipartContent.setType(content.getType());

		// Block id is the accumulator ID plus the running index. For example, ID "M" with
		// multipartIndex 3 gives "M_3".
		String id = multipartContent.getID().value()+"_"+multipartIndex;
		// Logs a reference marker such as [{_RefID:M_3_}] at the given level, pointing into the
		// multipart record.
		level.log(this,createRef(id));
		
		StringBuffer newContent = multipartContent.getContent();
		
		String contentBuffer = null;
		// String content is appended as it is. Any other content is decoded from its cached bytes
		// with the default charset.
		if(content instanceof STLContentString) {
			contentBuffer = ((STLContentString)content).getContent();
		} else {
			contentBuffer = new String(content.cachedData(getStl())); 
		}
		
		// Frames each block as "++id" on its own line, then type/description followed directly by
		// the body with no separator, then "id--" and a blank line.
		newContent.append("++"+id+"\n");
		newContent.append(content.getType()+"/"+content.getDescription());
		newContent.append(contentBuffer);
		newContent.append(id+"--"+"\n\n");

		
		if(debug)
			logger.debug(logPrefix("addMultiPartContent - "+content.getType()+"/"+content.getDescription()+" - size :"+SBaseUtil.toSizeUnitString(content.cachedData(getStl()).length)+" in :"+(System.currentTimeMillis()-act)+".ms"));
		
		// Incremented after the id is built, so ids keep rising across flushes of the same
		// accumulator.
		multipartIndex++;
		
		// When the text exceeds 256,000 characters it is stored as one record and replaced by an
		// empty StringBuffer. The accumulator, its ID, level and counter are kept, so later blocks
		// continue the numbering.
		if(newContent.length()>256000) {
			try {
				flushMultiPartContent();
				multipartContent.setContent(new StringBuffer());
			} catch (Exception e) {
				throw(new RuntimeException(e));
			}
		}
	}
	
	/**
	 * Stores one content item as its own record right away, logs a marker for it and records the
	 * reference.
	 */
	public void addContent(STLContent<?> content,  STLLevel level) throws Exception {
		// Marks this level as logged for the transaction.
		this.setLevelLogged(level);

		boolean trace = logger.isTraceEnabled();	
		long act = 0;
		if(trace) 
			act = System.currentTimeMillis();

		
		// The record's metadata uses the STL's current ident, not an ident passed in by the
		// caller.
		SDataFilePointer ref = addContent(content.cachedData(getStl()), this.getStl().getActIdent(), content.getDescription(), content.getType());
		
		String id = ref.toID();
		
		// The marker ties the text log to the stored record's pointer ID.
		level.log(this,createRef(id));
		
		addBufferRef(new STLBufferReferences(id, level, STLBufferMainTypes.Content, content.getType(), content.getDescription()));
		
		if(trace) {
			logger.trace(logPrefix("addContent - "+content.getType()+"/"+content.getDescription()+" - size :"+SBaseUtil.toSizeUnitString(content.cachedData(getStl()).length)+" in :"+(System.currentTimeMillis()-act)+".ms, contents.size :"+(bufferRefs!=null ? bufferRefs.size() : "0")));				
		}
		
		/**
		 * Sollte die Anzahl bufferRefs >1.000 sein wird eine Warnung geloggt!
		 */
		if(bufferRefs!=null && bufferRefs.size()>1000) {
			logger.warn(logPrefix("The BufferReferences-Size ("+bufferRefs.size()+") has reached an unexpected high value. Maybe the STL-Instance is reused forever? If this value rises it can lead to an unstable system!"));
			logger.warn(logPrefix("STL-Instance: "+getStl()));
			
		}
	}
	
	/**
	 * Delegates to the private implementation.
	 */
	public void addException(STLException<?> exception,  STLIdent ident, STLLevel level) throws Exception {
		addExceptionInt(exception, ident, level);
	}
		
	private void addExceptionInt(STLException<?> exception,  STLIdent ident, STLLevel level) throws Exception {
		this.setLevelLogged(level);

		boolean debug = logger.isDebugEnabled();	
		long act = 0;
		if(debug) {
			act = System.currentTimeMillis();
		}

		// The exception record's metadata is ident, type and the numeric level value.
		SDataFilePointer ref = addException(exception.cachedData(getStl()), ident, exception.getType(), level);
		
		String id = ref.toID();
		
		level.log(this,createRef(id));

		addBufferRef(new STLBufferReferences(id, level, STLBufferMainTypes.Exception, exception.getType(), exception.getDescription()));
		
		if(debug) {
			logger.debug(logPrefix("addException - "+exception.getType()+"/"+exception.getDescription()+" - size :"+SBaseUtil.toSizeUnitString(exception.cachedData(getStl()).length)+" in :"+(System.currentTimeMillis()-act)+".ms"));				
		}
	}

	

	private SDataFilePointer addBuffer(byte[] buffer, int bufferFlushCnt) throws Exception{
		// Metadata is the flush number and byte length. For example, flush 2 of 5000 bytes gives
		// {"2","5000"}.
		return segment.bufferWriter().write(new SDataFileStoreRq(buffer, this.deflaterLevel, false, new String[] {""+bufferFlushCnt, ""+buffer.length}));
	
	}

	private SDataFilePointer addContent(byte[] buffer, STLIdent ident, String description, String contentType) throws Exception{
		// Metadata order for content records is ident, description, content type.
		return segment.bufferWriter().write(new SDataFileStoreRq(buffer, this.deflaterLevel, false, new String[] {ident.toString(), description, contentType}));
	}

	private SDataFilePointer addException(byte[] buffer, STLIdent ident, String type, STLLevel level) throws Exception{
		// Metadata order for exception records is ident, type, level value as a string.
		return segment.bufferWriter().write(new SDataFileStoreRq(buffer, this.deflaterLevel, false, new String[] {ident.toString(), type, ""+level.value()}));
	}
	
	/**
	 * Eintrag in den Kern Index
	 */
	private void addLog(STL stl) throws Exception {
		// Builds the core index document for the transaction and adds it to the segment's metadata
		// writer. Fields are stored so they can be read back, and some also get doc values for
		// sorting.
		Document doc = new Document();		
		
		// Adds the transaction's own ID to its index IDs, so the IDIndex loop below also emits it.
		stl.addIndexIDs(stl.getID().value());
		
		// ID
		doc.add(new StringField(STLTag.TAG_ID.key(), stl.getID().value(), Field.Store.YES));
		// ContextID
		if(stl.contextID()!=null)
			doc.add(new StringField(STLTag.TAG_ContextID.key(), stl.contextID(), Field.Store.YES));
		
		// ContextRefID
		if(stl.contextRefID()!=null)
			doc.add(new StringField(STLTag.TAG_ContextRefID.key(), stl.contextRefID(), Field.Store.YES));

		// ThreadID
		doc.add(new StringField(STLTag.TAG_ThreadID.key(), stl.getThreadID().value(), Field.Store.YES));
		// Type
		doc.add(new StringField(STLTag.TAG_Type.key(), stl.getType().name(), Field.Store.YES));		
		// Device
		addStoredIndexedField(doc, STLTag.TAG_Device.key(), stl.getDevice().name(), 
				(name, text) -> new StringField(name, text, Field.Store.YES),
				null, 
				(key, value) -> new SortedDocValuesField(key, new BytesRef(value)),
				false
		);
				
		// Action
		addStoredIndexedField(doc, STLTag.TAG_Action.key(), normalizeString(stl.getAction().value()), 
				(name, text) -> new StringField(name, text, Field.Store.YES), 
				null, 
				(key, value) -> new SortedDocValuesField(key, new BytesRef(value)), 
				false
		);
		
		// Actor
		addStoredIndexedField(doc, STLTag.TAG_Actor.key(), stl.getActor().name(), 
				(name, text) -> new StringField(name, text, Field.Store.YES), 
				null, 
				(key, value) -> new SortedDocValuesField(key, new BytesRef(value)), 
				false
		);
		
		// ActorInstanz
		if(stl.getActorInstance()!=null && stl.getActorInstance().value()!=null)
			doc.add(new StringField(STLTag.TAG_ActorInstance.key(), stl.getActorInstance().value(), Field.Store.YES));		

		// CreaDate
		long time = Long.parseLong(sdf.format(stl.getCreaDate().value())); 
		// The sdf pattern yields yyyyMMddHHmmssSSS as 17 digits, parsed to a long whose numeric
		// order matches time order. The long becomes a LongPoint for range queries, a stored
		// field, and a NumericDocValuesField for sorting (last argument true).
		addStoredIndexedField(doc, STLTag.TAG_CreaDate.key(), time, 
				(name, value) -> new LongPoint(name, value),
				StoredField::new, 
				null, 
				true
		);
		
		// StoreDate
		time = Long.parseLong(sdf.format(new Date())); 
		// StoreDate uses the same digit format for the current time. It gets no doc values, so it
		// cannot be sorted on.
		addStoredIndexedField(doc, STLTag.TAG_StoreDate.key(), time, 
				(name, value) -> new LongPoint(name, value), 
				StoredField::new
		);
		
		// Duration
		addStoredIndexedField(doc, STLTag.TAG_Duration.key(), ""+stl.getDuration().value(), 
				(name, text) -> new StringField(name, text, Field.Store.YES),
				null, 
				(key, value) -> new SortedDocValuesField(key, new BytesRef(value)), 
				false
		);
		
		// COM-Duration
		long comDuration = ((STLMsgBase)stl).getCommunicationPartTime();
		// The COM duration field is named Duration key plus "COM" and is only added when the value
		// is positive.
		if(comDuration>0)
			doc.add(new StringField(STLTag.TAG_Duration.key()+"COM", ""+comDuration, Field.Store.YES));
		
		// InitHosts
		if(stl.getInitHosts()!=null && stl.getInitHosts().size()>0) {
			// Each init host adds its own values. SortedSetDocValuesField allows several values
			// per document, which the single-valued SortedDocValuesField does not.
			for(STLInitHost ih:stl.getInitHosts()) {
				addStoredIndexedField(doc, STLTag.TAG_InitHost.key(), ih.getHostName(), 
						(name, text) -> new StringField(name, text, Field.Store.YES),
						null, 
						(key, value) -> new SortedSetDocValuesField(key, new BytesRef(value)), 
						false
				);
			}
		}
		
		// RspHosts
		if(stl.getRspHost()!=null) 
			doc.add(new StringField(STLTag.TAG_RspHost.key(), stl.getRspHost().getHostName(), Field.Store.YES));
		
		// RQ_Size
		if(stl.getRqSize()!=null) 
			addStoredIndexedField(doc, STLTag.TAG_RQ_SIZE.key(), stl.getRqSize().value(), 
					(name, value) -> new LongPoint(name, value),
					StoredField::new);

		// RP_Size
		if(stl.getRspSize()!=null) 
			addStoredIndexedField(doc, STLTag.TAG_RSP_SIZE.key(), stl.getRspSize().value(), 
					(name, value) -> new LongPoint(name, value),
					StoredField::new);
		
		// Organization
		if(stl.getOrganization()!=null) {
			if(stl.getOrganization().name()!=null)
				doc.add(new StringField(STLTag.TAG_Organization.key(), stl.getOrganization().name(), Field.Store.YES));

			if(stl.getOrganization().id()!=null)
				doc.add(new StringField(STLTag.TAG_ORGID.key(), stl.getOrganization().id(), Field.Store.YES));
		}

		// User
		if(stl.getUser()!=null) {
			if(stl.getUser().name()!=null)
				doc.add(new StringField(STLTag.TAG_User.key(), stl.getUser().name(), Field.Store.YES));
			
			// The User field also receives the user id when it differs from the name. For example,
			// name "a" and id "b" put both "a" and "b" under User, so a search by either matches.
			if(stl.getUser().id()!=null && stl.getUser().id().equals(stl.getUser().name())==false)
				doc.add(new StringField(STLTag.TAG_User.key(), stl.getUser().id(), Field.Store.YES));
			
			if(stl.getUser().id()!=null)
				doc.add(new StringField(STLTag.TAG_UserID.key(), stl.getUser().id(), Field.Store.YES));
			
			if(stl.getUser().role()!=null)
				doc.add(new StringField(STLTag.TAG_UserRole.key(), stl.getUser().role(), Field.Store.YES));
		}
		
		// Collects references from buffer flushes, content, exceptions, multipart flushes and
		// merged thread logs.
		ArrayList<STLBufferReferences> refs = getBufferRefs();
		
		// BufferRefs
		if(refs!=null) {
			for(int i = 0; i<refs.size(); i++) {
				doc.add(new StringField(STLTag.TAG_BufferRef.key(), refs.get(i).value(), Field.Store.YES));
			}
		}
		
		STLLevel[] levels = getLevelsLogged();
		
		// Levels
		int allLevelsFlagged = 0;
		// Each logged level adds an IntPoint and a stored value, and its bitFlag is summed. For
		// example, levels with flags 2 and 8 give 10.
		for(int i = 0; i<levels.length; i++) {
			if(levels[i]!=null) {
				addStoredIndexedField(doc, STLTag.TAG_LEVEL_VALUE.key(), levels[i].value(), 
						(name, value) -> new IntPoint(name, value),
						StoredField::new);
				allLevelsFlagged = allLevelsFlagged + levels[i].bitFlag();
			}
		}
		
		// LEVEL_NAME is always added as the summed flags in text form, and it is "0" when no level
		// was logged.
		addStoredIndexedField(doc, STLTag.TAG_LEVEL_NAME.key(), ""+allLevelsFlagged, 
				(name, text) -> new StringField(name, text, Field.Store.YES),
				null,
				(key, value) -> new SortedDocValuesField(key, new BytesRef(value)),
				false
		);
		
		// PatIDs
		ArrayList<STLPatID> pids = stl.getPatIDs();
		if(pids!=null) {
			for(int i = 0; i<pids.size(); i++) {
				doc.add(new StringField(STLTag.TAG_PatID.key(), pids.get(i).value(), Field.Store.YES));
			}
		}
		
		// IDIndex
		Set<String> indexIDs = stl.getIndexIDsList();
		if(indexIDs!=null) {
			for(String id : indexIDs) 
				doc.add(new StringField(STLTag.TAG_IDIndex.key(), id, Field.Store.YES));
		}
		
		// TXTIndex
		ArrayList<String> indexText = stl.getIndexTxtList();
		if(indexText!=null) {
			for(int i = 0; i<indexText.size(); i++) 
				doc.add(new TextField(STLTag.TAG_TXT_INDEX.key(), indexText.get(i).replaceAll(":","_"), Field.Store.NO));
		}
		
		// Values
		ArrayList<STLValue<?>> values = stl.getValues();
		if(values!=null) {
			for(int i = 0; i<values.size(); i++) {
				STLValue<?> val = values.get(i);
				// Analyzing values are tokenized with TextField; other values are indexed as
				// single exact terms.
				if(val.isAnalyzing()==true) {
					doc.add(new TextField(val.tag().key(), val.valueString(), Field.Store.YES));
				} else {
					doc.add(new StringField(val.tag().key(), val.valueString(), Field.Store.YES));
				}
			}
		}
		
		// Subreference
		List<String> subRefs = ((STLMsgBase)stl).subReferences();
		if(subRefs!=null) {
			for(String subRef:subRefs)
				doc.add(new StringField(STLTag.TAG_SubRef.key(), subRef, Field.Store.YES));			
		}

		// The optional PartHisto code item selects which parts are indexed. Without it, addAll is
		// false and addPart adds every part.
		CodeItem ci = this.msgProcessor.cfg().getCI("PartHisto");
		
		
		// Parts
		addPart(doc, ((STLMsgBase)stl).getActPart(), true, ci!=null ? ci.getAttrValBool("addAll", false) : false, new HashSet<String>(), ci, stl);
		
		
		if(logger.isTraceEnabled()) logger.trace(logPrefix("addDoc :"+doc));
		// The document is only persisted once segment.commit runs in commitInternal.
		segment.metadataWriter().addDocument(doc);
		
	}
	
	/**
	 * Walks the part tree depth-first. For each accepted part it adds a Parts entry, plus a field
	 * named after the part that holds its getAllDoneIn value.
	 */
	private void addPart(Document doc, STLPart part, boolean isFirst, boolean addAll, Set<String> stored, CodeItem indexList, STL stl) throws Exception {			
		boolean add = true;
		
		if(part!=null) {
			// With no index list, add stays true and every part is added.
			if(indexList!=null) {
				if(isFirst) {
					// The first part is added if addFirst is set (default: addAll) or if its ident
					// exists as a code item.
					add = indexList.getAttrValBool("addFirst", addAll);
					if(add==false) {
						add = indexList.ciExists(part.getIdent().toString());
					}
				} else {
					// Other parts are added if addAll is set or if their ident exists as a code
					// item.
					add = addAll;
					if(add==false) {
						add = indexList.ciExists(part.getIdent().toString());
					}
				}
			}
							
			if(add==true) {
				if(stored.size()==0) {
					// Erster Part wird als MainPart gespeichert
					String mainPart = stl.getDevice()+"."+stl.getActor()+"."+(stl.getActorInstance()!=null ? stl.getActorInstance().valueString()+"." : "")+stl.getAction().valueString();
					doc.add(new StringField(STLTag.TAG_Parts.key(), mainPart, Field.Store.YES));
					doc.add(new StringField(mainPart, ""+part.getAllDoneIn(), Field.Store.YES));
					stored.add(mainPart);
				} else if(stored.contains(part.getIdent().toString())==false) {
					doc.add(new StringField(STLTag.TAG_Parts.key(), part.getIdent().toString(), Field.Store.YES));
					doc.add(new StringField(part.getIdent().toString(), ""+part.getAllDoneIn(), Field.Store.YES));
					stored.add(part.getIdent().toString());
					
				}
			}
			
			// Childs behandeln
			List<STLPart> childs = part.getChilds();
			if(childs!=null) {
				for(STLPart p:childs) {
					addPart(doc, p, false, addAll, stored, indexList, stl);
				}					
			}
		}
	}
	
	
	/* ------------------------------------------------------------------------------------------- */
	// Private Methods
	/* ------------------------------------------------------------------------------------------- */
	
	/**
	 * Ersetzt "-", " " und "/" durch ein "."
	 */
	private static String normalizeString(String action) {
		// A null action gives the fixed text "Action is null". Otherwise each character is
		// replaced, so "get user/list-all" becomes "get.user.list.all".
		if(action==null)
			return "Action is null";
		
		action = action.replaceAll("-", ".");
		action = action.replaceAll(" ", ".");
		action = action.replaceAll("/", ".");
		return action;
	}
	
	private String createRef(String id) {
		// Wraps an id as a marker. For example, "abc" gives "[{_RefID:abc_}]".
		return "[{_RefID:"+id+"_}]";
	}
	
	
	/* ------------------------------------------------------------------------------------------- */
	// Getter + Setter
	/* ------------------------------------------------------------------------------------------- */	
	public Throwable hassError() {
		// Reports the segment's error state.
		return segment.hasError();
	}
	
	public void addBufferRef(STLBufferReferences ref) {
		// The list is created on the first reference.
		if(bufferRefs==null) {
			bufferRefs = new ArrayList<STLBufferReferences>();
		}
		bufferRefs.add(ref);
	}
	
	public ArrayList<STLBufferReferences> getBufferRefs() {
		// Returns the live list, which is null if no reference was added yet.
		return bufferRefs;
	}
	
	/* ------------------------------------------------------------------------------------------- */
	// Methods
	/* ------------------------------------------------------------------------------------------- */
	void forceWrite() throws Exception {
		System.out.println("msgProcObj force write");
		logger.debug(logPrefix("forceWrite -> forceWrite of bufferWriter and commit metadataWriter"));
		// Forces the buffer writer and commits the metadata writer directly, without adding this
		// transaction's document.
		segment.bufferWriter().forceWrite();
		segment.metadataWriter().commit();
	}
	
	
	public STLLuceneSegment luceneSegment() {
		return segment;
	}
	
	public STLMsgProcLuceneIndex processorLucene() {
		// The cast assumes the processor is an STLMsgProcLuceneIndex; any other processor causes a
		// ClassCastException.
		return (STLMsgProcLuceneIndex) this.processor();
	}
	
	
	/**
	 * Keys read with the one-argument get are required. Keys read with get(key, false) may be
	 * absent and are null-checked before use.
	 */
	public void importJSON(JSONObject json) throws Exception {
		Document doc = new Document();
		
		// ID
		doc.add(new StringField(STLTag.TAG_ID.key(), (String)json.get(STLTag.TAG_ID.key()), Field.Store.YES));
		
		// ContextID
		String val = (String)json.get(STLTag.TAG_ContextID.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_ContextID.key(), val, Field.Store.YES));
				
		// ContextRefID
		val = (String)json.get(STLTag.TAG_ContextRefID.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_ContextRefID.key(), val, Field.Store.YES));
				
		// ThreadID
		doc.add(new StringField(STLTag.TAG_ThreadID.key(), (String)json.get(STLTag.TAG_ThreadID.key()), Field.Store.YES));
		
		// Type
		doc.add(new StringField(STLTag.TAG_Type.key(), (String)json.get(STLTag.TAG_Type.key()), Field.Store.YES));		
		
		// Device
		doc.add(new StringField(STLTag.TAG_Device.key(), (String)json.get(STLTag.TAG_Device.key()), Field.Store.YES));
		// Device, Action and Actor get sorted doc values as in addLog, so imported documents sort
		// the same way.
		doc.add(new SortedDocValuesField(STLTag.TAG_Device.key(), new BytesRef((String)json.get(STLTag.TAG_Device.key()))));
		
		// Action
		doc.add(new StringField(STLTag.TAG_Action.key(), (String)json.get(STLTag.TAG_Action.key()), Field.Store.YES));
		doc.add(new SortedDocValuesField(STLTag.TAG_Action.key(), new BytesRef((String)json.get(STLTag.TAG_Action.key()))));
		
		// Actor
		doc.add(new StringField(STLTag.TAG_Actor.key(), (String)json.get(STLTag.TAG_Actor.key()), Field.Store.YES));
		doc.add(new SortedDocValuesField(STLTag.TAG_Actor.key(), new BytesRef((String)json.get(STLTag.TAG_Actor.key()))));
		
		// VersionInfo
		val = (String)json.get(STLTag.TAG_VersionInfo.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_VersionInfo.key(), val, Field.Store.YES));
		
		// ActorInstance
		val = (String)json.get(STLTag.TAG_ActorInstance.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_ActorInstance.key(), val, Field.Store.YES));
		
		// CreaDate
		long time = Long.parseLong((String)json.get(STLTag.TAG_CreaDate.key()));
		
		// CreaDate is expected as the same 17-digit yyyyMMddHHmmssSSS string that addLog writes.
		addStoredIndexedField(doc, STLTag.TAG_CreaDate.key(), time, 
				(name, value) -> new LongPoint(name, value), 
				StoredField::new, 
				null, 
				true
		);
		
		// Duration
		doc.add(new StringField(STLTag.TAG_Duration.key(), (String)json.get(STLTag.TAG_Duration.key()), Field.Store.YES));
		doc.add(new SortedDocValuesField(STLTag.TAG_Duration.key(), new BytesRef((String)json.get(STLTag.TAG_Duration.key()))));

		// Hosts
		val = (String)json.get(STLTag.TAG_InitHost.key(), false);
		if(val!=null) {
			// Hosts arrive comma-separated and are trimmed, so "h1, h2" gives "h1" and "h2". Each
			// is stored as a StoredSortedStringField rather than a StringField.
			String[] hosts = val.split(",");
			for(String host:hosts) {
				addStoredIndexedField(doc, STLTag.TAG_InitHost.key(), host.trim(), 
						(name,text) -> new StoredSortedStringField(name, text),
						null,
						(key, value) -> new SortedSetDocValuesField(key, new BytesRef(value)),
						false
				);
			}
		}
		
		// RspHost
		val = (String)json.get(STLTag.TAG_RspHost.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_RspHost.key(), val, Field.Store.YES));
		
		// RQ_Size
		val = (String)json.get(STLTag.TAG_RQ_SIZE.key(), false);
		if(val!=null)
			addStoredIndexedField(doc, STLTag.TAG_RQ_SIZE.key(), Long.parseLong(val), 
					(name,value) -> new LongPoint(name, value),
					StoredField::new
			);
		
		// RP_Size
		val = (String)json.get(STLTag.TAG_RSP_SIZE.key(), false);
		if(val!=null)
			addStoredIndexedField(doc, STLTag.TAG_RSP_SIZE.key(), Long.parseLong(val), 
					(name,value) -> new LongPoint(name, value), 
					StoredField::new
			);
		
		// Organization
		val = (String)json.get(STLTag.TAG_Organization.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_Organization.key(), val, Field.Store.YES));
		
		// ORGID
		val = (String)json.get(STLTag.TAG_ORGID.key(), false);
		if(val!=null)
			doc.add(new StringField(STLTag.TAG_ORGID.key(), val, Field.Store.YES));
		
		// User
		val = (String)json.get(STLTag.TAG_User.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_User.key(), val, Field.Store.YES));
		
		// UserID
		val = (String)json.get(STLTag.TAG_UserID.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_UserID.key(), val, Field.Store.YES));
		
		// UserRole
		val = (String)json.get(STLTag.TAG_UserRole.key(), false);
		if(val!=null) 
			doc.add(new StringField(STLTag.TAG_UserRole.key(), val, Field.Store.YES));
		
		
		// BufferReferences
		JSONArray values = (JSONArray)json.get(STLTag.TAG_BufferRef.key(),false);
		if(values!=null) {
			
			for(int i = 0; i<values.length(); i++) {
				
				String bufferRef = (String)values.get(i);
				// A reference has the form key|*|rest. The key names a JSON object that holds the
				// buffer text and its |*|-separated metadata.
				int firstIndex = bufferRef.indexOf("|*|");
				
				JSONObject bufferJson = (JSONObject)json.get(bufferRef.substring(0,firstIndex));
								
				String buffer = (String)bufferJson.get("buffer");
				String metadata = (String)bufferJson.get("metadata");
				
				// The buffer text is re-encoded with the default charset and written into this
				// segment under the imported metadata.
				SDataFilePointer newPointer = segment.bufferWriter().write(new SDataFileStoreRq(buffer.getBytes(), this.deflaterLevel, false, metadata.split("\\|\\*\\|")));
				
				// Only the pointer part changes. For example, "K|*|rest" becomes newID|*|rest.
				String newBufferRef = newPointer.toID()+bufferRef.substring(firstIndex);
				
				doc.add(new StringField(STLTag.TAG_BufferRef.key(), newBufferRef, Field.Store.YES));
			}
		}
		
		// LEVEL
		values = (JSONArray)json.get(STLTag.TAG_LEVEL_VALUE.key(),false);
		int allLevelsFlagged = 0;
		if(values!=null) {
			
			for(int i = 0; i<values.length(); i++) {
			
				// Level values arrive as strings and are mapped back to levels through level4Int.
				STLLevel level = STLLevel.level4Int(Integer.valueOf((String)values.get(i)));
				
				addStoredIndexedField(doc, STLTag.TAG_LEVEL_VALUE.key(), level.value(), 
						(name,value) -> new IntPoint(name, value), 
						StoredField::new
				);
				allLevelsFlagged = allLevelsFlagged + level.bitFlag();

			}
		}
		
		// Same summed-flag LEVEL_NAME field as addLog, using the field type defined below.
		addStoredIndexedField(doc, STLTag.TAG_LEVEL_NAME.key(), ""+allLevelsFlagged, 
				(name,text) -> new StoredSortedStringField(name, text),
				null, 
				(key, value) -> new SortedDocValuesField(key, new BytesRef(value)),
				false
		);
		

		
		// PatID
		values = (JSONArray)json.get(STLTag.TAG_PatID.key(),false);
		if(values!=null) {
			
			for(int i = 0; i<values.length(); i++) {
				doc.add(new StringField(STLTag.TAG_PatID.key(), (String)values.get(i), Field.Store.YES));
			}
		}
		
		// IDIndex
		doc.add(new StringField(STLTag.TAG_IDIndex.key(), (String)json.get(STLTag.TAG_ID.key()), Field.Store.YES));
		values = (JSONArray)json.get(STLTag.TAG_IDIndex.key(),false);
		if(values!=null) {
			
			for(int i = 0; i<values.length(); i++) {
				doc.add(new StringField(STLTag.TAG_IDIndex.key(), (String)values.get(i), Field.Store.YES));
			}
		}
		
		
		// SubRefs
		values = (JSONArray)json.get(STLTag.TAG_SubRef.key(),false);
		if(values!=null) {
			
			for(int i = 0; i<values.length(); i++) {
				doc.add(new StringField(STLTag.TAG_SubRef.key(), (String)values.get(i), Field.Store.YES));
			}
		}
	
		// Parts
		JSONArray parts = (JSONArray)json.get(STLTag.TAG_Parts.key(),false);
		if(parts!=null) {
			
			for(int i = 0; i<parts.length(); i++) {
				doc.add(new StringField(STLTag.TAG_Parts.key(), (String)parts.get(i), Field.Store.YES));
			}
		}
		
		// PartsTime
		values = (JSONArray)json.get(STLTag.TAG_PartsTime.key(),false);
		if(values!=null) {
			// PartsTime is paired with Parts by position, so a missing Parts array or a different
			// count throws.
			if(parts==null || parts.length()!=values.length()) {
				throw(new Exception("NOT same count of parts and PartsTime"));
			}
			for(int i = 0; i<values.length(); i++) 
				doc.add(new StringField((String)parts.get(i), (String)values.get(i), Field.Store.YES));
		}		
		
		if(logger.isTraceEnabled()) logger.trace(logPrefix("importJSON addDoc :"+doc));
		// The document is added here; it is only persisted by a later commit.
		segment.metadataWriter().addDocument(doc);
	}
	

	
	/**
	 * Accumulates multipart text in a StringBuffer. Its description comes from the constructor
	 * key, while its type can be changed after creation.
	 */
	class STLContentStringMultipart extends STLContent<StringBuffer> {
		String type		= "";
		STLLevel level	= null;
		
		public STLContentStringMultipart(StringBuffer buffer, String key, STLLevel level) {
			super(buffer, key);
			this.level = level;
		}
		public STLContentStringMultipart(StringBuffer buffer, STLContentDescriptions key) {
			super(buffer, key.name());
		}

		/**
		 * Serializes the accumulated text with the default charset.
		 */
		public byte[] write(STL stl) {			
			return getContent().toString().getBytes();
		}
		
		@Override
		public StringBuffer read(byte[] data) {
			return new StringBuffer(new String(data));
		}

		@Override
		public String getType() {
			return type;
		}
		
		public void setType(String type) {
			this.type = type;
		}
	}
	
	/**
	 * Field type that indexes documents only, without frequencies or positions. It is tokenized,
	 * omits norms and stores the value; freeze makes it unmodifiable.
	 */
	public static final FieldType TYPE_STORED = new FieldType();

	static {
		TYPE_STORED.setIndexOptions(IndexOptions.DOCS);
		TYPE_STORED.setTokenized(true);
		TYPE_STORED.setOmitNorms(true);
		TYPE_STORED.setStored(true);
		TYPE_STORED.freeze();
	}
	
	/**
	 * Unlike StringField, this field uses TYPE_STORED, so its value is tokenized by the analyzer
	 * while still being stored.
	 */
	class StoredSortedStringField extends Field {
		public StoredSortedStringField(String name, String value) {
			super(name, value, TYPE_STORED);
		}
		
		public StoredSortedStringField(String name, BytesRef value) {
			super(name, value, TYPE_STORED);
		}
	}
	
	/* ------------------------------------------------------------------------------------------- */
	// Override
	/* ------------------------------------------------------------------------------------------- */
	@Override
	public String toString() {
		return "STLProcObj ["+this.getClass().getName()+"]";
	}
	
	
	class InternalException extends Throwable{
		private static final long	serialVersionUID	= 1L;
		
		InternalException(String msg) {
			super(msg);
		}
	}
	
	class ExternalException extends Throwable{
		private static final long	serialVersionUID	= 1L;
		
		ExternalException(String msg) {
			super(msg);
		}
	}
	
	protected String logPrefix(String log) {
		// Prefixes log lines, for example "[12345] [ID] [seg] msg", with placeholders when the STL
		// or segment is missing.
		return "["+this.hashCode()+"] [" +(getStl()!=null ? getStl().getID().value() : "NoStl")+"] [" +(segment!=null ? segment.name() : "NoSegment")+"] "+log;
	}
	
	/**
	 * Helper to add fields for storing and indexing
	 * 
	 * @param doc
	 * @param key
	 * @param value
	 * @param indexFieldFunction
	 * @param typeFieldFunction
	 */
	private <T> void addStoredIndexedField(Document doc, String key, T value, BiFunction<String, T, Field> indexFieldFunction, BiFunction<String, T, Field> typeFieldFunction) {
		// Overload without a sort field and without numeric doc values.
		addStoredIndexedField(doc, key, value, indexFieldFunction, typeFieldFunction, null, false);
	}
	
	/**
	 * Helper to add fields for storing, indexing and sorting
	 * 
	 * @param doc
	 * @param key
	 * @param value
	 * @param indexFieldFunction
	 * @param typeFieldFunction
	 * @param sortedFieldFunction
	 * @param calNumericValue - calculate additional numeric value
	 */
	private <T> void addStoredIndexedField(Document doc, String key, T value, BiFunction<String, T, Field> indexFieldFunction, BiFunction<String, T, Field> typeFieldFunction, BiFunction<String, T, Field> sortedFieldFunction, boolean calNumericValue) {
		// Always adds the index field. The stored, numeric and sorted fields are added only when
		// requested, all under the same key.
		doc.add(indexFieldFunction.apply(key, value));
		if(typeFieldFunction != null) {
			doc.add(typeFieldFunction.apply(key, value));
		}

		if(calNumericValue) {
			// The cast requires a Long value; calNumericValue is true only for CreaDate, which
			// passes a long.
			doc.add(new NumericDocValuesField(key, (Long) value));
		}
		
		if(sortedFieldFunction != null) {
			doc.add(sortedFieldFunction.apply(key, value));
		}
	}
}
