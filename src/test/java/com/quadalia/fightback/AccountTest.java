/*
 * Drives the account screens under Robolectric: each test builds real activities, clicks their
 * views and checks the next started intent, the latest toast or dialog text. startServer runs
 * before each test. The tests cover the first screen's links and the service it starts,
 * registration with a repeated email, the form's validation messages, password reset,
 * authentication of a returning user, and the help and exit screens. Each test that registers
 * takes a fresh address from newEmail, so earlier accounts don't change the outcome.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalia.fightback.service.PowerButtonSensorService;
import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs before every test, so each test begins after startServer.
	 */
	@Before
	public void server() throws Exception {
		startServer();
	}

	@Test
	public void termsIconsOpenTheirPagesAndPowerButtonServiceStarts() {
		// setup() takes the activity through create, start and resume; the test expects
		// PowerButtonSensorService to be started by then.
		FirstScreenActivity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PowerButtonSensorService.class.getName(), service.getComponent().getClassName());
		first.findViewById(R.id.privacyPolicy).performClick();
		// getNextStartedActivity removes the intent from the queue, so the check after the next
		// click sees only the terms page.
		Intent page = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.mobileapp.example/privacypolicy-ev.php", page.getDataString());
		first.findViewById(R.id.termsCond).performClick();
		assertEquals("https://www.mobileapp.example/termsandconditions-ev.php",
				shadowOf(first).getNextStartedActivity().getDataString());
	}

	/**
	 * Builds a new registration screen with every field valid, so a test can break one field and
	 * expect only that field's message; the email is a parameter so the duplicate case can reuse
	 * one address.
	 */
	private static UserRegistration fillForm(String email) {
		UserRegistration screen = Robolectric.buildActivity(UserRegistration.class).setup().get();
		type(screen, R.id.user_name, "Ravi Kumar");
		type(screen, R.id.country_code, "91");
		type(screen, R.id.mobile_no, "9876543210");
		type(screen, R.id.email_id, email);
		type(screen, R.id.password, "secret1");
		type(screen, R.id.re_password, "secret1");
		type(screen, R.id.address, "2 Lake View");
		type(screen, R.id.city_name, "Pune");
		// Picks by index: 1 and 2 give "O+ve" and "Once/3 months", as the next test checks.
		pick(screen, R.id.bloodGroup, 1);
		pick(screen, R.id.donateFrequency, 2);
		return screen;
	}

	@Test
	public void registerFromLoginScreenThenSameEmailAgain() {
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		assertEquals(UserRegistration.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		String email = newEmail();
		UserRegistration screen = fillForm(email);
		// The pickers write their choice into these EditTexts as text, which is what is compared
		// here.
		assertEquals("O+ve", ((EditText) screen.findViewById(R.id.bloodGroup)).getText().toString());
		assertEquals("Once/3 months", ((EditText) screen.findViewById(R.id.donateFrequency)).getText().toString());
		screen.findViewById(R.id.submit).performClick();
		AlertDialog done = latestDialog();
		assertEquals("You have been registered successfully.", message(done));
		// The login screen starts only once the Ok button of the success dialog is pressed.
		press(done, AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// The same email is submitted again; comparing the new dialog with done rules out reading
		// the earlier success dialog.
		UserRegistration again = fillForm(email);
		again.findViewById(R.id.submit).performClick();
		AlertDialog exists = latestDialog();
		assertTrue(exists != done);
		assertEquals("User exists. Please use different Email Id", message(exists));
		press(exists, AlertDialog.BUTTON_POSITIVE);
		// Dismissing the duplicate message starts no screen, so the user stays on the form.
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void registrationChecksShowTheirMessages() {
		// Each row holds a field id, a bad value and the expected toast: for example, "987654321"
		// has nine digits, one fewer than the valid "9876543210", and "abc" has 3 characters
		// against a minimum of 6.
		Object[][] cases = { { R.id.user_name, "", "Please enter the user name." },
				{ R.id.mobile_no, "987654321", "Please enter a valid mobile number." },
				{ R.id.email_id, "ravi.example.org", "Please enter a valid Email Id." },
				{ R.id.password, "abc", "Password length should not be less than 6 characters." },
				{ R.id.re_password, "secret2", "Password does not match." } };
		for (Object[] c : cases) {
			// Each row gets a new form, so only that row's field is wrong and the toast must name
			// it.
			UserRegistration screen = fillForm(newEmail());
			type(screen, (Integer) c[0], (String) c[1]);
			screen.findViewById(R.id.submit).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void forgotPasswordForRegisteredAndUnknownUsers() throws Exception {
		String email = newEmail();
		register("Asha Rao", email, "9876543210", "secret1", "O+", "3M", "Pune");
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		login.findViewById(R.id.forgot_password).performClick();
		assertEquals(ForgotPassword.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
		// An empty email is refused first, then "asha", which has no @, both with a toast.
		forgot.findViewById(R.id.sumbit).performClick();
		assertEquals("Please enter the Email Id.", ShadowToast.getTextOfLatestToast());
		type(forgot, R.id.emailId, "asha");
		forgot.findViewById(R.id.sumbit).performClick();
		assertEquals("Please enter a valid Email Id.", ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.emailId, email);
		// A registered email with a different mobile number is refused, so both values must match.
		type(forgot, R.id.mobileNo, "9876500000");
		forgot.findViewById(R.id.sumbit).performClick();
		AlertDialog unknown = latestDialog();
		assertEquals("User does not exist. Please enter valid Email Id and Mobile Number.", message(unknown));
		press(unknown, AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(forgot).getNextStartedActivity());

		type(forgot, R.id.mobileNo, "9876543210");
		forgot.findViewById(R.id.sumbit).performClick();
		// The reset answer can arrive later, so the test waits until a dialog other than the
		// earlier refusal exists.
		waitFor(() -> latestDialog() != unknown);
		AlertDialog reset = latestDialog();
		assertEquals("Password reset successfully. New Password has been sent to your registered Email Id.", message(reset));
		press(reset, AlertDialog.BUTTON_POSITIVE);
		assertEquals(LoginScreenActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void returningUserIsAuthenticatedOrSentBackToLogin() throws Exception {
		String email = newEmail();
		register("Asha Rao", email, "9876543210", "secret1", "O+", "3M", "Pune");
		login(email, "secret1");

		FirstScreenActivity first = Robolectric.buildActivity(FirstScreenActivity.class).setup().get();
		// With a stored login, the first screen starts AuthenticationActivity, which in turn
		// starts the home screen.
		assertEquals(AuthenticationActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		assertEquals(HomeScreenActivity.class.getName(), nextStarted(auth).getComponent().getClassName());

		Context app = RuntimeEnvironment.getApplication();
		// Overwrites the stored USER_ID with an id that the test expects to be refused, so
		// authentication fails.
		app.getSharedPreferences("com.quadalia.mitra", 0).edit().putString("USER_ID", "999999").commit();
		AuthenticationActivity refused = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		AlertDialog failure = latestDialog();
		assertEquals("Authentication failure", message(failure));
		// The negative button clears the stored user id and leads back to login, as the next two
		// checks show.
		press(failure, AlertDialog.BUTTON_NEGATIVE);
		assertNull(userId());
		assertEquals(LoginScreenActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpShowsRenderedTextAndExitAsks() {
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		login.findViewById(R.id.help).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		CharSequence text = ((TextView) help.findViewById(R.id.helpTxt)).getText();
		assertTrue(text.toString().startsWith("Send SOS Alert"));
		// Finding at least one span shows the help text keeps its formatting and is not plain
		// text.
		assertTrue(((Spanned) text).getSpans(0, text.length(), Object.class).length > 0);
		help.findViewById(R.id.ok).performClick();
		// Ok closes the help screen by finishing it.
		assertTrue(help.isFinishing());

		login.findViewById(R.id.exitButton).performClick();
		// Exit only asks for confirmation; the dialog is left unanswered.
		assertEquals("Do you want to exit from the app ?", message(latestDialog()));
	}
}
