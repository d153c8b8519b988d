/*
 * Static logging switches: d writes debug lines only when D is true, and e writes error lines only
 * when E is true. Both start false.
 */
package com.prisafen.common.util;

import android.app.Activity;
import android.util.Log;

import java.util.Calendar;

public class RbLog {
	public static  boolean D = false;
	public static  boolean E = false;


	public static void d(String tag, String str) {
		if(D == true)
			Log.d(tag, str);
	}	
	
	public static void d(Activity act, String str) {
		if(D == true)
			Log.d(act.getLocalClassName(), str);
	}
	
	public static void e(String tag, String str) {
		if(E == true)
			Log.e(tag, str);
	}	
	
	/**
	 * Gated by E and logged at error level. MONTH is zero-based, hence the +1.
	 */
	public static void d(String tag,Calendar cal) {
		if(E == true)
			Log.e(tag, 
					String.valueOf(cal.get(Calendar.YEAR))+ " "+
					String.valueOf(cal.get(Calendar.MONTH)+1)+ " "+
					cal.get(Calendar.DAY_OF_MONTH)+ " "+
					cal.get(Calendar.HOUR_OF_DAY)+ " "+
					cal.get(Calendar.MINUTE)+ " "
					);
	}

	
}
