package aaos.xlite2015;

import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the tests: fresh singletons, database access, dialogs and the stand-in server. */
final class TestSupport {

	private TestSupport() {
	}

	/** Each test gets a new application and data folder, so the app's singletons start anew. */
	static void resetSingletons() throws Exception {
		for (Class<?> cls : new Class<?>[] { DBAccessor.class, MailBody.class }) {
			Field field = cls.getDeclaredField("m_Instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static DBAccessor db() {
		return DBAccessor.getInstance(context());
	}

	static int count(String strTable, String strWhere) {
		List<Map<String, Object>> rows = db().read(strTable, "SELECT * FROM " + strTable + " " + strWhere);
		return rows.size();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String latestDialogTitle() {
		return String.valueOf(shadowOf(latestDialog()).getTitle());
	}

	static String latestDialogMessage() {
		return String.valueOf(shadowOf(latestDialog()).getMessage());
	}

	/** Lets the app's worker thread run until it shows the dialog with this title. */
	static void awaitDialog(String strTitle) throws InterruptedException {
		for (int i = 0; i < 1200 && (latestDialog() == null || !strTitle.equals(latestDialogTitle())); i++) {
			Thread.sleep(50);
			idle();
		}
		org.junit.Assert.assertEquals(strTitle, latestDialogTitle());
	}

	static void clickDialogButton(int iWhich) {
		Button button = latestDialog().getButton(iWhich);
		button.performClick();
		idle();
	}

	/**
	 * Shows an activity's managed dialog as Activity.showDialog does on a device; Robolectric's
	 * showDialog prepares the dialog before creating its content, so its views are not there yet.
	 */
	static android.app.Dialog showDialog(Activity activity, int iId) throws Exception {
		java.lang.reflect.Method create = activity.getClass().getDeclaredMethod("onCreateDialog", int.class);
		java.lang.reflect.Method prepare = activity.getClass().getDeclaredMethod("onPrepareDialog", int.class, android.app.Dialog.class);
		create.setAccessible(true);
		prepare.setAccessible(true);
		android.app.Dialog dialog = (android.app.Dialog) create.invoke(activity, iId);
		dialog.create();
		prepare.invoke(activity, iId, dialog);
		dialog.show();
		return dialog;
	}

	/** Lays the list out and dispatches a horizontal drag of dx pixels across row iChild. */
	static void drag(ListView listView, int iChild, float dx) {
		stroke(listView, iChild, dx, 10);
	}

	/** A finger tap on row i's left edge, so that a focusable child in the row keeps the list from clicking it. */
	private static void tap(ListView listView, int i) {
		stroke(listView, i, 0, 0);
	}

	/** A touch from row iChild's left edge, moved dx pixels in iSteps steps of 100 ms, lifted 100 ms later. */
	private static void stroke(ListView listView, int iChild, float dx, int iSteps) {
		idle();
		android.view.View row = listView.getChildAt(iChild);
		float y = row.getTop() + row.getHeight() / 2f;
		long lDown = android.os.SystemClock.uptimeMillis();
		float x = 10;
		listView.dispatchTouchEvent(android.view.MotionEvent.obtain(lDown, lDown, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= iSteps; i++) {
			listView.dispatchTouchEvent(android.view.MotionEvent.obtain(lDown, lDown + i * 100, android.view.MotionEvent.ACTION_MOVE, x + dx * i / iSteps, y, 0));
		}
		listView.dispatchTouchEvent(android.view.MotionEvent.obtain(lDown, lDown + iSteps * 100 + 100, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** Clicks a button of MenuActivity and returns the intent it starts. */
	static Intent fromMenu(int iButtonId) {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(iButtonId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/** Builds the screen that the intent names, checking that it is cls, and lays it out. */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	static List<String> texts(ListView listView, int iTextId) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listView.getChildCount(); i++) {
			list.add(((TextView) listView.getChildAt(i).findViewById(iTextId)).getText().toString());
		}
		return list;
	}

	static Intent clickRow(Activity activity, ListView listView, int i) {
		listView.performItemClick(listView.getChildAt(i), i, listView.getItemIdAtPosition(i));
		return shadowOf(activity).getNextStartedActivity();
	}

	static AlertDialog longPress(ListView list, int iPosition) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(iPosition), iPosition, list.getItemIdAtPosition(iPosition));
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps row i twice: the first shows its long description whole, the second two lines again (native text layout). */
	static void assertRowTapExpandsAndCollapses(Activity activity, ListView listView, int i) {
		TextView description = listView.getChildAt(i).findViewById(R.id.DescriptionText);
		tap(listView, i);
		org.junit.Assert.assertTrue(description.getLineCount() > 2);
		org.junit.Assert.assertEquals(description.getLineCount(), description.getMaxLines());
		tap(listView, i);
		org.junit.Assert.assertEquals(2, description.getMaxLines());
	}

	/** Long-presses a row, picks item iChoice of its menu and returns the menu's items. */
	static List<String> longPress(ListView listView, int i, int iChoice) {
		AlertDialog dialog = longPress(listView, i);
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			items.add(item.toString());
		}
		shadowOf(dialog).clickOnItem(iChoice);
		return items;
	}

	/** The options menu as the activity creates and prepares it. */
	static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Reads a page of the stand-in server (the JVM's hosts file points its names at this machine). */
	static String fetch(String strUrl) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
		if (connection.getResponseCode() != 200) {
			return null;
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
