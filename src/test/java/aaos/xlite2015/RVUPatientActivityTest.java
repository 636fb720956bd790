/*
 * Tests the patient and surgery screens. It covers creating records through dialog forms, the
 * validation toasts and stored rows, expanding long names on tap, and swipe deletion that also
 * removes surgery and rvu_data rows. The submit helper fills one or two fields of a shown dialog,
 * clicks create and returns the latest toast text, and every validation message is read this way.
 * openSurgeries taps the button on a patient row and builds the surgery screen from the intent it
 * started. addSurgeryWithRVU writes a surgery plus one RVU row tied to it. Tests that write p_id 1
 * directly rely on the first created patient getting that id.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.RVUSurgery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Patients and their surgeries are created through dialogs and deleted by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class RVUPatientActivityTest {

	private DBAccessor m_DB;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		m_DB = TestSupport.db();
	}

	/**
	 * A second id of 0 means the form has only one field, as the surgery form does, and strSecond
	 * is then ignored. The return value is the latest toast, so a click that raises no toast would
	 * return an earlier toast's text.
	 */
	private static String submit(AlertDialog dialog, int iFirstId, String strFirst, int iSecondId, String strSecond) {
		((EditText) dialog.findViewById(iFirstId)).setText(strFirst);
		if (iSecondId != 0) {
			((EditText) dialog.findViewById(iSecondId)).setText(strSecond);
		}
		dialog.findViewById(R.id.btn_create).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void createPatientRefusesEmptyFieldsAndDuplicateId() throws Exception {
		RVUPatientActivity activity = Robolectric.buildActivity(RVUPatientActivity.class).setup().get();
		// The same dialog object takes the three submits below. Only the third passes both checks:
		// empty id first, then empty name.
		AlertDialog dialog = (AlertDialog) TestSupport.showDialog(activity, 288);

		assertEquals("Please Input the Patient ID", submit(dialog, R.id.p_userid, "", R.id.p_name, "Ann Lee"));
		assertEquals("Please Input the Patient name", submit(dialog, R.id.p_userid, "P-1", R.id.p_name, ""));
		assertEquals("New Patient was added successfully.", submit(dialog, R.id.p_userid, "P-1", R.id.p_name, "Ann Lee"));
		// Exactly one patient row holds the submitted id and name after the successful submit.
		assertEquals(1, TestSupport.count("patient", "WHERE p_user_id = 'P-1' AND p_name = 'Ann Lee'"));

		// A fresh form with the id already used is refused. The patient table still holds one row,
		// and the list shows one row after idle.
		assertEquals("Please enter a different Patient ID", submit((AlertDialog) TestSupport.showDialog(activity, 288), R.id.p_userid, "P-1", R.id.p_name, "Bo Ray"));
		assertEquals(1, TestSupport.count("patient", ""));
		TestSupport.idle();
		assertEquals(1, ((ListView) activity.findViewById(R.id.CodeList)).getCount());
	}

	/**
	 * idle runs before getChildAt because the list needs child views to tap. getChildAt indexes
	 * visible children, so iRow must be a row already on screen.
	 */
	private RVUSurgeryActivity openSurgeries(RVUPatientActivity patients, int iRow) {
		ListView list = patients.findViewById(R.id.CodeList);
		TestSupport.idle();
		list.getChildAt(iRow).findViewById(R.id.myButton).performClick();
		Intent intent = shadowOf(patients).getNextStartedActivity();
		return Robolectric.buildActivity(RVUSurgeryActivity.class, intent).setup().get();
	}

	@Test
	public void createSurgeryRefusesEmptyNameAndListsPickedDatesInOrder() throws Exception {
		RVUPatientActivity.createPatientToDB(m_DB, "P-1", "Ann Lee");
		RVUSurgeryActivity activity = openSurgeries(Robolectric.buildActivity(RVUPatientActivity.class).setup().get(), 0);
		// The date set on the next line uses a zero-based month, so 2 is March. The row is stored
		// as 2015-03-07, zero-padded, as the count query below requires.
		AlertDialog dialog = (AlertDialog) TestSupport.showDialog(activity, 320);
		((DatePicker) dialog.findViewById(R.id.s_datePicker)).updateDate(2015, 2, 7);

		// An empty name is refused before anything is written: the surgery count stays 0.
		assertEquals("Please Input the Surgery name", submit(dialog, R.id.s_name, "", 0, null));
		assertEquals(0, TestSupport.count("surgery", ""));
		assertEquals("New Surgery was added successfully.", submit(dialog, R.id.s_name, "Knee arthroscopy", 0, null));
		// p_id is read back from the patient row instead of written as a constant.
		Object iPid = RVUPatientActivity.getTableValue(m_DB, "p_id", " WHERE p_user_id = 'P-1'");
		assertEquals(1, TestSupport.count("surgery", "WHERE p_id = " + iPid + " AND surgery_date = '2015-03-07' AND s_surgery_name = 'Knee arthroscopy'"));

		// a surgery in October is listed after the one in March
		dialog = (AlertDialog) TestSupport.showDialog(activity, 320);
		((DatePicker) dialog.findViewById(R.id.s_datePicker)).updateDate(2015, 9, 1);
		// Month 9 is October. This second surgery must come after the March one in the list.
		submit(dialog, R.id.s_name, "Hip revision", 0, null);
		ListView list = activity.findViewById(R.id.CodeList);
		assertEquals("Knee arthroscopy", ((RVUSurgery) list.getItemAtPosition(0)).getSurgeryName());
		assertEquals("Hip revision", ((RVUSurgery) list.getItemAtPosition(1)).getSurgeryName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void patientAndSurgeryRowTapExpandsAndCollapsesLongName() {
		// A 480dp-wide mdpi screen with native graphics gives real text measurement, so the long
		// patient and surgery names below are wider than a row and there is text to expand.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		RVUPatientActivity.createPatientToDB(m_DB, "P-1", "Maria Fernanda Delacroix-Whitmore de la Vega");
		RVUSurgeryActivity.createSurgeryToDB(m_DB, 1, "2015-3-7", "Revision of syndesmosis fixation with tightrope, left ankle");
		RVUPatientActivity patients = Robolectric.buildActivity(RVUPatientActivity.class).setup().get();
		TestSupport.idle();
		TestSupport.assertRowTapExpandsAndCollapses(patients, patients.findViewById(R.id.CodeList), 0);
		RVUSurgeryActivity surgeries = openSurgeries(patients, 0);
		TestSupport.assertRowTapExpandsAndCollapses(surgeries, surgeries.findViewById(R.id.CodeList), 0);
	}

	/**
	 * The surgery id is looked up by name, so names must be unique within a test. The name is
	 * concatenated into SQL, so a name with a quote would break the query. The RVU values are
	 * fixed for code 27447.
	 */
	private void addSurgeryWithRVU(int iPid, String strName) {
		RVUSurgeryActivity.createSurgeryToDB(m_DB, iPid, "2015-3-7", strName);
		Object iSid = RVUSurgeryActivity.getTableValue(m_DB, "s_id", " WHERE s_surgery_name = '" + strName + "'");
		m_DB.write("INSERT INTO rvu_data(s_id,surgery_date,cpt_code,facility,non_facility,work_rvu,mp_rvu,p_id) VALUES(" + iSid + ",'2015-3-7','27447',36.21,36.21,20.72,4.16," + iPid + ")");
	}

	@Test
	public void swipeOnSurgeryDeletesItAndItsRVURows() {
		RVUPatientActivity.createPatientToDB(m_DB, "P-1", "Ann Lee");
		addSurgeryWithRVU(1, "First");
		addSurgeryWithRVU(1, "Second");
		RVUSurgeryActivity activity = openSurgeries(Robolectric.buildActivity(RVUPatientActivity.class).setup().get(), 0);
		ListView list = activity.findViewById(R.id.CodeList);

		// A 40-pixel drag is too short to delete: both surgeries remain.
		TestSupport.drag(list, 0, 40);
		assertEquals(2, TestSupport.count("surgery", ""));

		// A drag of 80% of the list width deletes the first row. Its surgery and its rvu_data row
		// go, the other surgery and its row stay, and the list shrinks to one.
		TestSupport.drag(list, 0, list.getWidth() * 0.8f);
		assertEquals(0, TestSupport.count("surgery", "WHERE s_surgery_name = 'First'"));
		assertEquals(1, TestSupport.count("surgery", ""));
		assertEquals(1, TestSupport.count("rvu_data", ""));
		assertEquals(1, list.getCount());
	}

	@Test
	public void swipeOnPatientDeletesItsSurgeriesAndRVURows() {
		RVUPatientActivity.createPatientToDB(m_DB, "P-1", "Ann Lee");
		RVUPatientActivity.createPatientToDB(m_DB, "P-2", "Bo Ray");
		addSurgeryWithRVU(1, "First");
		addSurgeryWithRVU(2, "Second");
		RVUPatientActivity activity = Robolectric.buildActivity(RVUPatientActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.CodeList);

		// The negative distance drags the opposite way from the surgery test. The first patient
		// goes with all its surgeries and RVU rows, while the second patient's rows stay.
		TestSupport.drag(list, 0, -list.getWidth() * 0.8f);

		assertEquals(0, TestSupport.count("patient", "WHERE p_id = 1"));
		assertEquals(0, TestSupport.count("surgery", "WHERE p_id = 1"));
		assertEquals(0, TestSupport.count("rvu_data", "WHERE p_id = 1"));
		assertEquals(1, TestSupport.count("surgery", ""));
		assertEquals(1, TestSupport.count("rvu_data", ""));
		assertEquals(1, list.getCount());
	}
}
