/*
 * Drives the Work RVU screens and the Utility helpers behind them with Robolectric, on a database
 * each test fills through insertCode, patient and surgery. Screens are walked by clicking a button
 * in a list row and then building, through next, the activity that the click started, so each test
 * follows the app's own intents. The first two tests add and delete Work RVU through the CPT
 * detail's options menu. The third checks that Work RVU rows belong to one patient and surgery,
 * and the last follows the totals from month to patient to surgery date to code. Lists are
 * compared as sets of code and description pairs, so row order does not matter.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Work RVU of a surgery and the Work RVU totals. */
@RunWith(RobolectricTestRunner.class)
public class WorkRVUTest {

	/**
	 * The options menu is searched and clicked by these ids, so they have to equal the ids
	 * CPTDetailActivity gives its add and delete items.
	 */
	private static final int MENU_ADD_RVU = 0x0160;
	private static final int MENU_DELETE_RVU = 0x0180;

	@Before
	public void setUp() throws Exception {
		// Each test gets a new DBAccessor, so rows inserted here never leak into another test.
		TestSupport.resetSingletons();
	}

	private static void insertCode(String strId, double dWorkRvu) {
		// Values follow the column order of orthopaedic_codes as the SyncRulesTest records show
		// it: id, body system, body site, procedure, short and long description, technology,
		// facility, non-facility, work_rvu and mp_rvu. Only the id and the Work RVU vary between
		// codes.
		TestSupport.db().write("INSERT INTO orthopaedic_codes VALUES('" + strId + "', 3, 4, 4, 'Short " + strId + "', 'Long " + strId + "', '', 30.5, 31.5, " + dWorkRvu + ", 4.1)");
	}

	private static int patient(String strUserID, String strName) {
		RVUPatientActivity.createPatientToDB(TestSupport.db(), strUserID, strName);
		// The new p_id is read back by user id, so user ids within one test must differ; a
		// repeated one would give the first matching row.
		return (Integer) TestSupport.db().readColumn("patient", "p_id", " WHERE p_user_id = '" + strUserID + "'").get(0);
	}

	private static int surgery(int iPatient, String strDate, String strName) {
		RVUSurgeryActivity.createSurgeryToDB(TestSupport.db(), iPatient, strDate, strName);
		// The s_id is found by surgery name, so each surgery in a test needs its own name.
		return (Integer) RVUSurgeryActivity.getTableValue(TestSupport.db(), "s_id", " WHERE s_surgery_name = '" + strName + "'");
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the intent that from last started and builds that screen; TestSupport.start checks
		// that the intent names cls.
		return TestSupport.start(cls, shadowOf(from).getNextStartedActivity());
	}

	private static String text(View row, int iId) {
		return ((TextView) row.findViewById(iId)).getText().toString();
	}

