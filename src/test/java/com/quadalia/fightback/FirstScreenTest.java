/*
 * Checks the app's entry point: the launcher intent for the package resolves to
 * FirstScreenActivity, agreeing starts LoginScreenActivity and finishes the screen, and
 * disagreeing finishes it too. A second instance is built for the disagree case, since the first
 * has already finished.
 */
package com.quadalia.fightback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.quadalia.wsa.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

	@Test
	public void launcherOpensTermsAndAgreeLeadsToLogin() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.quadalia.wsa.view");
		// Resolution goes through the package manager, so this checks the manifest's launcher
		// intent filter rather than any activity code.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(FirstScreenActivity.class.getName(), info.activityInfo.name);

		FirstScreenActivity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
		first.findViewById(R.id.agree).performClick();
		Intent next = Shadows.shadowOf(first).getNextStartedActivity();
		assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());

		FirstScreenActivity other = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
		other.findViewById(R.id.disagree).performClick();
		assertTrue(other.isFinishing());
	}
}
