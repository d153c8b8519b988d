/*
 * Unit checks of the shared helpers under Robolectric. They cover RbPreference storing typed
 * values under the package name, RbLog writing only while its static D flag is on, and
 * RbPhoneStateListener turning a call's return to idle into a single broadcast.
 */
package com.prisafen.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void preferenceValuesAreSharedUnderThePackageName() {
		Context context = RuntimeEnvironment.getApplication();
		RbPreference writer = new RbPreference(context);
		writer.setValue("name", "front");
		writer.setValue("count", 3);
		writer.setValue("flag", true);

		// A second instance sees the first's values, and the raw SharedPreferences read below
		// confirms the file is named after the package.
		RbPreference reader = new RbPreference(context);
		assertEquals("front", reader.getValue("name", ""));
		assertEquals(3, reader.getValue("count", 0));
		assertTrue(reader.getValue("flag", false));
		assertEquals(3, context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("count", 0));

		// A default of a different type from the stored value comes back as is: 7 for the string
		// "name", and "none" and false for the int "count".
		assertEquals(7, reader.getValue("name", 7));
		assertEquals("none", reader.getValue("count", "none"));
		assertFalse(reader.getValue("count", false));
	}

	@Test
	public void logWritesOnlyWhileEnabled() {
		// D starts off, so neither the debug line nor the error line reaches the log.
		RbLog.d("Tag", "hidden");
		RbLog.e("Tag", "hidden");
		assertTrue(ShadowLog.getLogsForTag("Tag").isEmpty());
		try {
			RbLog.D = true;
			RbLog.d("Tag", "shown");
		} finally {
			// D is reset in finally because it is static and would otherwise stay on for later
			// tests if a call threw.
			RbLog.D = false;
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tag");
		assertEquals(1, logs.size());
		assertEquals(Log.DEBUG, logs.get(0).type);
		assertEquals("shown", logs.get(0).msg);
	}

	@Test
	public void returnToIdleIsBroadcastOnce() {
		Application context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(new RbPhoneStateListener(context), PhoneStateListener.LISTEN_CALL_STATE);

		// Ringing then idle yields one broadcast, and the second idle with no call in between
		// yields none, so a repeated idle is not reported twice.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5551234");

		List<Intent> sent = shadowOf(context).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals(RbPhoneStateListener.BCM_CALLSTATUS, sent.get(0).getAction());
		// The broadcast carries the new state and the number passed with it, under the state and
		// callerinfo extras.
		assertEquals(TelephonyManager.CALL_STATE_IDLE, sent.get(0).getIntExtra("state", -1));
		assertEquals("5551234", sent.get(0).getStringExtra("callerinfo"));
	}
}
