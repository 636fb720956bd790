/*
 * Tests the settings screen's update from the sync server and its notice toggle. setUp stores an
 * account before each test. update builds the screen, clicks Update and returns the controller, so
 * a test can recreate, pause or resume the screen while the update runs. Tests read the results
 * after awaitDialog sees the ending dialog: row counts, config values and the last-update field.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Settings updates the data from the sync server and toggles the notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private DBAccessor m_DB;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		m_DB = TestSupport.db();
		Utility.setConfigValue(m_DB, "username", "surgeon");
		Utility.setConfigValue(m_DB, "password", "2015");
	}

	/**
	 * Returns right after the click, before the update ends; callers wait for the dialog
	 * themselves.
	 */
	private ActivityController<SettingActivity> update() throws InterruptedException {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		controller.get().findViewById(R.id.UpdateButton).performClick();
		return controller;
	}

	private static String lastUpdateText(SettingActivity activity) {
		return ((EditText) activity.findViewById(R.id.LastUpateEdit)).getText().toString();
	}

	@Test
	public void updateOfEmptyDatabaseBringsCodesAndShowsTime() throws Exception {
		SettingActivity activity = update().get();
		TestSupport.awaitDialog("Completed");

		assertEquals(7, TestSupport.count("orthopaedic_codes", ""));
		assertEquals(62, TestSupport.count("icd10_codes", ""));
		// After this update firsttime is 0, where the menu's first download in the log-in test
		// leaves 2.
		assertEquals(0, Utility.getConfigValue(m_DB, "firsttime"));
		assertNotEquals("2011-01-01 00:00:00", lastUpdateText(activity));
	}

	/** A screen created again while the update runs (as on a turn) gets its end and shows the new time. */
	@Test
	public void updateReportsToScreenCreatedAgain() throws Exception {
		// recreate right after the click rebuilds the screen during the update. strBefore is read
		// from the new screen, and the finished update must change that same screen's field.
		SettingActivity activity = update().recreate().get();
		String strBefore = lastUpdateText(activity);
		TestSupport.awaitDialog("Completed");

		assertNotEquals(strBefore, lastUpdateText(activity));
	}

	@Test
	public void updateSinceLastUpdateAppliesChangesAndDeletes() throws Exception {
		// Two codes with old descriptions, firsttime 0 and a set last_update make this an update
		// since that time. 27447 gets a new short description, 29881 is deleted, one CPT code
		// remains and M17.11 arrives.
		m_DB.write("INSERT INTO orthopaedic_codes VALUES('27447',3,5,5,'Total knee arthroplasty','old','',36.21,36.21,20.72,4.16)");
		m_DB.write("INSERT INTO orthopaedic_codes VALUES('29881',3,5,6,'Knee arthroscopy','old','',13.47,13.47,7.03,1.3)");
		Utility.setConfigValue(m_DB, "firsttime", "0");
		Utility.setConfigValue(m_DB, "last_update", "2015-12-31 00:00:00");

		update();
		TestSupport.awaitDialog("Completed");

		assertEquals(1, TestSupport.count("orthopaedic_codes", "WHERE id = '27447' AND short_description = 'Total knee arthroplasty, tricompartmental'"));
		assertEquals(0, TestSupport.count("orthopaedic_codes", "WHERE id = '29881'"));
		assertEquals(1, TestSupport.count("orthopaedic_codes", ""));
		assertEquals(1, TestSupport.count("icd10_codes", "WHERE id = 'M17.11'"));
	}

	@Test
	public void refusedAccountShowsAuthenticationFailed() throws Exception {
		// The changed password is refused, and no codes are written.
		Utility.setConfigValue(m_DB, "password", "1999");
		ActivityController<SettingActivity> controller = update();
		TestSupport.awaitDialog("Authentication Failed");
		assertEquals(0, TestSupport.count("orthopaedic_codes", ""));

		// cancelled with Back, the message does not come again when the screen resumes
		AlertDialog failed = TestSupport.latestDialog();
		failed.cancel();
		TestSupport.idle();
		controller.pause().resume();
		// After pause and resume the cancelled dialog must still be hidden.
		assertFalse(failed.isShowing());
	}

	@Test
	public void disclaimerButtonHidesAndShowsNotice() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		View notice = activity.findViewById(R.id.Disclaimer);
		// Each click flips the notice: the first hides it as GONE, the second shows it again.
		activity.findViewById(R.id.DisclaimerButton).performClick();
		assertEquals(View.GONE, notice.getVisibility());
		activity.findViewById(R.id.DisclaimerButton).performClick();
		assertEquals(View.VISIBLE, notice.getVisibility());
	}
}
