package com.lanbelor.translog.lucene;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Scorable;
import org.apache.lucene.search.ScoreMode;
import org.apache.lucene.search.SimpleCollector;

/**
 * Collects all configured fields in one pass over the hits. Each field aggregates into its own
 * map, in the order of the fields array.
 */
public class MyGroupCollector extends SimpleCollector {

	 /* Total of count documents */
	 private int visitedDocs = 0;

	 /* Searcher used to load documents when a field needs the stored value */
	 private IndexSearcher indexSearcher;

	 private GroupCollectorFieldArrayMap[] arrayMap = null;
	 /**
	  * hier wird die Doc-Base des aktuellen Segments gespeichert...
	  */
	 private int actDocBase = 0;
		 
	 public MyGroupCollector(GroupCollectorField[] fields, IndexSearcher indexSearcher) {
		this.indexSearcher = indexSearcher;
		arrayMap = new GroupCollectorFieldArrayMap[fields.length];
		for(int i=0; i<fields.length; i++) {
			arrayMap[i] = new GroupCollectorFieldArrayMap(fields[i]);
		}
	 }
	 

	 public void setScorer(Scorable scorer) throws IOException {}
	 public GroupCollectorFieldArrayMap[] groups() {
		 return arrayMap;
	 }
	 public int visitedDocs() {
		 return this.visitedDocs;
	 }

	 /* Collect the value is not present in the group, else increase the counter for that group */
	 public void collect(int doc) throws IOException {
		 visitedDocs++;
		 // Shared by all fields for this hit, so the stored document is loaded at most once and
		 // only if some field asks for it.
		 Document storedDoc = null;
		 //globale Doc-Id ueber alle Segmente
		 int index = actDocBase + doc;
		 for(int i=0; i<arrayMap.length; i++) {
			 GroupCollectorFieldArrayMap fieldMap =  arrayMap[i];
			 storedDoc = fieldMap.field.handleOneValue(fieldMap, storedDoc, indexSearcher, index, doc);
		 }
	 }
	 
	 public void doSetNextReader(LeafReaderContext context) throws IOException {
		 //Doc-Base des neuen Segments merken
		 actDocBase = context.docBase;
		 
		 for(int i=0; i<arrayMap.length; i++) {
			 // Every field must switch to the new segment's doc values before any of its documents
			 // is collected.
			 arrayMap[i].field.setNextIndex(context);
		 }				
	 }

	 /* Documents are expected to be collected in order */
	 public boolean acceptsDocsOutOfOrder() {
		 return false;
	 }
	 
	 public class GroupCollectorFieldArrayMap {
		 GroupCollectorField field = null;
		 /**
		  * Group entries keyed by int, with 30 as the initial size.
		  */
		 IntKeySet<DistinctFieldInfo> mapGrValues = new IntKeySet<DistinctFieldInfo>(30);	 

		 GroupCollectorFieldArrayMap(GroupCollectorField field) {
			 this.field = field;
		 }
		 public IntKeySet<DistinctFieldInfo> mapGrValues() {
			 return this.mapGrValues;
		 }
		 public GroupCollectorField field() {
			 return this.field;
		 } 
	 }
	 public int getVisitedDocs() {
		return visitedDocs;
	 }
	 
	 public IndexSearcher getIndexSearcher() {
		return indexSearcher;
	 }


	@Override
	public ScoreMode scoreMode() {
		return ScoreMode.COMPLETE;
	}
}
