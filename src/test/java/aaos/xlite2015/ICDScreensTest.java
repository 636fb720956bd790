/*
 * Robolectric tests of the ICD screens: browsing by body site and diagnosis, the ICD code list
 * with prefix search and long-press menu, and the detail that lists a code after its parent codes.
 * setUp writes two body sites, three diagnoses and eight icd_codes rows, with 715 and 715.1 stored
 * under both sites. openDetail reaches a detail screen through a row's > button. The h1000dp
 * qualifier gives a tall screen, and the tests read the row at position 5 through getChildAt.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.mail.MailBody;

import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ICD browse by body site, the ICD code list and the ICD detail with parent codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ICDScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.db().write("UPDATE config SET firsttime = 0");
		TestSupport.db().write("INSERT INTO icd_body_sites VALUES(1, 'Hip')");
		TestSupport.db().write("INSERT INTO icd_body_sites VALUES(2, 'Knee')");
		TestSupport.db().write("INSERT INTO diagnoses VALUES(1, 1, 'Osteoarthrosis')");
		TestSupport.db().write("INSERT INTO diagnoses VALUES(2, 2, 'Osteoarthrosis')");
		TestSupport.db().write("INSERT INTO diagnoses VALUES(3, 2, 'Arthropathy')");
		// Hip's own code is 715.15, while Knee splits into Osteoarthrosis with 715.16 and
		// Arthropathy with 716 and 716.16.
		insertCode("715", 1, 1, "Osteoarthrosis");
		insertCode("715.1", 1, 1, "Osteoarthrosis, localized, primary");
		insertCode("715.15", 1, 1, "Osteoarthrosis, localized, primary, pelvic region");
		insertCode("715", 2, 2, "Osteoarthrosis");
		insertCode("715.1", 2, 2, "Osteoarthrosis, localized, primary");
		insertCode("715.16", 2, 2, "Osteoarthrosis, localized, primary, lower leg");
		insertCode("716", 2, 3, "Other arthropathies");
		insertCode("716.16", 2, 3, "Traumatic arthropathy, lower leg");
	}

	/**
	 * Writes one row as id, body site, diagnosis and description, quoting the text by
	 * concatenation.
	 */
	private static void insertCode(String strID, int iBodySiteID, int iDiagnosisID, String strDescription) {
		TestSupport.db().write("INSERT INTO icd_codes VALUES('" + strID + "', " + iBodySiteID + ", " + iDiagnosisID + ", '" + strDescription + "')");
	}

	/**
	 * Opens the full code list from the menu, clicks the > button of child row iRow and starts the
	 * detail from the recorded intent.
	 */
	private static ICDDetailActivity openDetail(int iRow) {
		ICDCodeActivity codes = TestSupport.start(ICDCodeActivity.class, TestSupport.fromMenu(R.id.ICDCodeButton));
		ListView codeList = codes.findViewById(R.id.CodeList);
		codeList.getChildAt(iRow).findViewById(R.id.myButton).performClick();
		return TestSupport.start(ICDDetailActivity.class, shadowOf(codes).getNextStartedActivity());
	}

	/** Menu button, body site and diagnosis lead to that diagnosis' codes only. */
	@Test
	public void browseByBodySiteListsChosenDiagnosisCodes() {
		ICDBodySiteActivity sites = TestSupport.start(ICDBodySiteActivity.class, TestSupport.fromMenu(R.id.ICDBodySiteButton));
		ListView siteList = sites.findViewById(R.id.ItemList);
		// Sites are sorted by name, so row 1 is Knee, id 2.
		assertEquals(Arrays.asList("Hip", "Knee"), TestSupport.texts(siteList, R.id.ItemText));

		ICDDiagnosisActivity diagnoses = TestSupport.start(ICDDiagnosisActivity.class, TestSupport.clickRow(sites, siteList, 1));
		ListView diagnosisList = diagnoses.findViewById(R.id.ItemList);
		// Knee's diagnoses are sorted too: row 1 is Osteoarthrosis, id 2, and only its three codes
		// follow, since 715.15 belongs to Hip and 716 to Arthropathy.
		assertEquals(Arrays.asList("Arthropathy", "Osteoarthrosis"), TestSupport.texts(diagnosisList, R.id.ItemText));

		ICDCodeActivity codes = TestSupport.start(ICDCodeActivity.class, TestSupport.clickRow(diagnoses, diagnosisList, 1));
		assertEquals(Arrays.asList("715", "715.1", "715.16"), TestSupport.texts((ListView)codes.findViewById(R.id.CodeList), R.id.CodeText));
	}

	/** All codes once each; a typed prefix selects the first match; long press toggles e-mail and favorites. */
	@Test
	public void codeListSearchesPrefixAndLongPressTogglesMailAndFavorites() {
		ICDCodeActivity codes = TestSupport.start(ICDCodeActivity.class, TestSupport.fromMenu(R.id.ICDCodeButton));
		ListView codeList = codes.findViewById(R.id.CodeList);
		// 715 and 715.1 are stored twice but listed once, giving six distinct codes in id order.
		assertEquals(Arrays.asList("715", "715.1", "715.15", "715.16", "716", "716.16"), TestSupport.texts(codeList, R.id.CodeText));
		TextView searchEdit = codes.findViewById(R.id.SearchEdit);
		// The full code 715.16 selects position 3, and 716 then selects position 4, its first
		// match, ahead of 716.16.
		searchEdit.setText("715.16");
		assertEquals(3, codeList.getSelectedItemPosition());
		searchEdit.setText("716");
		assertEquals(4, codeList.getSelectedItemPosition());

		MailBody mailBody = MailBody.getInstance();
		// The press shows its labels before item 0 is clicked, which adds 715.16 to mail; each
		// later press shows the state left by the one before, toggling the favorite, the mail
		// entry and the favorite again.
		assertEquals(Arrays.asList("Add to Email", "Add to Favorites"), TestSupport.longPress(codeList, 3, 0));
		assertEquals("715.16 has been added to email.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mailBody.size());
		assertTrue(mailBody.toString().contains("ICD Code: 715.16"));
		assertEquals(Arrays.asList("Delete from Email", "Add to Favorites"), TestSupport.longPress(codeList, 3, 1));
		assertEquals(1, TestSupport.count("icd_favorite", "WHERE id = '715.16'"));
		assertEquals(Arrays.asList("Delete from Email", "Delete from Favorites"), TestSupport.longPress(codeList, 3, 0));
		assertEquals(0, mailBody.size());
		assertEquals(Arrays.asList("Add to Email", "Delete from Favorites"), TestSupport.longPress(codeList, 3, 1));
		assertEquals(0, TestSupport.count("icd_favorite", ""));
	}

	/** A row's ">" opens the detail listing the code after its parents; its menu toggles e-mail and favorites. */
	@Test
	public void detailListsParentsAndMenuTogglesMailAndFavorites() {
		// Row 3 of the full list is 715.16.
		ICDDetailActivity detail = openDetail(3);
		ListView detailList = detail.findViewById(R.id.ICDList);
		// The parents 715 and 715.1 come first and the code last, so its own description is at
		// index 2.
		assertEquals(Arrays.asList("715", "715.1", "715.16"), TestSupport.texts(detailList, R.id.CodeText));
		assertEquals("Osteoarthrosis, localized, primary, lower leg", TestSupport.texts(detailList, R.id.DescriptionEdit).get(2));

		Menu menu = TestSupport.optionsMenu(detail);
		// 1 << 5 to 1 << 8 are 32, 64, 128 and 256; with nothing added the first and third show,
		// and after they are clicked each pair swaps.
		assertTrue(menu.findItem(1 << 5).isVisible());
		assertFalse(menu.findItem(1 << 6).isVisible());
		assertTrue(menu.findItem(1 << 7).isVisible());
		assertFalse(menu.findItem(1 << 8).isVisible());
		shadowOf(detail).clickMenuItem(1 << 5);
		shadowOf(detail).clickMenuItem(1 << 7);
		assertTrue(MailBody.getInstance().toString().contains("ICD Code: 715.16"));
		assertEquals(1, TestSupport.count("icd_favorite", "WHERE id = '715.16'"));

		menu = TestSupport.optionsMenu(detail);
		assertFalse(menu.findItem(1 << 5).isVisible());
		assertTrue(menu.findItem(1 << 6).isVisible());
		assertFalse(menu.findItem(1 << 7).isVisible());
		assertTrue(menu.findItem(1 << 8).isVisible());
		// Clicking the two delete items empties both the mail body and icd_favorite.
		shadowOf(detail).clickMenuItem(1 << 6);
		shadowOf(detail).clickMenuItem(1 << 8);
		assertEquals(0, MailBody.getInstance().size());
		assertEquals(0, TestSupport.count("icd_favorite", ""));
	}

	/** Parent rule: a code without a dot has no parents, and a parent missing from the table is left out. */
	@Test
	public void detailLeavesOutParentsThatDoNotExist() {
		// Row 0, 715, has no dot and lists only itself; row 5, 716.16, lists 716 and itself,
		// because 716.1 is not in the table.
		assertEquals(Arrays.asList("715"), TestSupport.texts((ListView)openDetail(0).findViewById(R.id.ICDList), R.id.CodeText));
		assertEquals(Arrays.asList("716", "716.16"), TestSupport.texts((ListView)openDetail(5).findViewById(R.id.ICDList), R.id.CodeText));
	}
}
