package com.lanbelor.translog.lucene;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DocValues;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.SortedDocValues;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.util.BytesRef;

/**
 * Counts matching documents per distinct value of a sorted doc-values field. Subclasses replace
 * handleOneValue to aggregate differently.
 */
public class GroupCollectorField {
	 /* Lookup of index term. Used for lookup of value of the field */
	 SortedDocValues groupFieldTermIndex;

	 /* Field to do the Group By */
	 String field;
	 
	 private boolean retrieveValueFromDoc;
	 
	 public GroupCollectorField(String field, boolean retrieveValueFromDoc) {
		 this.field = field;
		 this.retrieveValueFromDoc = retrieveValueFromDoc;
	 }
	 
	 public String getField() {
		return field;
	}
	 public boolean isRetrieveValueFromDoc() {
		return retrieveValueFromDoc;
	}

	/**
	 * 
	 * @param fieldMap
	 * @param doc
	 * @param indexSearcher
	 * @param docBaseDocIndex = used to lookup for the Document if needed (for STLTag)
	 * @param docIndex = used to find the ord index for the document so basically is equivalent to the docId of this segment
	 * @return the document, loaded if it was needed, otherwise the one passed in
	 * @throws IOException
	 */
	 Document handleOneValue(MyGroupCollector.GroupCollectorFieldArrayMap fieldMap, Document doc, IndexSearcher indexSearcher, int docBaseDocIndex, int docIndex) throws IOException {
		 //Retrieving the ord index for the document
		 int ord = -1;
		 // docIndex is segment-local. advanceExact expects it not to go backwards within one
		 // segment. A document without a value leaves ord at -1 and is not counted.
		 if (groupFieldTermIndex.advanceExact(docIndex)) {
			 ord = groupFieldTermIndex.ordValue();
		 }

		 /* No value for the field in this document */
		 if (ord == -1) {
			 return doc;
		 }
		 
		 BytesRef br = groupFieldTermIndex.lookupOrd(ord);

		 // Groups are keyed by the term bytes' hashCode. A different term with an equal hash
		 // takes the next free key, so each term keeps a group of its own.
		 int indexValueInt = br.hashCode();
		 
		 DistinctFieldInfo item = fieldMap.mapGrValues.valueForKey(indexValueInt);
		 while(item!=null && !br.equals(item.term())) {
			 item = fieldMap.mapGrValues.valueForKey(++indexValueInt);
		 }
		 if(item==null) {
			 String value = br.utf8ToString();
			 // The stored document is loaded only when a stored value is needed, and at most once.
			 // It is returned so that later fields for the same hit reuse it.
			 if(fieldMap.field.isRetrieveValueFromDoc()) {
				 if(doc==null) {
					 doc = indexSearcher.doc(docBaseDocIndex);
				 }
				 value=doc.get(fieldMap.field.getField());
			 }
			 item = new DistinctFieldInfo(value, BytesRef.deepCopyOf(br));
			 fieldMap.mapGrValues.add(indexValueInt, item);
		 }
		 item.increaseCount();
		 return doc;
	 }
	
	 void setNextIndex(LeafReaderContext context) throws IOException {
		 // Must run for each segment before any handleOneValue for that segment's documents.
		 groupFieldTermIndex = DocValues.getSorted(context.reader(), getField());
	 }
}
