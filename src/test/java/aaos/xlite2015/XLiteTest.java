/*
 * Launches whichever activity the manifest names as the launcher and checks that it is XLite. It
 * also checks that the launcher writes ExportFirstTime to the MyPrefs preferences only when no
 * value is stored yet, starts LoginActivity and finishes.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher from the manifest stores the export flag and goes on to log-in. */
@RunWith(RobolectricTestRunner.class)
public class XLiteTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	private Activity launch() throws Exception {
		Context context = TestSupport.context();
		// The launcher is found through the package manager as a device would find it, so a change
		// to the manifest's launcher shows up here.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void launchStoresFlagAndStartsLogin() throws Exception {
		Activity activity = launch();

		assertEquals(XLite.class, activity.getClass());
		SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		assertEquals("YES", prefs.getString("ExportFirstTime", null));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The launcher finishes, so it is not left behind the log-in screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchKeepsStoredFlag() throws Exception {
		// A stored NO must survive the launch, so YES is expected only when the preference has no
		// value yet.
		TestSupport.context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("ExportFirstTime", "NO").commit();

		Activity activity = launch();

		assertEquals("NO", activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("ExportFirstTime", null));
	}
}
