/*
 * Collects duration values of the matched documents and exposes minimum, maximum, total, count and
 * the 25/50/75/90 percentiles as group entries. handleOneValue reads each document's duration term
 * from the sorted doc values that setNextIndex set for the segment. It parses the term as an int
 * and adds it to one DurationPercentageCalculator, which is kept across all segments. The first
 * parsed value registers eight inner entries, and each one computes its number from that
 * calculator when getCount is called.
 */
package com.lanbelor.translog.lucene;

import com.lanbelor.generalpurpose.utils.time.DurationPercentageCalculator;
import com.lanbelor.translog.log.obj.STLTag;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.util.BytesRef;

public class DurationGroupCollectorField extends GroupCollectorField {
	/**
	 * Set after the first parsed value, so the eight entries are added once. If no document yields
	 * an int, none are added.
	 */
	private boolean firstDone = false;
	private DurationPercentageCalculator percentage = new DurationPercentageCalculator();
	public DurationGroupCollectorField() {
		super(STLTag.TAG_Duration.key(), false);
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

		 
		 int dur = 0;
		 try {
			 // Durations from the old data model are not integers. Any throwable here skips the
			 // document without touching the calculator.
			 dur = Integer.parseInt(br.utf8ToString());			 
		 } catch (Throwable th) {
			 /*
			  * um auch noch alte Strukturen der STL reinzuholen bzw. auch runterzubrechen
			  */
			 System.err.println( "DurationGroupCollectorField - NO int value - old STL data model");
			 return doc;
		 }
		 
		 percentage.add(dur);
					
		 if (!firstDone ) {
			 firstDone = true;
			 DistinctFieldInfo mv = new MinValue();
			 // Each entry is keyed by its own hashCode, because it stands for a statistic rather
			 // than an indexed term.
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 mv = new MaxValue();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 mv = new TotTimeValue();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 mv = new CountValue();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 
			 mv = new CountP25();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 mv = new CountP50();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 mv = new CountP75();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
			 mv = new CountP90();
			 fieldMap.mapGrValues.add(mv.hashCode(), mv);
		 }
		 
		 return doc;
	 }
	 
	 /**
	  * Inner class that reads the outer calculator on every getCount call, so the value covers all
	  * durations added up to that moment.
	  */
	 public class MinValue extends DistinctFieldInfo {
		public MinValue() {
			super("MIN");
		}
		public long getCount() {
			return percentage.min();
		}
	 }
	 public class MaxValue extends DistinctFieldInfo {
		public MaxValue() {
			super("MAX");
		}
		public long getCount() {
			return percentage.max();
		}
	}
	 public class TotTimeValue extends DistinctFieldInfo {
		public TotTimeValue() {
			super("TOTAL");
		}
		public long getCount() {
			return percentage.totalTime();
		}
	}
	
	 public class CountValue extends DistinctFieldInfo {
		public CountValue() {
			super("COUNT");
		}
		public long getCount() {
			return percentage.totalCount();
		}
	}
	 
	 public class CountP25 extends DistinctFieldInfo {
		public CountP25() {
			super("P_25");
		}
		public long getCount() {
			// Passes 25 to calculateP. The P_50, P_75 and P_90 entries differ only in this
			// argument.
			return percentage.calculateP(25);
		}
	}
	 
	 public class CountP50 extends DistinctFieldInfo {
		 public CountP50() {
			super("P_50");
		}
		 public long getCount() {
			return percentage.calculateP(50);
		}
	}
	 
	 public class CountP75 extends DistinctFieldInfo {
		 public CountP75() {
			super("P_75");
		}
		 public long getCount() {
			return percentage.calculateP(75);
		}
	}
	 
	 public class CountP90 extends DistinctFieldInfo {
		 public CountP90() {
			super("P_90");
		}
		 public long getCount() {
			return percentage.calculateP(90);
		}
	}
}
