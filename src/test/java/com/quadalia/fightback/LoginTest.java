/*
 * Covers the login screen: a successful login against the server, a wrong password, and the checks
 * made on the input before any request goes out. After a success it inspects what login leaves
 * behind: values in the com.quadalia.mitra preferences, the alert list, the started sensor service
 * and a registration id that is filled in later.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lorritra.fightback.util.OtherAlerts;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.service.SensorListnerService;
import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void server() throws Exception {
		startServer();
	}

	@Test
	public void registeredUserLogsInToHomeScreen() throws Exception {
		String email = newEmail();
		// The test expects registration to reply with the code 0 for a new user.
		assertEquals("0", register("Asha Rao", email, "9876543210", "secret1", "O+", "3M", "Pune"));
		login(email, "secret1");

		Context app = RuntimeEnvironment.getApplication();
		String id = userId();
		assertNotNull(id);
		// The default of -1 makes a missing STATUS key fail the check rather than pass unnoticed.
		assertEquals(1, app.getSharedPreferences("com.quadalia.mitra", 0).getInt("STATUS", -1));
		assertEquals(id, UtilityClass.getLoginUserId(app));
		assertEquals("5550100456", app.getSharedPreferences("com.quadalia.mitra", 0).getString("LC", null));
		assertEquals("Medical", OtherAlerts.getInstance().getOtherAlertList().get(1).getAlert());
		// The sensor service is expected to be the first service started after login.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SensorListnerService.class.getName(), service.getComponent().getClassName());
		// The registration id is stored some time after login, so the test waits until it is
		// non-empty.
		waitFor(() -> !UtilityClass.getSharedPreference(app, "Stored Registration ID").isEmpty());
	}

	@Test
	public void wrongPasswordShowsItsMessage() throws Exception {
		String email = newEmail();
		register("Asha Rao", email, "9876543210", "secret1", "O+", "3M", "Pune");
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		type(login, R.id.userId, email);
		type(login, R.id.password, "secret2");
		login.findViewById(R.id.sumbit).performClick();
		assertEquals("The username, password combination you entered is incorrect. Please try again.",
				message(latestDialog()));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void checksShowTheirToasts() {
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		// Each case trips one check: empty fields, a malformed email, a space in the password, and
		// a password under six characters; since none of them gets past its check, no activity is
		// started.
		String[][] cases = { { "", "", "Please enter all details." }, { "not-an-email", "secret1", "Please enter a valid Email Id." },
				{ "a@example.org", "sec ret1", "Spaces are not allowed in the password." },
				{ "a@example.org", "abc", "Password should contain minimum 6 characters." } };
		for (String[] c : cases) {
			type(login, R.id.userId, c[0]);
			type(login, R.id.password, c[1]);
			login.findViewById(R.id.sumbit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
