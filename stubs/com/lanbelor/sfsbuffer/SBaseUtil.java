// Stand-in for the sfsbuffer library's SBaseUtil.
package com.lanbelor.sfsbuffer;

public class SBaseUtil {
	private static final String[] UNITS = {"B", "KB", "MB", "GB"};

	public static String toSizeUnitString(int bytes) {
		double size = bytes;
		int unit = 0;
		while(size>=1024 && unit<UNITS.length-1) {
			size /= 1024;
			unit++;
		}
		return unit==0 ? bytes+" B" : String.format("%.1f %s", size, UNITS[unit]);
	}
}
