/*
 * Robolectric tests of the CPT screens over a small fixed data set: two body systems with one site
 * each, two procedures under the cervical site, and three codes. Each test begins with
 * TestSupport.resetSingletons and the rows written in setUp. It then moves from screen to screen
 * by starting each activity from the intent the previous one recorded. The checks cover list
 * texts, selected positions, toasts, the MailBody singleton and rows in cpt_favorite.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.mail.MailBody;

import android.app.Activity;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** CPT browse by body system, the CPT code list and the CPT detail. */
@RunWith(RobolectricTestRunner.class)
public class CPTScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// firsttime is set to 0 in every config row before any screen starts.
		TestSupport.db().write("UPDATE config SET firsttime = 0");
		TestSupport.db().write("INSERT INTO body_systems VALUES(1, 'Spine')");
		TestSupport.db().write("INSERT INTO body_systems VALUES(2, 'Hand')");
		TestSupport.db().write("INSERT INTO body_sites VALUES(10, 1, 'Cervical')");
		TestSupport.db().write("INSERT INTO body_sites VALUES(11, 2, 'Finger')");
		TestSupport.db().write("INSERT INTO procedures VALUES(100, 10, 'Fusion')");
		TestSupport.db().write("INSERT INTO procedures VALUES(101, 10, 'Arthroplasty')");
		// The four numbers are appended with Java's double formatting, so 1700.0 is written as
		// 1700.0, and the detail test expects exactly that text back.
		insertCode("22551", 100, "", "Fusion, anterior, cervical", 1850.5, 1850.5, 25.0, 4.76);
		insertCode("22600", 100, "", "Fusion, posterior, cervical", 1450.25, 1450.25, 17.4, 3.5);
		// Only 22856 has a T code and only it belongs to procedure 101, Arthroplasty, so it is the
		// row left out of the Fusion browse and the row found by searching 0232.
		insertCode("22856", 101, "0232T", "Total disc arthroplasty, cervical", 1700.0, 1710.0, 24.05, 4.9);
	}

	/**
	 * Builds one orthopaedic_codes row by concatenation: the id, the constants 1 and 10 (the same
	 * ids as Spine and Cervical above), the procedure, the text 'short', the description, the T
	 * code, then facility, non-facility, work RVU and MP RVU.
	 */
	private static void insertCode(String strID, int iProcedureID, String strTCode, String strDescription, double dFacility, double dNonFacility, double dWorkRvu, double dMpRvu) {
		TestSupport.db().write("INSERT INTO orthopaedic_codes VALUES('" + strID + "', 1, 10, " + iProcedureID + ", 'short', '" + strDescription + "', '"
				+ strTCode + "', " + dFacility + ", " + dNonFacility + ", " + dWorkRvu + ", " + dMpRvu + ")");
	}

	/** Menu button, body system, body site and procedure lead to that procedure's codes only. */
	@Test
	public void browseByBodySystemListsChosenProcedureCodes() {
		// Systems come back sorted by name, Hand before Spine, although Spine was inserted first,
		// so row 1 is Spine.
		CPTBodySystemActivity systems = TestSupport.start(CPTBodySystemActivity.class, TestSupport.fromMenu(R.id.CPTBodySiteButton));
		ListView systemList = systems.findViewById(R.id.ItemList);
		assertEquals(Arrays.asList("Hand", "Spine"), TestSupport.texts(systemList, R.id.ItemText));

		CPTBodySiteActivity sites = TestSupport.start(CPTBodySiteActivity.class, TestSupport.clickRow(systems, systemList, 1));
		ListView siteList = sites.findViewById(R.id.ItemList);
		assertEquals(Arrays.asList("Cervical"), TestSupport.texts(siteList, R.id.ItemText));

		// Procedures are sorted by name too, so row 1 is Fusion, id 100, and the code screen must
		// show its two codes but not 22856 of procedure 101.
		CPTProcedureActivity procedures = TestSupport.start(CPTProcedureActivity.class, TestSupport.clickRow(sites, siteList, 0));
		ListView procedureList = procedures.findViewById(R.id.ItemList);
		assertEquals(Arrays.asList("Arthroplasty", "Fusion"), TestSupport.texts(procedureList, R.id.ItemText));

		CPTCodeActivity codes = TestSupport.start(CPTCodeActivity.class, TestSupport.clickRow(procedures, procedureList, 1));
		assertEquals(Arrays.asList("22551", "22600"), TestSupport.texts((ListView)codes.findViewById(R.id.CodeList), R.id.CodeText));
	}

	/** All codes listed; a code or T code selects its row; long press toggles e-mail and favorites. */
	@Test
	public void codeListSearchesAndLongPressTogglesMailAndFavorites() {
		CPTCodeActivity codes = TestSupport.start(CPTCodeActivity.class, TestSupport.fromMenu(R.id.CPTCodeButton));
		ListView codeList = codes.findViewById(R.id.CodeList);
		// Opened from the code button, the list shows every code in id order.
		assertEquals(Arrays.asList("22551", "22600", "22856"), TestSupport.texts(codeList, R.id.CodeText));
		TextView searchEdit = codes.findViewById(R.id.SearchEdit);
		// A typed prefix selects the matching row: 226 matches 22600 at position 1.
		searchEdit.setText("226");
		assertEquals(1, codeList.getSelectedItemPosition());
		// 0232 matches no code id, only the T code 0232T of 22856, so the selection moves to
		// position 2.
		searchEdit.setText("0232");
		assertEquals(2, codeList.getSelectedItemPosition());

		MailBody mailBody = MailBody.getInstance();
		// longPress returns the labels as they were before it clicks the given item, so the first
		// label is still Add to Email; clicking item 0 then adds 22600, as the toast and the mail
		// size of 1 confirm.
		assertEquals(Arrays.asList("Add to Email", "Add to Favorites"), TestSupport.longPress(codeList, 1, 0));
		assertEquals("22600 has been added to email.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mailBody.size());
		assertTrue(mailBody.toString().contains("CPT Code: 22600"));
		// Each press shows the labels left by the previous toggle; item 1 now adds the favorite
		// while the mail entry stays.
		assertEquals(Arrays.asList("Delete from Email", "Add to Favorites"), TestSupport.longPress(codeList, 1, 1));
		assertEquals(1, TestSupport.count("cpt_favorite", "WHERE id = '22600'"));
		// Item 0 again removes the code from mail, and the last press removes the favorite,
		// leaving cpt_favorite empty.
		assertEquals(Arrays.asList("Delete from Email", "Delete from Favorites"), TestSupport.longPress(codeList, 1, 0));
		assertEquals(0, mailBody.size());
		assertEquals(Arrays.asList("Add to Email", "Delete from Favorites"), TestSupport.longPress(codeList, 1, 1));
		assertEquals(0, TestSupport.count("cpt_favorite", ""));
	}

	/** At both densities a tap shows a long description whole and a second tap two lines again (native text layout). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowTapExpandsAndCollapsesDescription() {
		// This code sorts as 22899, the fourth row, position 3, after the three fixture codes.
		insertCode("22899", 100, "", "Arthrodesis, anterior interbody, including disc space preparation, discectomy, osteophytectomy and decompression of spinal cord and/or nerve roots; cervical below C2", 1.0, 1.0, 1.0, 1.0);
		// The same check runs at two widths and densities, so the wrapped height of this text
		// differs between the two passes.
		for (String strQualifiers : new String[] { "w480dp-h800dp-mdpi", "w411dp-h891dp-xxhdpi" }) {
			// Qualifiers are set before the activity starts so its layout is built with them.
			RuntimeEnvironment.setQualifiers(strQualifiers);
			CPTCodeActivity codes = TestSupport.start(CPTCodeActivity.class, TestSupport.fromMenu(R.id.CPTCodeButton));
			TestSupport.assertRowTapExpandsAndCollapses(codes, codes.findViewById(R.id.CodeList), 3);
		}
	}

	/**
	 * Reads the text of any TextView by id; every detail field is read this way.
	 */
	private static String edit(Activity activity, int iId) {
		return ((TextView)activity.findViewById(iId)).getText().toString();
	}

	/** A row's ">" opens the detail with names, fees, RVUs and description; its menu toggles e-mail and favorites. */
	@Test
	public void detailShowsCodeAndMenuTogglesMailAndFavorites() {
		CPTCodeActivity codes = TestSupport.start(CPTCodeActivity.class, TestSupport.fromMenu(R.id.CPTCodeButton));
		ListView codeList = codes.findViewById(R.id.CodeList);
		// Clicks the > button of the third row, 22856, which records the intent the detail is
		// started from.
		codeList.getChildAt(2).findViewById(R.id.myButton).performClick();
		CPTDetailActivity detail = TestSupport.start(CPTDetailActivity.class, shadowOf(codes).getNextStartedActivity());

		assertEquals("22856", edit(detail, R.id.CodeText));
		// Body system, site and procedure follow from the row's ids 1, 10 and 101: Spine, Cervical
		// and Arthroplasty.
		assertEquals("Spine", edit(detail, R.id.BodySystemEdit));
		assertEquals("Cervical", edit(detail, R.id.BodySiteEdit));
		assertEquals("Arthroplasty", edit(detail, R.id.ProcedureEdit));
		assertEquals("1700.0", edit(detail, R.id.FacilityEdit));
		assertEquals("1710.0", edit(detail, R.id.NonFacilityEdit));
		assertEquals("24.05", edit(detail, R.id.WorkRvuEdit));
		assertEquals("4.9", edit(detail, R.id.MpRvuEdit));
		assertEquals("Total disc arthroplasty, cervical", edit(detail, R.id.DescriptionEdit));

		// Before anything is added, 0x0020 and 0x0080 are visible and 0x0040 and 0x0100 hidden;
		// each pair swaps once its visible item is clicked, as the second menu shows.
		Menu menu = TestSupport.optionsMenu(detail);
		assertTrue(menu.findItem(0x0020).isVisible());
		assertFalse(menu.findItem(0x0040).isVisible());
		assertTrue(menu.findItem(0x0080).isVisible());
		assertFalse(menu.findItem(0x0100).isVisible());
		assertEquals(null, menu.findItem(0x0160));
		// Clicking 0x0020 and 0x0080 adds 22856 to the mail body and to cpt_favorite.
		shadowOf(detail).clickMenuItem(0x0020);
		shadowOf(detail).clickMenuItem(0x0080);
		assertTrue(MailBody.getInstance().toString().contains("CPT Code: 22856"));
		assertEquals(1, TestSupport.count("cpt_favorite", "WHERE id = '22856'"));

		// The menu is fetched again so its visibility reflects the new state.
		menu = TestSupport.optionsMenu(detail);
		assertFalse(menu.findItem(0x0020).isVisible());
		assertTrue(menu.findItem(0x0040).isVisible());
		assertFalse(menu.findItem(0x0080).isVisible());
		assertTrue(menu.findItem(0x0100).isVisible());
		// Clicking the two now visible delete items empties both the mail body and cpt_favorite.
		shadowOf(detail).clickMenuItem(0x0040);
		shadowOf(detail).clickMenuItem(0x0100);
		assertEquals(0, MailBody.getInstance().size());
		assertEquals(0, TestSupport.count("cpt_favorite", ""));
	}
}
