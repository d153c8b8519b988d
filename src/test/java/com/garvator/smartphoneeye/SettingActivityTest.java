/*
 * Checks the settings screen in Robolectric through its rows and dialogs: the values shown on
 * open, which choices wait for Save and which are stored at once, the external storage check and
 * the rotate extra. Choices are read back both from the text on screen and from the package-named
 * SharedPreferences.
 */
package com.garvator.smartphoneeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static Activity start() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a row, checks the item at that position in its dialog and confirms. */
	private static void choose(Activity activity, int row, int position) {
		activity.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's list is clicked with a null view, using the position as both position and
		// id, then confirmed with the positive button; idling lets the dialog's work finish before
		// the checks.
		dialog.getListView().performItemClick(null, position, position);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs(Activity activity) {
		// This is the file named after the package, where the screen's stored choices are expected
		// to land.
		return activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
	}

	@Test
	public void opensWithDefaultsAndAvailableHours() {
		// 2,059,935 free blocks of 4 KB: 8,239,740 KB, 80% of it is 10 hours at 659,179 KB an hour.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4000000, 2059935, 2059935);
		Activity activity = start();
		assertEquals("640x480", text(activity, R.id.tv_resolution_info));
		assertEquals("15", text(activity, R.id.tv_fps_info));
		assertEquals("Internal", text(activity, R.id.tv_storefolder_info));
		assertEquals("60 Sec", text(activity, R.id.tv_recording_sec));
		assertEquals("MJPEG", text(activity, R.id.tv_cameramode));
		assertEquals("No", text(activity, R.id.tv_recordwithaudio));
		assertEquals("No", text(activity, R.id.tv_fliphorizontal));
		assertEquals("Landscape", text(activity, R.id.tv_orientation));
		assertEquals("About 10 hours", text(activity, R.id.tv_availablesize));
	}

	private static void assertChangedChoicesShown(Activity activity) {
		assertEquals("320x240", text(activity, R.id.tv_resolution_info));
		assertEquals("30", text(activity, R.id.tv_fps_info));
		assertEquals("YUV", text(activity, R.id.tv_cameramode));
		assertEquals("Yes", text(activity, R.id.tv_recordwithaudio));
		assertEquals("Yes", text(activity, R.id.tv_fliphorizontal));
		assertEquals("Portrait", text(activity, R.id.tv_orientation));
	}

	@Test
	public void pendingChoicesAreStoredOnlyBySave() {
		Activity activity = start();
		// Position 0 in each list gives 320x240, 30 and YUV; the audio, flip and orientation rows
		// change on a single tap, with no dialog.
		choose(activity, R.id.ll_resolution, 0);
		choose(activity, R.id.ll_fps, 0);
		choose(activity, R.id.ll_cameramode, 0);
		activity.findViewById(R.id.ll_recordwithaudio).performClick();
		activity.findViewById(R.id.ll_fliphorizontal).performClick();
		activity.findViewById(R.id.ll_orientation).performClick();
		assertChangedChoicesShown(activity);
		// Nothing is stored yet, because these choices are only pending on the screen.
		assertTrue(prefs(activity).getAll().isEmpty());

		activity.findViewById(R.id.btn_save).performClick();
		assertTrue(activity.isFinishing());
		// A fresh screen reads back the stored choices, showing that Save wrote all six.
		assertChangedChoicesShown(start());
	}

	@Test
	public void externalStoreFolderNeedsMountedStorage() {
		Activity activity = start();
		// Unmounting before the choice makes the external pick fail with a toast, so Internal
		// stays shown and nothing is stored.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		choose(activity, R.id.ll_storefolder, 1);
		assertEquals("Not found ext storage", ShadowToast.getTextOfLatestToast());
		assertEquals("Internal", text(activity, R.id.tv_storefolder_info));
		assertFalse(prefs(activity).contains("PREF_STOREFOLDER_INDEX"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Once storage is mounted, position 1 is accepted and stored at once as index 1, the value
		// Const.verifyStoreFolder checks against mounted external storage.
		choose(activity, R.id.ll_storefolder, 1);
		assertEquals("External", text(activity, R.id.tv_storefolder_info));
		assertEquals(1, prefs(activity).getInt("PREF_STOREFOLDER_INDEX", 0));
	}

	@Test
	public void recordingLengthIsStoredAtOnce() {
		Activity activity = start();
		// Position 2 maps to 600 seconds and is written straight away, unlike the choices that
		// wait for Save.
		choose(activity, R.id.ll_recording_sec, 2);
		assertEquals("600 Sec", text(activity, R.id.tv_recording_sec));
		assertEquals(2, prefs(activity).getInt("PREF_RECORDINGMIN_INDEX", 0));
	}

	@Test
	public void rotateExtraLocksOrientation() {
		FolderActivityTest.assertRotation(SettingActivity.class);
	}
}
