/*
 * Drives the log-in screen under Robolectric and checks what lands in the config table and which
 * screen starts next. setUp runs before every test and keeps the database handle from TestSupport,
 * and all config reads and writes go through it. The submit helper builds a fresh LoginActivity,
 * fills both fields and clicks submit. Tests then inspect the next started intent, the latest
 * dialog or the stored values. One test chains log-in, disclaimer and menu to check that the first
 * download happens once. Another runs a log-in on a worker thread after three failed posts.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import aaos.xlite2015.db.DBAccessor;
import aaos.xlite2015.util.Utility;
import aaos.xlite2015.web.WebClient;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log-in against the sign-in server and the first-time download that follows it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Handle used for every config read and write in these tests; taken again in each setUp.
	 */
	private DBAccessor m_DB;

	@Before
	public void setUp() throws Exception {
		// The reset comes before db(), so the handle taken next is the one in use after the reset.
		TestSupport.resetSingletons();
		m_DB = TestSupport.db();
	}

	/**
	 * Builds a new activity on each call, so a test can submit twice and compare dialogs across
	 * two screens. The returned activity lets callers read the intent it started, which is null
	 * when nothing was started.
	 */
	private LoginActivity submit(String strUsername, String strPassword) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.UsernameEdit)).setText(strUsername);
		((EditText) activity.findViewById(R.id.PasswordEdit)).setText(strPassword);
		activity.findViewById(R.id.SubmitButton).performClick();
		return activity;
	}

	@Test
	public void loginThenDisclaimerThenFirstMenuDownloadsDataOnce() throws Exception {
		LoginActivity login = submit("surgeon", "2015");
		assertEquals("surgeon", Utility.getConfigValue(m_DB, "username"));
		assertEquals("2015", Utility.getConfigValue(m_DB, "password"));
		// The disclaimer is built from the exact intent the log-in screen started, so any extras
		// put on it reach the disclaimer.
		DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		disclaimer.findViewById(R.id.ApprovalCheck).performClick();
		disclaimer.findViewById(R.id.SubmitButton).performClick();
		// This intent is kept because a second menu is built from it below.
		Intent menuIntent = shadowOf(disclaimer).getNextStartedActivity();

		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
		// The menu is only built, not clicked, before the wait for the "Completed" dialog, so the
		// download starts on creation. The asserts below read the data after that dialog.
		TestSupport.awaitDialog("Completed");
		assertEquals(2, Utility.getConfigValue(m_DB, "firsttime"));
		// The download must move last_update off the value it is compared with here.
		assertNotEquals("2011-01-01 00:00:00", Utility.getConfigValue(m_DB, "last_update"));
		menu.findViewById(R.id.CPTCodeButton).performClick();
		CPTCodeActivity codes = Robolectric.buildActivity(CPTCodeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		assertEquals(7, ((ListView) codes.findViewById(R.id.CodeList)).getCount());
		assertEquals(23, TestSupport.count("icd_codes", ""));
		assertEquals(62, TestSupport.count("icd10_codes", ""));

		// A second menu built from the same intent must leave the latest dialog the same object,
		// which shows that no second download ran.
		AlertDialog completed = TestSupport.latestDialog();
		Robolectric.buildActivity(MenuActivity.class, menuIntent).setup();
		TestSupport.idle();
		assertEquals(completed, TestSupport.latestDialog());
	}

	/** Answers other than 200 give their connection back, so a later log-in still reaches the server. */
	@Test
	public void loginStillReachesServerAfterFailedAnswers() throws Exception {
		// One shared client serves the three failing posts and the log-in, so a connection kept by
		// a failed answer would still be held when the log-in runs.
		final WebClient webClient = WebClient.getInstace();
		// Runs off the test thread and is awaited with a 20-second limit, so a client stuck
		// waiting for a connection fails the test instead of hanging it.
		Future<Integer> login = Executors.newSingleThreadExecutor().submit(() -> {
			for (int i = 0; i < 3; i++) {
				assertNull(webClient.postMethod("https://api.service.example/users/none", new ArrayList<NameValuePair>(), 3000));
			}
			return Utility.login(webClient, "surgeon", "2015");
		});
		// Utility.login returning 0 is what the test takes as reaching the server and logging in.
		assertEquals(Integer.valueOf(0), login.get(20, TimeUnit.SECONDS));
	}

	@Test
	public void wrongPasswordIsRefusedAndEmptyFieldDoesNothing() {
		LoginActivity activity = submit("surgeon", "1999");
		assertEquals("Login was unsuccessful.", TestSupport.latestDialogTitle());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused log-in stores nothing, so username stays null and the info text still shows
		// the notes.
		assertNull(Utility.getConfigValue(m_DB, "username"));
		assertEquals(LoginActivity.LOGIN_NOTES, ((TextView) activity.findViewById(R.id.InfoText)).getText().toString());

		// After the submit with an empty password, no activity starts and the latest dialog is
		// still the refusal from the first submit, so the empty field raised no dialog.
		AlertDialog refused = TestSupport.latestDialog();
		activity = submit("surgeon", "");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(refused, TestSupport.latestDialog());
	}

	@Test
	public void storedCredentialsGoOnWithoutTheServer() {
		// With both values stored before the screen is built, the info text is empty and submit
		// goes to the disclaimer, although these are not the credentials the other tests log in
		// with.
		Utility.setConfigValue(m_DB, "username", "nobody");
		Utility.setConfigValue(m_DB, "password", "1");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((TextView) activity.findViewById(R.id.InfoText)).getText().toString());
		activity.findViewById(R.id.SubmitButton).performClick();

		assertEquals(DisclaimerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
