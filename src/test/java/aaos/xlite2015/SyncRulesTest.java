/*
 * Checks the statement builders and record rules the data sync relies on, the Work RVU totals
 * helpers, and the stored configuration and last-update values. It runs them against the database
 * Robolectric's application gives each test. The small helpers build JSON records, read single
 * values back and make the all-empty record that marks a deletion. syncRoundTrip chains them into
 * an insert, update and delete of one record beside a second record that must survive. Every test
 * starts from reset singletons, so the DBAccessor it obtains is built anew rather than carried
 * over from an earlier test.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.db.DBTable;
import aaos.xlite2015.util.Utility;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the data sync (statements, deletion, config, last update) and the Work RVU totals. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

	@Before
	public void setUp() throws Exception {
		// DBAccessor and MailBody keep a static m_Instance; clearing it makes TestSupport.db()
		// open a new accessor on this test's application instead of reusing one bound to an
		// earlier test's context.
		TestSupport.resetSingletons();
	}

	/**
	 * Takes alternating keys and values, so json("id", 3, "name", "Spine") gives
	 * {"id":3,"name":"Spine"}; an odd count runs past the array end, and a non-String key fails
	 * the cast.
	 */
	private static JSONObject json(Object... keyValues) throws Exception {
		JSONObject jsonObject = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			jsonObject.put((String) keyValues[i], keyValues[i + 1]);
		}
		return jsonObject;
	}

	private static JSONObject emptied(String strTable, Object id) throws Exception {
		JSONObject jsonObject = json("id", id);
		for (String strColumn : DBTable.getTableKeys(strTable)) {
			DBTable.Type type = DBTable.getType(strTable, strColumn);
			if (!"id".equals(strColumn)) {
				// Each non-id column gets the empty value of its declared type: "" for TEXT, 0 for
				// INTEGER and 0.0 for any other type. This is the record shape the tests expect
				// Utility.isDeleted to accept.
				jsonObject.put(strColumn, type == DBTable.Type.TEXT ? "" : type == DBTable.Type.INTEGER ? (Object) 0 : (Object) 0.0);
			}
		}
		return jsonObject;
	}

	private static String where(JSONObject record) throws Exception {
		Object id = record.get("id");
		// String ids are quoted and numbers left bare, so "27130" gives WHERE id = '27130' and 3
		// gives WHERE id = 3.
		return "WHERE id = " + (id instanceof String ? "'" + id + "'" : id);
	}

	private static Object value(String strTable, String strColumn, String strWhere) {
		List<Map<String, Object>> rows = TestSupport.db().read(strTable, "SELECT * FROM " + strTable + " " + strWhere);
		// Yields null when no row matches, and otherwise the column from the first row returned.
		return rows.isEmpty() ? null : rows.get(0).get(strColumn);
	}

	/**
	 * The other record goes in first so the delete can be shown to touch only the record's id; at
	 * the end exactly one row must remain, the other one, with its value unchanged.
	 */
	private static void syncRoundTrip(String strTable, JSONObject record, JSONObject other, String strColumn, Object changedValue) throws Exception {
		DBAccessor db = TestSupport.db();
		assertTrue(db.write(Utility.createInsertStatement(strTable, other)));
		// Before its insert the record must not be found, and a full record must not read as a
		// deletion.
		assertFalse(Utility.doesExist(db, strTable, record));
		assertFalse(Utility.isDeleted(strTable, record));
		assertTrue(db.write(Utility.createInsertStatement(strTable, record)));
		assertTrue(Utility.doesExist(db, strTable, record));
		assertEquals(record.get(strColumn), value(strTable, strColumn, where(record)));

		record.put(strColumn, changedValue);
		assertTrue(db.write(Utility.createUpdateStatement(strTable, record)));
		assertEquals(changedValue, value(strTable, strColumn, where(record)));

		// The deletion marker keeps the record's id and empties every other column, the form in
		// which a deleted row arrives through the sync.
		JSONObject deleted = emptied(strTable, record.get("id"));
		assertTrue(Utility.isDeleted(strTable, deleted));
		assertTrue(db.write(Utility.createDeleteStatement(strTable, deleted)));
		assertFalse(Utility.doesExist(db, strTable, record));
		assertEquals(1, TestSupport.count(strTable, ""));
		assertEquals(other.get(strColumn), value(strTable, strColumn, where(other)));
	}

	/** Insert, update and delete statements for TEXT id tables and INTEGER id tables run on the real database. */
	@Test
	public void statementsInsertUpdateAndDeleteByIdOfEachKind() throws Exception {
		syncRoundTrip("orthopaedic_codes",
				json("id", "27130", "body_system_id", 3, "body_site_id", 4, "procedure_id", 4, "short_description", "Total hip", "long_description", "Surgeon's hip replacement",
						"technology", "", "facility", 36.02, "non_facility", 36.02, "work_rvu", 20.72, "mp_rvu", 4.14),
				json("id", "27447", "body_system_id", 3, "body_site_id", 5, "procedure_id", 5, "short_description", "Total knee", "long_description", "Knee replacement",
						"technology", "0232T", "facility", 36.21, "non_facility", 36.21, "work_rvu", 20.72, "mp_rvu", 4.16),
				"long_description", "Tricompartmental hip replacement");
		syncRoundTrip("icd10_codes", json("id", "M17.11", "desc", "Primary osteoarthritis, right knee"), json("id", "M17.12", "desc", "Primary osteoarthritis, left knee"),
				"desc", "Unilateral primary osteoarthritis of the right knee");
		// body_systems has an INTEGER id, so where() leaves it unquoted, unlike the TEXT ids of
		// the two tables above.
		syncRoundTrip("body_systems", json("id", 3, "name", "Lower Extremity"), json("id", 1, "name", "Spine"), "name", "Lower Limb");
		// A record that carries only its id is not a deletion; the tests expect a deletion only
		// when the other columns are present and empty.
		assertFalse(Utility.isDeleted("body_systems", json("id", 2)));
	}

	/** Icd_codes rows are keyed by id, body site and diagnosis, and deleted when only the description is empty. */
	@Test
	public void icdCodesKeyOnThreeColumnsAndDeleteOnEmptyDescription() throws Exception {
		DBAccessor db = TestSupport.db();
		// hip and knee share the id 715.1 and differ in body site and diagnosis, so the table
		// needs more than the id to tell them apart.
		JSONObject hip = json("id", "715.1", "icd_body_site_id", 1, "icd_diagnosis_id", 1, "line_description", "Osteoarthrosis, localized");
		JSONObject knee = json("id", "715.1", "icd_body_site_id", 2, "icd_diagnosis_id", 2, "line_description", "Osteoarthrosis, localized");
		String strKneeWhere = "WHERE id = '715.1' AND icd_body_site_id = 2";
		assertTrue(db.write(Utility.createInsertStatement("icd_codes", hip)));
		// The knee is not found while the hip with the same id is stored, which shows the
		// existence check keys on the other columns too.
		assertFalse(Utility.doesExist(db, "icd_codes", knee));
		assertTrue(db.write(Utility.createInsertStatement("icd_codes", knee)));
		assertTrue(Utility.doesExist(db, "icd_codes", knee));

		knee.put("line_description", "Osteoarthrosis, localized, knee");
		assertTrue(db.write(Utility.createUpdateStatement("icd_codes", knee)));
		assertEquals("Osteoarthrosis, localized, knee", value("icd_codes", "line_description", strKneeWhere));
		// The hip row keeps its description, so the update matched the knee only.
		assertEquals("Osteoarthrosis, localized", value("icd_codes", "line_description", "WHERE id = '715.1' AND icd_body_site_id = 1"));

		knee.put("line_description", "");
		assertTrue(Utility.isDeleted("icd_codes", knee));
		// Empty key columns with a filled description do not make a deletion; the empty
		// line_description is what counts.
		assertFalse(Utility.isDeleted("icd_codes", json("id", "", "icd_body_site_id", 0, "icd_diagnosis_id", 0, "line_description", "Osteoarthrosis")));
		assertTrue(db.write(Utility.createDeleteStatement("icd_codes", knee)));
		assertEquals(0, TestSupport.count("icd_codes", strKneeWhere));
		// The delete by the knee's keys leaves the hip row in place.
		assertTrue(Utility.doesExist(db, "icd_codes", hip));
	}

	/** Totals add up per key rounded to cents in any locale, and surgery dates give their month. */
	@Test
	public void totalsAddPerKeyAndDatesGiveMonth() {
		Locale locale = Locale.getDefault();
		// German formatting writes decimals with a comma, so a total rounded through text in the
		// default locale would not read back; the finally block restores the locale so later tests
		// are not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			HashMap<String, Double> months = new LinkedHashMap<String, Double>();
			Utility.updateTotalRvuDataByMonth(months, "2015-03", 0.1);
			Utility.updateTotalRvuDataByMonth(months, "2015-04", 20.72);
			Utility.updateTotalRvuDataByMonth(months, "2015-03", 0.2);
			// In doubles 0.1 + 0.2 is 0.30000000000000004, so this equals 0.3 only if the total is
			// rounded to cents.
			assertEquals(Double.valueOf(0.3), months.get("2015-03"));
			assertEquals(Double.valueOf(20.72), months.get("2015-04"));
			assertEquals(2, months.size());

			HashMap<String, Double> patients = new LinkedHashMap<String, Double>();
			Utility.updateTotalRvuDataByPatient(patients, "1", 20.72);
			Utility.updateTotalRvuDataByPatient(patients, "2", 9.56);
			Utility.updateTotalRvuDataByPatient(patients, "1", 7.03);
			assertEquals(Double.valueOf(27.75), patients.get("1"));
			assertEquals(Double.valueOf(9.56), patients.get("2"));
		} finally {
			Locale.setDefault(locale);
		}
		// The month is zero-padded from the unpadded date 2015-3-7, and text that is not in
		// year-month-day form gives null.
		assertEquals("2015-03", Utility.getMonthYearOnly("2015-3-7"));
		assertEquals("2015-12", Utility.getMonthYearOnly("2015-12-31"));
		assertNull(Utility.getMonthYearOnly("March 2015"));
	}

	/** Config TEXT values are stored as given, quotes included; INTEGER values as numbers. */
	@Test
	public void setConfigValueStoresTextLiterally() {
		DBAccessor db = TestSupport.db();
		// Both kinds of quote go through unchanged and read back as the same String.
		assertTrue(Utility.setConfigValue(db, "username", "dr \"bone\" o'neil"));
		assertEquals("dr \"bone\" o'neil", Utility.getConfigValue(db, "username"));
		assertTrue(Utility.setConfigValue(db, "firsttime", "2"));
		// firsttime is an INTEGER setting, so the text "2" reads back as the Integer 2, not as a
		// String.
		assertEquals(2, Utility.getConfigValue(db, "firsttime"));
	}

	/** The stored GMT last update is shown in the given time zone and format; the initial date is shown unchanged. */
	@Test
	public void getLastUpdateConvertsFromGmt() {
		DBAccessor db = TestSupport.db();
		TimeZone newYork = TimeZone.getTimeZone("America/New_York");
		// Before any update the stored initial value comes back as it is, ignoring the zone and
		// the format.
		assertEquals("2011-01-01 00:00:00", Utility.getLastUpdate(db, newYork, "MM/dd/yyyy HH:mm"));
		Utility.setConfigValue(db, "last_update", "2015-06-01 12:30:00");
		// The stored time counts as GMT, and New York is four hours behind GMT in June under
		// daylight saving, so 12:30 becomes 08:30.
		assertEquals("06/01/2015 08:30", Utility.getLastUpdate(db, newYork, "MM/dd/yyyy HH:mm"));
	}
}
