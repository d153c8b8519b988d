package com.prisafen.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class RbUtil {
	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB" };

	/**
	 * Bytes still available on internal storage.
	 */
	public static long getInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * Total bytes of internal storage.
	 */
	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * A byte count in the largest unit that keeps it at 1 or more, for example "1.5 GB".
	 */
	public static String formatSize(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) return size + " " + SIZE_UNITS[0];
		return String.format(Locale.US, "%.1f %s", value, SIZE_UNITS[unit]);
	}
}
