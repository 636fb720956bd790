/*
 * Robolectric test of the disclaimer screen: ticking the approval box toggles the submit button,
 * and submitting starts MenuActivity and finishes the disclaimer.
 */
package aaos.xlite2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Submit stays disabled until the approval box is ticked, then opens the menu. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	@Test
	public void approvalEnablesSubmitWhichOpensMenu() {
		DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		Button submit = activity.findViewById(R.id.SubmitButton);
		CheckBox approval = activity.findViewById(R.id.ApprovalCheck);

		// Submit starts disabled and each click on the box flips it, so the third click leaves it
		// ticked and submit enabled.
		assertFalse(submit.isEnabled());
		approval.performClick();
		assertTrue(submit.isEnabled());
		approval.performClick();
		assertFalse(submit.isEnabled());
		approval.performClick();
		submit.performClick();

		// The recorded intent names MenuActivity by class name.
		assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
