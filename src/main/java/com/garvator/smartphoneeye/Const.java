package com.garvator.smartphoneeye;

import android.os.Environment;

public class Const {
	//// Entries of the storefolder array
	private static final int STOREFOLDER_INTERNAL = 0;
	private static final int STOREFOLDER_EXTERNAL = 1;

	/**
	 * Internal storage is always usable; external storage only while it is mounted.
	 */
	public static boolean verifyStoreFolder(int idx) {
		switch (idx) {
		case STOREFOLDER_INTERNAL:
			return true;
		case STOREFOLDER_EXTERNAL:
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		default:
			return false;
		}
	}
}
