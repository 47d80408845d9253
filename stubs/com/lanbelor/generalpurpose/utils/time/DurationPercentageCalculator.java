// Stand-in for the general-purpose library's DurationPercentageCalculator: statistics over added durations.
package com.lanbelor.generalpurpose.utils.time;

import java.util.Arrays;

public class DurationPercentageCalculator {
	private int[] durations = new int[16];
	private int count = 0;
	private long total = 0;

	public void add(int duration) {
		if(count==durations.length) {
			durations = Arrays.copyOf(durations, count*2);
		}
		durations[count++] = duration;
		total += duration;
	}

	public long min() {
		return count==0 ? 0 : Arrays.stream(durations, 0, count).min().getAsInt();
	}

	public long max() {
		return count==0 ? 0 : Arrays.stream(durations, 0, count).max().getAsInt();
	}

	public long totalTime() {
		return total;
	}

	public long totalCount() {
		return count;
	}

	/**
	 * Nearest-rank percentile: the smallest duration that at least percent % of all durations do not exceed.
	 */
	public long calculateP(int percent) {
		if(count==0) {
			return 0;
		}
		int[] sorted = Arrays.copyOf(durations, count);
		Arrays.sort(sorted);
		int rank = (int)Math.ceil(percent / 100.0 * count);
		return sorted[Math.max(rank, 1) - 1];
	}
}