	private static Set<String> rows(ListView listView) {
		Set<String> rows = new HashSet<String>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			// Only rows the list has laid out are read, and equal rows collapse into one entry of
			// the set.
			rows.add(text(listView.getChildAt(i), R.id.CodeText) + "|" + text(listView.getChildAt(i), R.id.DescriptionText));
		}
		return rows;
	}

	private static Set<String> set(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	private static void clickButton(ListView listView, String strCode, int iButton) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			codes.add(text(listView.getChildAt(i), R.id.CodeText));
		}
		// The row is found by its code text; a code that is not shown gives index -1, getChildAt
		// then returns null and the click fails.
		listView.getChildAt(codes.indexOf(strCode)).findViewById(iButton).performClick();
	}

	/** A surgery's CPT button leads to the CPT detail whose menu adds and deletes Work RVU; the detail button lists them. */
	@Test
	public void surgeryCptButtonAddsWorkRvuThatDetailButtonLists() {
		insertCode("27130", 20.72);
		insertCode("27447", 15.59);
		insertCode("29881", 7.03);
		int iPatient = patient("P1", "Smith");
		int iSurgery = surgery(iPatient, "2015-3-7", "Hip");
		RVUSurgeryActivity surgeries = TestSupport.start(RVUSurgeryActivity.class, new Intent(TestSupport.context(), RVUSurgeryActivity.class).putExtra("RVUPatientID", iPatient));
		ListView surgeryList = surgeries.findViewById(R.id.CodeList);
		// The surgery date stored as 2015-3-7 is listed zero-padded as 2015-03-07.
		assertEquals(set("2015-03-07|Hip"), rows(surgeryList));

		CPTDetailActivity detail = null;
		// Each pass goes back to the surgery's CPT button, opens the code list, opens one code's
		// detail and adds it, so all three codes end up under the same surgery.
		for (String strCode : new String[] { "27130", "27447", "29881" }) {
			clickButton(surgeryList, "2015-03-07", R.id.myButton);
			CPTCodeActivity codes = next(surgeries, CPTCodeActivity.class);
			clickButton(codes.findViewById(R.id.CodeList), strCode, R.id.myButton);
			detail = next(codes, CPTDetailActivity.class);
			assertTrue(TestSupport.optionsMenu(detail).findItem(MENU_ADD_RVU).isVisible());
			shadowOf(detail).clickMenuItem(MENU_ADD_RVU);
			assertEquals(strCode + " has been added to RVU Data.", ShadowToast.getTextOfLatestToast());
			// Once the code is added, the menu swaps its add item for the delete item.
			assertFalse(TestSupport.optionsMenu(detail).findItem(MENU_ADD_RVU).isVisible());
			assertTrue(TestSupport.optionsMenu(detail).findItem(MENU_DELETE_RVU).isVisible());
		}
		// The added row carries the code, the patient, the surgery, the date as stored (unpadded)
		// and the code's Work RVU of 20.72.
		assertEquals(1, TestSupport.count("rvu_data", "WHERE cpt_code = '27130' AND p_id = " + iPatient + " AND s_id = " + iSurgery + " AND surgery_date = '2015-3-7' AND work_rvu = 20.72"));
		// detail still holds the last code opened, 29881, so that is the code deleted, after which
		// the add item shows again.
		shadowOf(detail).clickMenuItem(MENU_DELETE_RVU);
		assertEquals("29881 has been deleted from RVU Data.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TestSupport.count("rvu_data", "WHERE cpt_code = '29881'"));
		assertTrue(TestSupport.optionsMenu(detail).findItem(MENU_ADD_RVU).isVisible());

		clickButton(surgeryList, "2015-03-07", R.id.myBtnDetail);
		TotalWorkRVUDetailSurgeryListActivity list = next(surgeries, TotalWorkRVUDetailSurgeryListActivity.class);
		// The surgery's detail list then shows only the two codes that remain.
		assertEquals(set("27130|Work RVU : 20.72", "27447|Work RVU : 15.59"), rows(list.findViewById(R.id.ItemList)));
	}

	/** The Work RVU of a T code is deleted through the detail's options as it was added. */
	@Test
	public void workRvuOfTCodeIsDeleted() {
		// A code with a letter in its id must go through the same add and delete path as the
		// numeric ones.
		insertCode("0200T", 2.5);
		int iPatient = patient("P1", "Smith");
		surgery(iPatient, "2015-3-7", "Hip");
		RVUSurgeryActivity surgeries = TestSupport.start(RVUSurgeryActivity.class, new Intent(TestSupport.context(), RVUSurgeryActivity.class).putExtra("RVUPatientID", iPatient));
		clickButton(surgeries.findViewById(R.id.CodeList), "2015-03-07", R.id.myButton);
		CPTCodeActivity codes = next(surgeries, CPTCodeActivity.class);
		clickButton(codes.findViewById(R.id.CodeList), "0200T", R.id.myButton);
		CPTDetailActivity detail = next(codes, CPTDetailActivity.class);
		shadowOf(detail).clickMenuItem(MENU_ADD_RVU);
		assertEquals(1, TestSupport.count("rvu_data", "WHERE cpt_code = '0200T'"));
		shadowOf(detail).clickMenuItem(MENU_DELETE_RVU);
		assertEquals(0, TestSupport.count("rvu_data", "WHERE cpt_code = '0200T'"));
	}

	/** Work RVU added to one surgery is found and deleted for that surgery only. */
	@Test
	public void workRvuBelongsToOneSurgery() {
		DBAccessor db = TestSupport.db();
		insertCode("27130", 20.72);
		OrthopaedicCode code = Utility.getCPTObjByCPTID("27130");
		int iPatient = patient("P1", "Smith");
		int iFirst = surgery(iPatient, "2015-3-7", "Hip");
		int iSecond = surgery(iPatient, "2015-3-9", "Other hip");
		// The same code is added to two surgeries of one patient.
		Utility.addToRVUData(db, code, "2015-3-7", iPatient, iFirst);
		Utility.addToRVUData(db, code, "2015-3-9", iPatient, iSecond);

		Utility.deleteFromRVUData(db, code, iPatient, iFirst);

		assertFalse(Utility.isRVUData(db, code, iPatient, iFirst));
		assertTrue(Utility.isRVUData(db, code, iPatient, iSecond));
		// A different patient id with a matching surgery does not match, so the lookup uses the
		// patient as well as the surgery.
		assertFalse(Utility.isRVUData(db, code, iPatient + 1, iSecond));
	}

	/** Totals per month, per patient of a month, per surgery date of a patient, then the codes and a code's RVU detail. */
	@Test
	public void totalsSumWorkRvuByMonthPatientAndSurgeryDate() {
		DBAccessor db = TestSupport.db();
		insertCode("27130", 20.72);
		insertCode("29881", 7.03);
		insertCode("25607", 9.56);
		insertCode("29827", 15.59);
		int iSmith = patient("P1", "Smith");
		int iJones = patient("P2", "Jones");
		int iHip = surgery(iSmith, "2015-3-7", "Hip");
		Utility.addToRVUData(db, Utility.getCPTObjByCPTID("27130"), "2015-3-7", iSmith, iHip);
		Utility.addToRVUData(db, Utility.getCPTObjByCPTID("29881"), "2015-3-7", iSmith, iHip);
		// Jones's wrist surgery also falls in March, while Smith's shoulder falls in April.
		Utility.addToRVUData(db, Utility.getCPTObjByCPTID("25607"), "2015-3-20", iJones, surgery(iJones, "2015-3-20", "Wrist"));
		Utility.addToRVUData(db, Utility.getCPTObjByCPTID("29827"), "2015-4-2", iSmith, surgery(iSmith, "2015-4-2", "Shoulder"));
		Utility.setConfigValue(db, "firsttime", "0");

		MenuActivity menuActivity = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menuActivity.findViewById(R.id.RVUMonthButton).performClick();
		TotalWorkRVUMainListActivity months = next(menuActivity, TotalWorkRVUMainListActivity.class);
		ListView monthList = months.findViewById(R.id.ItemList);
		// March sums 20.72 + 7.03 + 9.56 = 37.31 over both patients, and April holds only 15.59;
		// each row shows the year and the month name separated by three tabs.
		assertEquals(set("2015\t\t\tMarch|Work RVU : 37.31", "2015\t\t\tApril|Work RVU : 15.59"), rows(monthList));

		clickButton(monthList, "2015\t\t\tMarch", R.id.myButton);
		TotalWorkRVUByPatientListActivity patients = next(months, TotalWorkRVUByPatientListActivity.class);
		ListView patientList = patients.findViewById(R.id.ItemList);
		// Smith's March total is 20.72 + 7.03 = 27.75 and Jones's is 9.56; Smith's April shoulder
		// is left out.
		assertEquals(set("Smith|Work RVU : 27.75", "Jones|Work RVU : 9.56"), rows(patientList));

		clickButton(patientList, "Smith", R.id.myButton);
		TotalWorkRVUBySurgeryListActivity surgeries = next(patients, TotalWorkRVUBySurgeryListActivity.class);
		ListView surgeryList = surgeries.findViewById(R.id.ItemList);
		// Only Smith's hip falls in March, so the April shoulder does not appear under this month.
		assertEquals(set("2015-03-07|Work RVU : 27.75"), rows(surgeryList));

		clickButton(surgeryList, "2015-03-07", R.id.myButton);
		TotalWorkRVUDetailSurgeryListActivity codes = next(surgeries, TotalWorkRVUDetailSurgeryListActivity.class);
		ListView codeList = codes.findViewById(R.id.ItemList);
		assertEquals(set("27130|Work RVU : 20.72", "29881|Work RVU : 7.03"), rows(codeList));

		clickButton(codeList, "29881", R.id.myButton);
		CPTDetailActivity detail = next(codes, CPTDetailActivity.class);
		assertEquals("29881", ((TextView) detail.findViewById(R.id.CodeText)).getText().toString());
		// Opened from the totals, the detail offers delete because the code is already in the RVU
		// data, and choosing it removes the row.
		assertTrue(TestSupport.optionsMenu(detail).findItem(MENU_DELETE_RVU).isVisible());
		shadowOf(detail).clickMenuItem(MENU_DELETE_RVU);
		assertEquals(0, TestSupport.count("rvu_data", "WHERE cpt_code = '29881'"));
	}
}
