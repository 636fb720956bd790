package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.mail.MailBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 and 11: ICD browse by body site, the ICD code list and the ICD detail with parent codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ICDJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		TestSupport.db().write("UPDATE config SET firsttime = 0");
		TestSupport.db().write("INSERT INTO icd_body_sites VALUES(1, 'Hip')");
		TestSupport.db().write("INSERT INTO icd_body_sites VALUES(2, 'Knee')");
		TestSupport.db().write("INSERT INTO diagnoses VALUES(1, 1, 'Osteoarthrosis')");
		TestSupport.db().write("INSERT INTO diagnoses VALUES(2, 2, 'Osteoarthrosis')");
		TestSupport.db().write("INSERT INTO diagnoses VALUES(3, 2, 'Arthropathy')");
		insertCode("715", 1, 1, "Osteoarthrosis");
		insertCode("715.1", 1, 1, "Osteoarthrosis, localized, primary");
		insertCode("715.15", 1, 1, "Osteoarthrosis, localized, primary, pelvic region");
		insertCode("715", 2, 2, "Osteoarthrosis");
		insertCode("715.1", 2, 2, "Osteoarthrosis, localized, primary");
		insertCode("715.16", 2, 2, "Osteoarthrosis, localized, primary, lower leg");
		insertCode("716", 2, 3, "Other arthropathies");
		insertCode("716.16", 2, 3, "Traumatic arthropathy, lower leg");
	}

	private static void insertCode(String strID, int iBodySiteID, int iDiagnosisID, String strDescription) {
		TestSupport.db().write("INSERT INTO icd_codes VALUES('" + strID + "', " + iBodySiteID + ", " + iDiagnosisID + ", '" + strDescription + "')");
	}

	private static Intent fromMenu(int iButtonId) {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(iButtonId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.idle();
		return activity;
	}

	private static List<String> texts(ListView listView, int iTextId) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			list.add(((TextView)listView.getChildAt(i).findViewById(iTextId)).getText().toString());
		}
		return list;
	}

	private static Intent clickRow(Activity activity, ListView listView, int i) {
		listView.performItemClick(listView.getChildAt(i), i, listView.getItemIdAtPosition(i));
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<String> longPress(ListView listView, int i, int iChoice) {
		listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(i), i, listView.getItemIdAtPosition(i));
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			items.add(item.toString());
		}
		shadowOf(dialog).clickOnItem(iChoice);
		return items;
	}

	private static ICDDetailActivity openDetail(int iRow) {
		ICDCodeActivity codes = start(ICDCodeActivity.class, fromMenu(R.id.ICDCodeButton));
		ListView codeList = codes.findViewById(R.id.CodeList);
		codeList.getChildAt(iRow).findViewById(R.id.myButton).performClick();
		return start(ICDDetailActivity.class, shadowOf(codes).getNextStartedActivity());
	}

	private static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Job 10: menu button, body site and diagnosis lead to that diagnosis' codes only. */
	@Test
	public void browseByBodySiteListsChosenDiagnosisCodes() {
		ICDBodySiteActivity sites = start(ICDBodySiteActivity.class, fromMenu(R.id.ICDBodySiteButton));
		ListView siteList = sites.findViewById(R.id.ItemList);
		assertEquals(Arrays.asList("Hip", "Knee"), texts(siteList, R.id.ItemText));

		ICDDiagnosisActivity diagnoses = start(ICDDiagnosisActivity.class, clickRow(sites, siteList, 1));
		ListView diagnosisList = diagnoses.findViewById(R.id.ItemList);
		assertEquals(Arrays.asList("Arthropathy", "Osteoarthrosis"), texts(diagnosisList, R.id.ItemText));

		ICDCodeActivity codes = start(ICDCodeActivity.class, clickRow(diagnoses, diagnosisList, 1));
		assertEquals(Arrays.asList("715", "715.1", "715.16"), texts((ListView)codes.findViewById(R.id.CodeList), R.id.CodeText));
	}

	/** Job 10: all codes once each; a typed prefix selects the first match; long press toggles e-mail and favorites. */
	@Test
	public void codeListSearchesPrefixAndLongPressTogglesMailAndFavorites() {
		ICDCodeActivity codes = start(ICDCodeActivity.class, fromMenu(R.id.ICDCodeButton));
		ListView codeList = codes.findViewById(R.id.CodeList);
		assertEquals(Arrays.asList("715", "715.1", "715.15", "715.16", "716", "716.16"), texts(codeList, R.id.CodeText));
		TextView searchEdit = codes.findViewById(R.id.SearchEdit);
		searchEdit.setText("715.16");
		assertEquals(3, codeList.getSelectedItemPosition());
		searchEdit.setText("716");
		assertEquals(4, codeList.getSelectedItemPosition());

		MailBody mailBody = MailBody.getInstance();
		assertEquals(Arrays.asList("Add to Email", "Add to Favorites"), longPress(codeList, 3, 0));
		assertEquals("715.16 has been added to email.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, mailBody.size());
		assertTrue(mailBody.toString().contains("ICD Code: 715.16"));
		assertEquals(Arrays.asList("Delete from Email", "Add to Favorites"), longPress(codeList, 3, 1));
		assertEquals(1, TestSupport.count("icd_favorite", "WHERE id = '715.16'"));
		assertEquals(Arrays.asList("Delete from Email", "Delete from Favorites"), longPress(codeList, 3, 0));
		assertEquals(0, mailBody.size());
		assertEquals(Arrays.asList("Add to Email", "Delete from Favorites"), longPress(codeList, 3, 1));
		assertEquals(0, TestSupport.count("icd_favorite", ""));
	}

	/** Job 11: a row's ">" opens the detail listing the code after its parents; its menu toggles e-mail and favorites. */
	@Test
	public void detailListsParentsAndMenuTogglesMailAndFavorites() {
		ICDDetailActivity detail = openDetail(3);
		ListView detailList = detail.findViewById(R.id.ICDList);
		assertEquals(Arrays.asList("715", "715.1", "715.16"), texts(detailList, R.id.CodeText));
		assertEquals("Osteoarthrosis, localized, primary, lower leg", texts(detailList, R.id.DescriptionEdit).get(2));

		Menu menu = optionsMenu(detail);
		assertTrue(menu.findItem(1 << 5).isVisible());
		assertFalse(menu.findItem(1 << 6).isVisible());
		assertTrue(menu.findItem(1 << 7).isVisible());
		assertFalse(menu.findItem(1 << 8).isVisible());
		shadowOf(detail).clickMenuItem(1 << 5);
		shadowOf(detail).clickMenuItem(1 << 7);
		assertTrue(MailBody.getInstance().toString().contains("ICD Code: 715.16"));
		assertEquals(1, TestSupport.count("icd_favorite", "WHERE id = '715.16'"));

		menu = optionsMenu(detail);
		assertFalse(menu.findItem(1 << 5).isVisible());
		assertTrue(menu.findItem(1 << 6).isVisible());
		assertFalse(menu.findItem(1 << 7).isVisible());
		assertTrue(menu.findItem(1 << 8).isVisible());
		shadowOf(detail).clickMenuItem(1 << 6);
		shadowOf(detail).clickMenuItem(1 << 8);
		assertEquals(0, MailBody.getInstance().size());
		assertEquals(0, TestSupport.count("icd_favorite", ""));
	}

	/** Job 11, parent rule: a code without a dot has no parents, and a parent missing from the table is left out. */
	@Test
	public void detailLeavesOutParentsThatDoNotExist() {
		assertEquals(Arrays.asList("715"), texts((ListView)openDetail(0).findViewById(R.id.ICDList), R.id.CodeText));
		assertEquals(Arrays.asList("716", "716.16"), texts((ListView)openDetail(5).findViewById(R.id.ICDList), R.id.CodeText));
	}
}
