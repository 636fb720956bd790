/*
 * Robolectric tests of the ICD-10 code list, covering its paging, prefix search, long-press menu
 * and detail screen, and of ICD10Code.getParentCode. insertCodes fills icd10_codes with generated
 * ids, and openCodeList reaches the list through the menu's ICD10 tab. scrollTo and type drive the
 * list and then run TestSupport.idle. The expected positions follow from pages of up to 50 rows,
 * whose start moves on by 42 rows each time the list is scrolled to its end.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.mail.MailBody;
import aaos.xlite2015.model.ICD10Code;
import aaos.xlite2015.util.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.AbsListView;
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

/** The ICD-10 list pages, searches, long-press menu and detail screen; ICD10Code parents. */
@RunWith(RobolectricTestRunner.class)
public class ICD10ScreensTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	/**
	 * Generates ids ten per group: i = 0 gives M00, i = 13 gives M01.3, i = 49 gives M04.9; the
	 * bare group id sorts before its dotted ones, so index i is also the sorted position.
	 */
	private static void insertCodes(int iCount) {
		for (int i = 0; i < iCount; i++) {
			String strID = String.format("M%02d", i / 10) + (i % 10 == 0 ? "" : "." + (i % 10));
			TestSupport.db().write("INSERT INTO icd10_codes VALUES('" + strID + "', 'Disorder " + strID + "')");
		}
	}

	private static ICD10CodeActivity openCodeList() {
		Utility.setConfigValue(TestSupport.db(), "firsttime", "2");
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		((TabHost) menu.findViewById(R.id.tabhost)).setCurrentTabByTag("ICD10");
		menu.findViewById(R.id.ICD10CodeButton).performClick();
		// The click only records the intent, and the list activity is built from it here.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		ICD10CodeActivity activity = Robolectric.buildActivity(ICD10CodeActivity.class, intent).setup().get();
		TestSupport.idle();
		return activity;
	}

	private static String codeAt(ListView list, int iPosition) {
		return ((ICD10Code) list.getItemAtPosition(iPosition)).getID();
	}

	/**
	 * setSelection alone reports no scroll state, so the list's scroll listener is called with
	 * SCROLL_STATE_IDLE; the paging checked in these tests happens after this call.
	 */
	private static void scrollTo(ListView list, int iPosition) {
		list.setSelection(iPosition);
		TestSupport.idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.idle();
	}

	private static void type(Activity activity, String strText) {
		((EditText) activity.findViewById(R.id.SearchEdit)).setText(strText);
		TestSupport.idle();
	}

	/** Pages of 50 move with scrolling, typing a code jumps to it, long press and detail act on it. */
	@Test
	public void codeListPagesSearchesAndOpensDetail() {
		insertCodes(60);
		ICD10CodeActivity activity = openCodeList();
		ListView list = activity.findViewById(R.id.CodeList);

		// 60 codes with 50 per page: page 1 ends at position 49, M04.9.
		assertEquals(50, list.getCount());
		assertEquals("M00", ((TextView) list.getChildAt(0).findViewById(R.id.CodeText)).getText().toString());
		assertEquals("M04.9", codeAt(list, 49));
		scrollTo(list, 49);
		// Scrolled to its end, the list restarts at index 42, M04.2, and holds the 18 codes from
		// there to M05.9.
		assertEquals(18, list.getCount());
		assertEquals("M04.2", codeAt(list, 0));
		assertEquals("M05.9", codeAt(list, 17));
		// Back at the top, page 1 with its 50 rows returns.
		scrollTo(list, 0);
		assertEquals(50, list.getCount());
		assertEquals("M00", codeAt(list, 0));

		// Typing a full code puts it in the first row.
		type(activity, "M04.5");
		assertEquals("M04.5", ((TextView) list.getChildAt(0).findViewById(R.id.CodeText)).getText().toString());
		AlertDialog dialog = TestSupport.longPress(list, 0);
		assertArrayEquals(new CharSequence[] { "Add to Email", "Add to Favorites" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		// Item 0 adds the code to mail and a second press with item 1 adds the favorite, so a
		// third press lists both delete labels.
		shadowOf(TestSupport.longPress(list, 0)).clickOnItem(1);
		assertTrue(MailBody.getInstance().contains(new ICD10Code("M04.5", null)));
		assertEquals(1, TestSupport.count("icd10_favorite", "WHERE id = 'M04.5'"));
		assertArrayEquals(new CharSequence[] { "Delete from Email", "Delete from Favorites" }, shadowOf(TestSupport.longPress(list, 0)).getItems());

		// The detail lists the stored parent M04 above M04.5.
		list.getChildAt(0).findViewById(R.id.myButton).performClick();
		ICD10DetailActivity detail = Robolectric.buildActivity(ICD10DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TestSupport.idle();
		ListView detailList = detail.findViewById(R.id.ICD10List);
		assertEquals(2, detailList.getCount());
		assertEquals("M04", ((TextView) detailList.getChildAt(0).findViewById(R.id.CodeText)).getText().toString());
		assertEquals("M04.5", ((TextView) detailList.getChildAt(1).findViewById(R.id.CodeText)).getText().toString());
		// Ids 32, 64, 128 and 256 equal 0x0020 to 0x0100 and 1 << 5 to 1 << 8 in the other tests;
		// with the code already in mail and favorites only 64 and 256 show, and clicking them
		// empties both, so the rebuilt menu shows 32 and 128.
		Menu menu = TestSupport.optionsMenu(detail);
		assertFalse(menu.findItem(32).isVisible());
		assertTrue(menu.findItem(64).isVisible());
		assertFalse(menu.findItem(128).isVisible());
		assertTrue(menu.findItem(256).isVisible());
		shadowOf(detail).clickMenuItem(64);
		shadowOf(detail).clickMenuItem(256);
		assertEquals(0, MailBody.getInstance().size());
		assertEquals(0, TestSupport.count("icd10_favorite", ""));
		menu = TestSupport.optionsMenu(detail);
		assertTrue(menu.findItem(32).isVisible());
		assertTrue(menu.findItem(128).isVisible());
	}

	/** At rest on the top of page 1, a scroll to the end shows the next codes; back at the top of page 3 the list keeps its place. */
	@Test
	public void scrollToEndAfterRestAtTopPagesForward() {
		// 100 codes give pages starting at indexes 0, 42 and 84.
		insertCodes(100);
		ListView list = openCodeList().findViewById(R.id.CodeList);

		scrollTo(list, 0);
		assertEquals("M00", codeAt(list, 0));
		// Each scroll to the end moves the start on by 42: M04.2 is index 42 and M08.4 index 84,
		// leaving 16 rows on page 3.
		scrollTo(list, list.getCount() - 1);
		assertEquals("M04.2", codeAt(list, 0));

		scrollTo(list, list.getCount() - 1);
		assertEquals("M08.4", codeAt(list, 0));
		// Scrolling to the top of page 3 loads page 2 again, but the list stays at M08.4, position
		// 42 of that page, rather than its first row.
		scrollTo(list, 0);
		assertEquals("M04.2", codeAt(list, 0));
		assertEquals("M08.4", codeAt(list, list.getFirstVisiblePosition()));
	}

	/** Paging follows the searched page: it keeps a last page's rows, continues from a full one, and an unmatched prefix shows the first code. */
	@Test
	public void searchSetsPagingStartAndUnmatchedPrefixShowsFirstCode() {
		insertCodes(60);
		// Built straight from an explicit intent, without the menu or the firsttime write.
		ICD10CodeActivity activity = Robolectric.buildActivity(ICD10CodeActivity.class, new Intent(TestSupport.context(), ICD10CodeActivity.class)).setup().get();
		TestSupport.idle();
		ListView list = activity.findViewById(R.id.CodeList);

		// M04.5 is index 45, and the page from it holds indexes 45 to 59, 15 rows; being under 50
		// rows it is a last page, so scrolling to its end keeps it.
		type(activity, "M04.5");
		scrollTo(list, list.getCount() - 1);
		assertEquals(15, list.getCount());
		assertEquals("M04.5", codeAt(list, 0));

		// M01 is index 10, and its page 10 to 59 is full; its end moves the start on by 42 to
		// index 52, M05.2, leaving 8 rows, and a further scroll keeps that last page.
		type(activity, "M01");
		assertEquals("M01", codeAt(list, 0));
		scrollTo(list, list.getCount() - 1);
		assertEquals("M05.2", codeAt(list, 0));
		assertEquals(8, list.getCount());
		scrollTo(list, list.getCount() - 1);
		assertEquals("M05.2", codeAt(list, 0));

		// X matches no code, so the first page from M00 is shown.
		type(activity, "X");
		assertEquals(50, list.getCount());
		assertEquals("M00", codeAt(list, 0));
	}

	/** After a row low on page 1 is tapped, a search that leaves fewer rows still lets the list be dragged and a row be tapped. */
	@Test
	public void dragAndTapAfterSearchShortenedTheList() {
		insertCodes(60);
		ICD10CodeActivity activity = openCodeList();
		ListView list = activity.findViewById(R.id.CodeList);

		// Taps the last visible row of page 1 before searching.
		TestSupport.clickRow(activity, list, list.getChildCount() - 1);
		// M05.8 is index 58, so only M05.8 and M05.9 remain as child rows.
		type(activity, "M05.8");
		assertEquals(2, list.getChildCount());
		// A touch-scroll state is reported before the tap, as at the start of a drag.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		TestSupport.clickRow(activity, list, 0);
		assertEquals("M05.8", codeAt(list, 0));
	}

	/** Parents are the stored prefixes of the code, shortest first, never the code itself. */
	@Test
	public void parentCodesAreStoredPrefixesShortestFirst() {
		// Each longer id extends a shorter one, and these four are the only stored ids.
		for (String strID : new String[] { "S72", "S72.00", "S72.001", "S72.001A" }) {
			TestSupport.db().write("INSERT INTO icd10_codes VALUES('" + strID + "', 'Fracture " + strID + "')");
		}

		List<String> ids = new ArrayList<String>();
		// For S72.001A the parents run from S72 to S72.001, without the code itself.
		for (ICD10Code parent : new ICD10Code("S72.001A", null).getParentCode()) {
			ids.add(parent.getID());
		}
		assertEquals(List.of("S72", "S72.00", "S72.001"), ids);
		// The parents of S72.001 are S72 and S72.00, so index 1 carries the stored description of
		// S72.00.
		assertEquals("Fracture S72.00", new ICD10Code("S72.001", null).getParentCode().get(1).getDescription());
		// S72 has no shorter stored prefix, so its list is empty.
		assertTrue(new ICD10Code("S72", null).getParentCode().isEmpty());
	}
}
