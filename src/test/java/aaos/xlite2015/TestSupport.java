package aaos.xlite2015;

import static org.robolectric.Shadows.shadowOf;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.mail.MailBody;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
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
		idle();
		android.view.View row = listView.getChildAt(iChild);
		float y = row.getTop() + row.getHeight() / 2f;
		long lDown = android.os.SystemClock.uptimeMillis();
		float x = 10;
		listView.dispatchTouchEvent(android.view.MotionEvent.obtain(lDown, lDown, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		int iSteps = 10;
		for (int i = 1; i <= iSteps; i++) {
			listView.dispatchTouchEvent(android.view.MotionEvent.obtain(lDown, lDown + i * 100, android.view.MotionEvent.ACTION_MOVE, x + dx * i / iSteps, y, 0));
		}
		listView.dispatchTouchEvent(android.view.MotionEvent.obtain(lDown, lDown + iSteps * 100 + 100, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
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
