/*
 * Counts the matched documents per log level. A document's level term is a decimal mask of the
 * flagged levels. handleOneValue parses the mask and tests all nine STLLevel flags in turn, so one
 * document adds one to every level it flags. A level's DistinctFieldInfo is created and added to
 * the field's map, keyed by the level's value, only when a document first carries that level. The
 * instance fields keep these entries so that later documents increment them directly.
 */
package com.lanbelor.translog.lucene;

import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.log.obj.STLTag;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.util.BytesRef;

public class LevelGroupCollectorField extends GroupCollectorField {

	
	/**
	 * Null until a document with this level is collected. After that it is the same object stored
	 * in the map, so incrementing it updates the map's entry. The eight fields below follow the
	 * same rule.
	 */
	private DistinctFieldInfo trace;
	private DistinctFieldInfo debug;
	private DistinctFieldInfo info;
	private DistinctFieldInfo notice;
	private DistinctFieldInfo warn;
	private DistinctFieldInfo error;
	private DistinctFieldInfo critical;
	private DistinctFieldInfo alert;
	private DistinctFieldInfo emergency;
	

	
	public LevelGroupCollectorField() {
		// Groups on the level-name tag and passes false, so the stored document is never loaded
		// for this field.
		super(STLTag.TAG_LEVEL_NAME.key(), false);
	}

	 @Override
	 Document handleOneValue(MyGroupCollector.GroupCollectorFieldArrayMap fieldMap, Document doc, IndexSearcher indexSearcher, int docBaseDocIndex, int docIndex) throws IOException {
		 //Retrieving the ord index for the document
		 int ord = -1;
		 if (groupFieldTermIndex.advanceExact(docIndex)) {
			 ord = groupFieldTermIndex.ordValue();
		 }

		 /* No value for the field in this document */
		 if (ord == -1) {
			 return doc;
		 }
		 

		 BytesRef br = groupFieldTermIndex.lookupOrd(ord);
		 String indexValue =  br.utf8ToString();
		 // The term must be a decimal integer. Any other text makes parseInt throw
		 // NumberFormatException, which leaves this method and the collect call.
		 int bitLevels = Integer.parseInt(indexValue);
		 
		 // These are independent ifs, not else-ifs. A mask that isLevelFlagged reports for both
		 // TRACE and ERROR raises both counters, while a mask that flags no level counts nowhere.
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.TRACE)) {
			 if(trace==null) {
				 trace= new DistinctFieldInfo(STLLevel.TRACE.name());
				 fieldMap.mapGrValues.add(STLLevel.TRACE.value(), trace);
			 }
			 trace.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.DEBUG)) {
			 if(debug==null) {
				 debug= new DistinctFieldInfo(STLLevel.DEBUG.name());
				 fieldMap.mapGrValues.add(STLLevel.DEBUG.value(), debug);
			 }
			 debug.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.INFO)) {
			 if(info==null) {
				 info= new DistinctFieldInfo(STLLevel.INFO.name());
				 fieldMap.mapGrValues.add(STLLevel.INFO.value(), info);
			 }
			 info.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.NOTICE)) {
			 if(notice==null) {
				 notice= new DistinctFieldInfo(STLLevel.NOTICE.name());
				 fieldMap.mapGrValues.add(STLLevel.NOTICE.value(), notice);
			 }
			 notice.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.WARN)) {
			 if(warn==null) {
				 warn= new DistinctFieldInfo(STLLevel.WARN.name());
				 fieldMap.mapGrValues.add(STLLevel.WARN.value(), warn);
			 }
			 warn.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.ERROR)) {
			 if(error==null) {
				 error= new DistinctFieldInfo(STLLevel.ERROR.name());
				 fieldMap.mapGrValues.add(STLLevel.ERROR.value(), error);
			 }
			 error.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.CRITICAL)) {
			 if(critical==null) {
				 critical= new DistinctFieldInfo(STLLevel.CRITICAL.name());
				 fieldMap.mapGrValues.add(STLLevel.CRITICAL.value(), critical);
			 }
			 critical.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.ALERT)) {
			 if(alert==null) {
				 alert= new DistinctFieldInfo(STLLevel.ALERT.name());
				 fieldMap.mapGrValues.add(STLLevel.ALERT.value(), alert);
			 }
			 alert.increaseCount();
		 }
		 
		 if(STLLevel.isLevelFlagged(bitLevels, STLLevel.EMERGENCY)) {
			 if(emergency==null) {
				 emergency= new DistinctFieldInfo(STLLevel.EMERGENCY.name());
				 fieldMap.mapGrValues.add(STLLevel.EMERGENCY.value(), emergency);
			 }
			 emergency.increaseCount();
		 }
		 
		 return doc;
	 }
}
