/*
 * Drives the folder screen in Robolectric against real files in a USBCamera folder in shadowed
 * external storage. Each test creates its recordings, starts the activity, lets the main looper
 * run so the list fills, then touches rows and checks the list, toasts, dialogs, started intents
 * and files on disk. The row, long-press and viewer helpers are shared by the tests, and
 * assertRotation is also called by the settings screen's test. Row positions follow the descending
 * name order the first test asserts, so b.jpg comes before a.mp4.
 */
package com.garvator.smartphoneeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

	/**
	 * Creates the folder and one empty file per name; createNewFile returns false for a name that
	 * already exists, so a repeated name fails the test here rather than later.
	 */
	private static File recordings(String... names) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "USBCamera");
		dir.mkdirs();
		for (String name : names) assertTrue(new File(dir, name).createNewFile());
		return dir;
	}

	private static ListView start() {
		Activity activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
		// setup() runs the activity through resume, and idling the main looper then runs any
		// posted work, so the adapter holds the files before the list is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.lv_filelist);
	}

	/** The row on screen at that position, after the list has laid itself out again. */
	private static View row(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt counts the visible children, so it matches the adapter position only while
		// the list sits at its top.
		return list.getChildAt(position);
	}

	/** A finger held on the first name past the long-press timeout, then lifted. */
	private static void longPress(ListView list) {
		View title = row(list, 0).findViewById(R.id.txtTitle);
		// The extra 100 ms makes sure the long-press callback posted on ACTION_DOWN has fired by
		// the time the looper is advanced.
		long held = ViewConfiguration.getLongPressTimeout() + 100;
		// The arguments are down time, event time, action, x, y and meta state; the up event
		// carries the held time, so the gesture spans the whole wait.
		title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
		title.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void addVideoViewer(Activity activity) throws Exception {
		ComponentName player = new ComponentName("org.example.player", "org.example.player.Play");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("video/*");
		// The component must be known to the package manager before a filter can be attached to
		// it; once both are added, ACTION_VIEW with a video type resolves to it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, filter);
	}

	@Test
	public void listsNamesInDescendingOrder() throws Exception {
		// c.mp4, b.jpg, a.mp4 is plain descending name order, and the extension plays no part in
		// the sort.
		recordings("a.mp4", "c.mp4", "b.jpg");
		ListView list = start();
		assertEquals(3, list.getAdapter().getCount());
		String[] expected = { "c.mp4", "b.jpg", "a.mp4" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((TextView) row(list, i).findViewById(R.id.txtTitle)).getText().toString());
		}
	}

	@Test
	public void missingFolderGivesEmptyList() {
		// With no recordings call the USBCamera folder does not exist, and the screen is expected
		// to show an empty list rather than fail.
		assertEquals(0, start().getAdapter().getCount());
	}

	@Test
	public void tapOpensViewerByExtensionOnlyWhenOneExists() throws Exception {
		recordings("a.mp4", "b.jpg");
		ListView list = start();
		Activity activity = (Activity) list.getContext();

		// Row 1 is a.mp4, after b.jpg; with no viewer installed, the tap starts nothing.
		row(list, 1).findViewById(R.id.txtTitle).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		addVideoViewer(activity);
		row(list, 0).findViewById(R.id.txtTitle).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		row(list, 1).findViewById(R.id.txtTitle).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("video/*", started.getType());
		assertTrue(started.getData().getPath().endsWith("/USBCamera/a.mp4"));
	}

	@Test
	public void longPressTogglesEditModeAndBackLeavesItFirst() throws Exception {
		recordings("a.mp4");
		ListView list = start();
		Activity activity = (Activity) list.getContext();
		addVideoViewer(activity);
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_del).getVisibility());

		longPress(list);
		assertEquals("Edit mode Enabled", ShadowToast.getTextOfLatestToast());
		// Nothing is started although a viewer exists, so the long press is not also handled as a
		// tap.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_del).getVisibility());
		longPress(list);
		assertEquals("Edit mode Disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_del).getVisibility());

		longPress(list);
		// In edit mode, back only leaves edit mode and hides the delete button; the second press
		// finishes the screen.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.btn_del).getVisibility());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deleteAsksThenYesRemovesAndNoKeeps() throws Exception {
		File dir = recordings("a.mp4", "b.mp4");
		ListView list = start();
		longPress(list);

		// Descending order puts b.mp4 at row 0, which is why the dialog names that file.
		row(list, 0).findViewById(R.id.btn_del).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this file?\nb.mp4", shadowOf(ask).getMessage().toString());
		// The negative button keeps both the file and its list entry.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(dir, "b.mp4").exists());
		assertEquals(2, list.getAdapter().getCount());

		row(list, 0).findViewById(R.id.btn_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dir, "b.mp4").exists());
		assertEquals("Removed b.mp4", ShadowToast.getTextOfLatestToast());
		// After a yes the file is gone and the adapter shrinks to the one remaining name; getItem
		// returns the name string itself.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("a.mp4", list.getAdapter().getItem(0));
	}

	/** The "rotate" extra picks the screen's orientation lock. */
	static void assertRotation(Class<? extends Activity> screen) {
		// Values 1 and 2 pick sensor portrait and sensor landscape; 7, outside those two, leaves
		// the orientation unspecified.
		int[][] cases = {
			{ 1, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT },
			{ 2, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE },
			{ 7, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED },
		};
		for (int[] c : cases) {
			Intent intent = new Intent().putExtra("rotate", c[0]);
			// Only create() is run, so the orientation is checked as it stands right after
			// onCreate.
			assertEquals(c[1], Robolectric.buildActivity(screen, intent).create().get().getRequestedOrientation());
		}
		// Without the extra, the screen defaults to sensor portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
				Robolectric.buildActivity(screen).create().get().getRequestedOrientation());
	}

	@Test
	public void rotateExtraLocksOrientation() {
		assertRotation(FolderActivity.class);
	}
}
