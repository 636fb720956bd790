/*
 * Checks the menu's export flow against the export service. It covers the one-time prompt kept in
 * shared preferences, a successful export whose stored JSON is read back, the overwrite question
 * on a second export, and two failures. setUp stores firsttime as "2" before any menu is built
 * here. The export helper clicks Export, checks the positive button's label and presses it. Each
 * result is read from the latest dialog through TestSupport or by fetching the stored data from
 * the service.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.util.Utility;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-time export prompt and the export to the export service. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private DBAccessor m_DB;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		m_DB = TestSupport.db();
		Utility.setConfigValue(m_DB, "firsttime", "2");
	}

	/**
	 * The preferences file that holds the ExportFirstTime flag, opened in private mode.
	 */
	private SharedPreferences prefs() {
		return TestSupport.context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	@Test
	public void firstMenuPromptsExportOnceAndCancelConfirms() {
		// commit writes synchronously, so the menu built on the next line already sees YES.
		prefs().edit().putString("ExportFirstTime", "YES").commit();

		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals("Export to X-Lite 2016", TestSupport.latestDialogTitle());
		// The flag is NO as soon as the prompt shows, before any button is pressed.
		assertEquals("NO", prefs().getString("ExportFirstTime", null));
		TestSupport.clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Export 2015 Data Canceled", TestSupport.latestDialogTitle());

		// A second menu shows no new dialog, because the flag is now NO.
		AlertDialog canceled = TestSupport.latestDialog();
		Robolectric.buildActivity(MenuActivity.class).setup();
		assertEquals(canceled, TestSupport.latestDialog());
	}

	/**
	 * The positive button's label is checked before it is clicked, so the helper does not press a
	 * dialog with a different positive button.
	 */
	private void export(MenuActivity activity, String strButtonTitle) {
		activity.findViewById(R.id.ExportButton).performClick();
		assertEquals(strButtonTitle, String.valueOf(TestSupport.latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()));
		TestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void exportSendsFavoritesAndSurgeriesThenAsksToOverwrite() throws Exception {
		// nanoTime makes the username new on each run, so data left on the service by an earlier
		// run does not turn the first export into the overwrite question.
		String strUser = "exporter" + System.nanoTime();
		Utility.setConfigValue(m_DB, "username", strUser);
		// Seeds each part of the export: a CPT code and its favorite, an ICD-10 code and its
		// favorite, and a patient with a surgery and an RVU row.
		m_DB.write("INSERT INTO orthopaedic_codes VALUES('27447',3,5,5,'Total knee arthroplasty','Knee joint replacement','',36.21,36.21,20.72,4.16)");
		m_DB.write("INSERT INTO icd10_codes VALUES('M17.11','Primary osteoarthritis, right knee')");
		m_DB.write("INSERT INTO cpt_favorite VALUES('27447')");
		m_DB.write("INSERT INTO icd10_favorite VALUES('M17.11')");
		RVUPatientActivity.createPatientToDB(m_DB, "P-1", "Ann Lee");
		RVUSurgeryActivity.createSurgeryToDB(m_DB, 1, "2015-3-7", "Knee replacement");
		// The RVU row comes from the 27447 code object, so its work value of 20.72 is the one
		// asserted in the exported surgery below.
		Utility.addToRVUData(m_DB, Utility.getCPTObjByCPTID("27447"), "2015-3-7", 1, 1);
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();

		export(activity, "Export");
		assertEquals("Export Successful!", TestSupport.latestDialogTitle());
		assertTrue(TestSupport.latestDialogMessage().contains("same username " + strUser + " ."));
		JSONObject data = new JSONObject(TestSupport.fetch("http://mobile.service.example/export2015data/" + strUser));
		assertEquals("Knee joint replacement", data.getJSONArray("cpt_favorite").getJSONObject(0).getString("description"));
		assertEquals("Primary osteoarthritis, right knee", data.getJSONArray("icd10_favorite").getJSONObject(0).getString("description"));
		JSONObject surgery = data.getJSONArray("patient").getJSONObject(0).getJSONArray("surgery").getJSONObject(0);
		assertEquals("Knee replacement", surgery.getString("s_surgery_name"));
		assertEquals(20.72, surgery.getJSONArray("rvu_data").getJSONObject(0).getDouble("work_rvu"), 0.001);

		// Removing the only ICD-10 favorite makes the second export differ. The service keeps one
		// such favorite until the overwrite is confirmed, then holds none.
		m_DB.write("DELETE FROM icd10_favorite");
		export(activity, "Export");
		assertEquals("Exported Data Already Exists!", TestSupport.latestDialogTitle());
		assertEquals(1, new JSONObject(TestSupport.fetch("http://mobile.service.example/export2015data/" + strUser)).getJSONArray("icd10_favorite").length());
		TestSupport.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Export Successful!", TestSupport.latestDialogTitle());
		assertEquals(0, new JSONObject(TestSupport.fetch("http://mobile.service.example/export2015data/" + strUser)).getJSONArray("icd10_favorite").length());
	}

	@Test
	public void exportFailsWhenRefusedOrWhenDataCannotBeRead() {
		// No username is stored yet, so this first export fails.
		MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		export(activity, "Export");
		assertEquals("Export Failed!", TestSupport.latestDialogTitle());

		// This second failure comes from the data. The favorite 99999 has no row in
		// orthopaedic_codes here. assertNotEquals shows a new failure dialog was shown, not the
		// old one left in place.
		Utility.setConfigValue(m_DB, "username", "exporter" + System.nanoTime());
		m_DB.write("INSERT INTO cpt_favorite VALUES('99999')");
		AlertDialog failed = TestSupport.latestDialog();
		export(activity, "Export");
		assertNotEquals(failed, TestSupport.latestDialog());
		assertEquals("Export Failed!", TestSupport.latestDialogTitle());
	}
}
