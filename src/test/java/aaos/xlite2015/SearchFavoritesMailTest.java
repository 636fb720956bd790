/*
 * Covers keyword search results, the Favorites tab, the mail options menu and the text MailBody
 * builds. setUp seeds one CPT code plus three ICD and three ICD-10 codes forming parent chains,
 * 715 > 715.1 > 715.16 and M17 > M17.1 > M17.11. The sectioned lists and the mail text depend on
 * these chains. openMenu stores firsttime and switches tab; openResult builds a result screen
 * straight from a Keyword extra. rows turns a list into section names in brackets and code ids, so
 * a whole list is compared in one assertion. Long-press menus add codes to the MailBody singleton,
 * which the mail item reads and empties.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.adapter.Section;
import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.model.ICDCode;
import aaos.xlite2015.model.OrthopaedicCode;
import aaos.xlite2015.util.Utility;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Keyword search, the Favorites tab and the e-mail options menu; the mail body text. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavoritesMailTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		// The CPT long description contains "knee", so this code matches the knee search along
		// with 715.16 and M17.11. Their parents do not contain the word.
		TestSupport.db().write("INSERT INTO orthopaedic_codes VALUES('27447', 1, 1, 1, 'Arthroplasty', 'Total knee arthroplasty', '', 1.5, 2.5, 20.72, 3.5)");
		TestSupport.db().write("INSERT INTO icd_codes VALUES('715', 1, 1, 'Osteoarthrosis and allied disorders')");
		TestSupport.db().write("INSERT INTO icd_codes VALUES('715.1', 1, 1, 'Osteoarthrosis, localized, primary')");
		TestSupport.db().write("INSERT INTO icd_codes VALUES('715.16', 1, 1, 'Osteoarthrosis, primary, lower leg (knee)')");
		TestSupport.db().write("INSERT INTO icd10_codes VALUES('M17', 'Gonarthrosis')");
		TestSupport.db().write("INSERT INTO icd10_codes VALUES('M17.1', 'Unilateral primary gonarthrosis')");
		TestSupport.db().write("INSERT INTO icd10_codes VALUES('M17.11', 'Unilateral primary osteoarthritis, right knee')");
	}

	private static MenuActivity openMenu(String strTab) {
		// Each menu in this class is built after firsttime is stored as 2, here and again before
		// the menu built in the mail test.
		Utility.setConfigValue(TestSupport.db(), "firsttime", "2");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(R.id.tabhost)).setCurrentTabByTag(strTab);
		TestSupport.idle();
		return menu;
	}

	private static ResultActivity openResult(String strKeyword) {
		Intent intent = new Intent(TestSupport.context(), ResultActivity.class).putExtra("Keyword", strKeyword);
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
		TestSupport.idle();
		return activity;
	}

	/**
	 * Any row that is not a section, CPT code or ICD code is cast to ICD10Code, so another row
	 * type would throw ClassCastException.
	 */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof Section) {
				names.add("[" + ((Section) item).getName() + "]");
			} else if (item instanceof OrthopaedicCode) {
				names.add(((OrthopaedicCode) item).getID());
			} else if (item instanceof ICDCode) {
				names.add(((ICDCode) item).getID());
			} else {
				names.add(((ICD10Code) item).getID());
			}
		}
		return names;
	}

	/** The Search tab opens the results in sections with a count title; long press and ">" act on a row. */
	@Test
	public void searchTabListsMatchesInSections() {
		MenuActivity menu = openMenu("Search");
		// Clicking Search while the field is empty starts no activity.
		menu.findViewById(R.id.SearchButton).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		((EditText) menu.findViewById(R.id.SearchEdit)).setText("knee");
		menu.findViewById(R.id.SearchButton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		ActivityController<ResultActivity> controller = Robolectric.buildActivity(ResultActivity.class, intent).setup();
		ResultActivity result = controller.get();
		TestSupport.idle();
		ListView list = result.findViewById(R.id.ResultList);

		// The title counts codes, not rows: six rows, three of them section headers, give "3
		// Results".
		assertEquals("3 Results", ((TextView) result.findViewById(R.id.TitleText)).getText().toString());
		assertEquals(List.of("[CPT]", "27447", "[ICD]", "715.16", "[ICD10]", "M17.11"), rows(list));
		// Child 4 is the ICD10 section header, and its CodeText shows the section name.
		assertEquals("ICD10", ((TextView) list.getChildAt(4).findViewById(R.id.CodeText)).getText().toString());
		// Long press on the M17.11 row offers two items. Item 1 adds it to favorites, as the count
		// below checks. Item 0 on row 1 then adds 27447 to the mail body.
		AlertDialog dialog = TestSupport.longPress(list, 5);
		assertArrayEquals(new CharSequence[] { "Add to Email", "Add to Favorites" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(1);
		shadowOf(TestSupport.longPress(list, 1)).clickOnItem(0);
		assertEquals(1, TestSupport.count("icd10_favorite", "WHERE id = 'M17.11'"));
		// The probe has only the id set and every other field null, so the check passes only if
		// MailBody matches on id.
		assertTrue(MailBody.getInstance().contains(new OrthopaedicCode("27447", null, null, null, null, null, null, null, null, null, null)));
		// a menu cancelled with Back does not come again when the screen resumes
		dialog = TestSupport.longPress(list, 3);
		// idle runs after the cancel and again after resume, so any re-show is done before
		// isShowing is read.
		dialog.cancel();
		TestSupport.idle();
		controller.pause().resume();
		TestSupport.idle();
		assertFalse(dialog.isShowing());

		// The ">" button on row 3 opens the ICD detail and passes the code as a serializable extra
		// under "ICDCode".
		list.getChildAt(3).findViewById(R.id.myButton).performClick();
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(ICDDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("715.16", ((ICDCode) detail.getSerializableExtra("ICDCode")).getID());
	}

	/** A row tapped low on one result screen leaves the next, shorter one with no tapped row. */
	@Test
	public void rowTapOnShorterResultAfterLongerOne() {
		ResultActivity first = openResult("knee");
		ListView firstList = first.findViewById(R.id.ResultList);
		// Row 5 is tapped on the six-row first list. The second list has three rows, so a tapped
		// position carried over would point past its end, and tapping row 1 must still work.
		TestSupport.clickRow(first, firstList, 5);
		ResultActivity second = openResult("Unilateral");
		ListView secondList = second.findViewById(R.id.ResultList);
		assertEquals(List.of("[ICD10]", "M17.1", "M17.11"), rows(secondList));
		TestSupport.clickRow(second, secondList, 1);
	}

	/** The title counts distinct codes only: one match, repeated ICD rows, and no match. */
	@Test
	public void resultTitleCountsDistinctCodes() {
		// A second row with the id 715.16 but other values. The search for that id still reports
		// one result.
		TestSupport.db().write("INSERT INTO icd_codes VALUES('715.16', 2, 2, 'Osteoarthrosis, second line')");

		// With one distinct code the title is singular.
		assertEquals("1 Result", ((TextView) openResult("715.16").findViewById(R.id.TitleText)).getText().toString());
		// With no match the title reads "No Result" and the list has no rows, not even section
		// headers.
		ResultActivity none = openResult("zzz");
		assertEquals("No Result", ((TextView) none.findViewById(R.id.TitleText)).getText().toString());
		assertEquals(0, ((ListView) none.findViewById(R.id.ResultList)).getCount());
	}

	/** Favorites show in sections, a tap opens the detail, long press mails or removes a favorite. */
	@Test
	public void favoriteTabListsSectionsAndRemovesFavorites() {
		TestSupport.db().write("INSERT INTO cpt_favorite VALUES('27447')");
		TestSupport.db().write("INSERT INTO icd_favorite VALUES('715.16')");
		TestSupport.db().write("INSERT INTO icd10_favorite VALUES('M17.11')");
		MenuActivity menu = openMenu("Favorite");
		FavoriteList list = menu.findViewById(R.id.FavoriteList);

		// This header reads "ICD-10" on the Favorites tab, while search results label the same
		// section "ICD10".
		assertEquals(List.of("[CPT]", "27447", "[ICD]", "715.16", "[ICD-10]", "M17.11"), rows(list));
		// A plain tap on row 5 opens the ICD-10 detail with the code under the "ICD10Code" extra.
		list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
		Intent detail = shadowOf(menu).getNextStartedActivity();
		assertEquals(ICD10DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M17.11", ((ICD10Code) detail.getSerializableExtra("ICD10Code")).getID());

		// On the Favorites tab the second long-press item removes the favorite instead of adding
		// one.
		AlertDialog dialog = TestSupport.longPress(list, 3);
		assertArrayEquals(new CharSequence[] { "Add to Email", "Remove from Favorites" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		assertTrue(MailBody.getInstance().contains(new ICDCode("715.16", null, null, null)));
		// Removing the only ICD-10 favorite deletes its row and drops the empty section header
		// too, leaving four rows.
		shadowOf(TestSupport.longPress(list, 5)).clickOnItem(1);
		assertEquals(0, TestSupport.count("icd10_favorite", ""));
		assertEquals(List.of("[CPT]", "27447", "[ICD]", "715.16"), rows(list));
	}

	/** Mail shows only while the body holds codes and sends the ICD code with its parents; Menu and Settings open their screens. */
	@Test
	public void mailItemSendsBodyAndEmptiesIt() {
		ResultActivity result = openResult("715.16");
		ListView list = result.findViewById(R.id.ResultList);

		// Item 1 is hidden while the mail body is empty, and adding 715.16 through row 1's long
		// press makes it visible.
		assertFalse(TestSupport.optionsMenu(result).findItem(1).isVisible());
		shadowOf(TestSupport.longPress(list, 1)).clickOnItem(0);
		assertTrue(TestSupport.optionsMenu(result).findItem(1).isVisible());
		shadowOf(result).clickMenuItem(1);
		Intent send = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Only 715.16 was added, yet the text lists its parents 715 and 715.1 first, each entry
		// after a blank line.
		assertEquals("ICD Code: 715\nDescription: Osteoarthrosis and allied disorders\n"
				+ "\nICD Code: 715.1\nDescription: Osteoarthrosis, localized, primary\n"
				+ "\nICD Code: 715.16\nDescription: Osteoarthrosis, primary, lower leg (knee)\n", send.getStringExtra(Intent.EXTRA_TEXT));
		// Sending empties the body, which hides item 1 again.
		assertEquals(0, MailBody.getInstance().size());
		assertFalse(TestSupport.optionsMenu(result).findItem(1).isVisible());

		shadowOf(result).clickMenuItem(4);
		assertEquals(SettingActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		shadowOf(result).clickMenuItem(2);
		Intent menuIntent = shadowOf(result).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), menuIntent.getComponent().getClassName());
		// On the menu built from the intent item 2 started, item 2 is hidden and item 4 shown.
		Utility.setConfigValue(TestSupport.db(), "firsttime", "2");
		Menu menu = TestSupport.optionsMenu(Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get());
		assertFalse(menu.findItem(2).isVisible());
		assertTrue(menu.findItem(4).isVisible());
	}

	/** The body lists each ICD and ICD-10 code once with its parents, sorted by id, sections apart. */
	@Test
	public void mailBodyMergesParentsOncePerSection() {
		// These codes share parents with the seeded ones: 715.15 sits under 715.1 and M17.12 under
		// M17.1.
		TestSupport.db().write("INSERT INTO icd_codes VALUES('715.15', 1, 1, 'Osteoarthrosis, primary, pelvic region')");
		TestSupport.db().write("INSERT INTO icd10_codes VALUES('M17.12', 'Unilateral primary osteoarthritis, left knee')");
		MailBody mailBody = MailBody.getInstance();
		mailBody.add(new ICD10Code("M17.12", "Unilateral primary osteoarthritis, left knee"));
		mailBody.add(new ICDCode("715.16", 1, 1, "Osteoarthrosis, primary, lower leg (knee)"));
		mailBody.add(new ICD10Code("M17.11", "Unilateral primary osteoarthritis, right knee"));
		// The four codes are added mixed and unordered. The text lists every ICD entry before
		// every ICD-10 entry, each shared parent once and ids ascending within each part.
		mailBody.add(new ICDCode("715.15", 1, 1, "Osteoarthrosis, primary, pelvic region"));

		assertEquals("ICD Code: 715\nDescription: Osteoarthrosis and allied disorders\n"
				+ "\nICD Code: 715.1\nDescription: Osteoarthrosis, localized, primary\n"
				+ "\nICD Code: 715.15\nDescription: Osteoarthrosis, primary, pelvic region\n"
				+ "\nICD Code: 715.16\nDescription: Osteoarthrosis, primary, lower leg (knee)\n"
				+ "\nICD10 Code: M17\nDescription: Gonarthrosis\n"
				+ "\nICD10 Code: M17.1\nDescription: Unilateral primary gonarthrosis\n"
				+ "\nICD10 Code: M17.11\nDescription: Unilateral primary osteoarthritis, right knee\n"
				+ "\nICD10 Code: M17.12\nDescription: Unilateral primary osteoarthritis, left knee\n", mailBody.toString());
	}
}
