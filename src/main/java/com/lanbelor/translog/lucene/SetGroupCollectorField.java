package com.lanbelor.translog.lucene;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.DocValues;
import org.apache.lucene.index.LeafReaderContext;
import org.apache.lucene.index.SortedSetDocValues;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.util.BytesRef;

public class SetGroupCollectorField extends GroupCollectorField{
    SortedSetDocValues groupFieldTermIndex;

    public SetGroupCollectorField(String field, boolean retrieveValueFromDoc) {
        super(field, retrieveValueFromDoc);
    }

    @Override
    Document handleOneValue(MyGroupCollector.GroupCollectorFieldArrayMap fieldMap, Document doc, IndexSearcher indexSearcher, int docBaseDocIndex, int docIndex) throws IOException  {
        long ord = -1;
        // only the first ordinal of the document's value set is counted
        if (groupFieldTermIndex.advanceExact(docIndex)) {
            ord = groupFieldTermIndex.nextOrd();
        }
        if(ord==-1) {
            return doc;
        }
        BytesRef br = groupFieldTermIndex.lookupOrd(ord);
        // Entries are keyed by the hash of the term bytes; a different term with an equal hash
        // takes the next free key, so each term keeps an entry of its own.
        int indexValueInt = br.hashCode();
        DistinctFieldInfo item = fieldMap.mapGrValues.valueForKey(indexValueInt);
        while(item!=null && !br.equals(item.term())) {
            item = fieldMap.mapGrValues.valueForKey(++indexValueInt);
        }
        if(item==null) {
            String value = br.utf8ToString();
            if (fieldMap.field.isRetrieveValueFromDoc()) {
                if (doc == null) {
                    // The stored document is loaded at most once and returned, so the caller can
                    // reuse it for other fields; this lookup takes the index-wide id, not the
                    // segment-relative one.
                    doc = indexSearcher.doc(docBaseDocIndex);
                }
                value = doc.get(fieldMap.field.getField());
            }
            item = new DistinctFieldInfo(value, BytesRef.deepCopyOf(br));
            fieldMap.mapGrValues.add(indexValueInt, item);
        }
        item.increaseCount();
        return doc;
    }

    @Override
    void setNextIndex(LeafReaderContext context) throws IOException  {
        // Call once per segment before handleOneValue; doc ids passed there must not decrease.
        groupFieldTermIndex = DocValues.getSortedSet(context.reader(), getField());
    }

}
