package com.lanbelor.translog.lucene;

import java.io.IOException;

import org.LatencyUtils.LatencyStats;
import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.util.BytesRef;

/**
 * Records every duration into a LatencyStats instead of the group map. The fieldMap argument is
 * not used.
 */
public class HistoCollectorField extends GroupCollectorField {
	LatencyStats latencyStats = new LatencyStats(); 
	 public HistoCollectorField(String histoField) {
		 //hier nicht Histo collector Field Name übergeben
		 //sondern es muss der STLDuration Field Name sein
		 super(histoField, false);
		 System.out.println( "create HistoCollectorField :"+histoField);
	}
	public LatencyStats latencyStats() {
		return latencyStats;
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
		/*
		 * Umrechnen in Nanosecond
		 * TAG_Duration -> Nanos sind alle 0
		 * Millis auswählen und dann Faktor 1000000
		 */
		try {
			latencyStats.recordLatency(Long.parseLong(br.utf8ToString()) * 1000000);
		} catch (NumberFormatException e) {
			// a duration of the old STL data model is no number: the document is skipped
			System.err.println( "HistoCollectorField - NO long value - old STL data model");
		}
		 	
		return doc;
	}
}
