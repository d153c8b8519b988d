/*
 * Finds each activity of this package that answers the launcher's MAIN intent and expects exactly
 * two. It starts each one with that same intent through Robolectric's full setup, checks that its
 * content view is on screen and prints its title.
 */
package com.garvator.smartphoneeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Starts each launcher entry of the manifest as the Android host does. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void startsEachLauncherActivity() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(main, 0);
		// Two is the number of launcher entries the manifest must declare; adding or removing one
		// changes this count.
		assertEquals(2, entries.size());
		for (ResolveInfo entry : entries) {
			Intent start = new Intent(main).setClassName(context, entry.activityInfo.name);
			Class<? extends Activity> screen =
					Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, start).setup().get();
			ViewGroup content = activity.findViewById(android.R.id.content);
			// The class name is the failure message, so a screen that shows nothing is named in
			// the report.
			assertTrue(entry.activityInfo.name, content.getChildAt(0).isShown());
			System.out.println("Started " + entry.activityInfo.name + ": " + activity.getTitle());
		}
	}
}
