/*
 * Drives the app's secondary screens under Robolectric against the server started through
 * startServer before each test. Each test clicks views and follows the intents a screen starts,
 * building the next activity or service by hand. Server-side effects are read back through desk,
 * which posts an IMSI to the desk endpoint and returns the reply text. WSADemo.isCancelInProgress,
 * ExitAppDialogActivity.ExitApp and ContactList.mSelectedContacts are statics, so checks on them
 * depend on the order of clicks within a test. Time-driven behaviour is reached by advancing the
 * main looper's clock rather than by sleeping.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.android.fightback.FaceBookConnect;
import com.lorritra.fightback.util.NewUtilityClass;
import com.quadalia.fightback.service.AlertService;
import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * Application context from Robolectric, used to reach the shadowed system services that the
	 * tests configure.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		startServer();
	}

	/**
	 * The cast fails with ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the desk endpoint what it holds for one IMSI. Checked failures are rethrown as
	 * AssertionError, so callers, including the condition lambdas handed to waitFor, need no
	 * throws clause.
	 */
	private static String desk(String imsi) {
		try {
			return post("https://www.alert-service.example/desk/alertManager", "imsi", imsi);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The former main screen on a phone whose SIM has this IMSI, or no SIM for null. */
	private WSADemo wsaDemo(String imsi) {
		// The permission is granted before the activity is built so that WSADemo can read the
		// subscriber id during setup. A null imsi leaves the shadow with no subscriber id.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		// setup() runs create through resume, so whatever WSADemo records at start is in place
		// when this returns.
		return Robolectric.buildActivity(WSADemo.class).setup().get();
	}

	@Test
	public void facebookSignsInAndReturnsOk() throws Exception {
		String email = newEmail();
		register("Uma Das", email, "9888888888", "secret1", "O+", "0", "Agra");
		// login returns the intent that the home screen is started with.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, login(email, "secret1")).setup().get();
		home.findViewById(R.id.facebookView).performClick();
		// FaceBookConnect is started for a result, so its intent is taken from the for-result
		// queue. The same intent is then used to build that screen.
		Intent connect = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(FaceBookConnect.class.getName(), connect.getComponent().getClassName());
		FaceBookConnect facebook = Robolectric.buildActivity(FaceBookConnect.class, connect).setup().get();
		facebook.findViewById(R.id.login_button).performClick();
		// The greeting must name the id that userId reports for the user just registered and
		// logged in.
		assertEquals("Connected as " + userId(), text(facebook, R.id.greeting));
		facebook.finish();
		// An activity's result defaults to RESULT_CANCELED, so RESULT_OK here must have been set
		// by FaceBookConnect itself before finishing.
		assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
	}

	@Test
	public void userSettingsOpensItsScreens() {
		onAndroid7();
		UserSettings settings = Robolectric.buildActivity(UserSettings.class).setup().get();
		// Parallel arrays: the button at index i must open the class at the same index. Each
		// click's intent is consumed before the next click, so the order matters.
		int[] buttons = { R.id.add_con, R.id.help_set, R.id.alert_onfb };
		Class<?>[] opened = { ContactList.class, HelpActivity.class, FaceBookConnect.class };
		for (int i = 0; i < buttons.length; i++) {
			settings.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		// The screen finishes itself after opening the others, which is why a fresh UserSettings
		// is built for the exit and home buttons.
		assertTrue(settings.isFinishing());
		UserSettings again = Robolectric.buildActivity(UserSettings.class).setup().get();
		again.findViewById(R.id.exit_set).performClick();
		assertEquals("Do you want to exit from the app ?", message(latestDialog()));
		// gohome is clicked while the exit dialog is still up, and it must still finish the
		// screen.
		again.findViewById(R.id.gohome).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void formerMainScreenTracksUntilStopped() {
		WSADemo demo = wsaDemo("404450000000001");
		// The subscriber id set on the telephony shadow must reach NewUtilityClass's static getter
		// once WSADemo is set up.
		assertEquals("404450000000001", NewUtilityClass.getmIMSI());
		demo.findViewById(R.id.start_button_main).performClick();
		assertEquals("Stop", text(demo, R.id.start_button_main));
		// Robolectric does not run services that an activity starts, so the service is built by
		// hand from the intent it was started with.
		Intent start = nextService(AlertService.class);
		AlertService service = Robolectric.buildService(AlertService.class, start).create().startCommand(0, 1).get();
		// The latest wake lock created through the shadowed PowerManager is taken to be the
		// service's.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		// Advancing the main looper by 91 minutes runs the service's delayed work. After that, the
		// service must have started the exit prompt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
		Intent prompt = shadowOf(service).getNextStartedActivity();
		assertEquals(ServiceExitPrompt.class.getName(), prompt.getComponent().getClassName());
		ServiceExitPrompt keepOn = Robolectric.buildActivity(ServiceExitPrompt.class, prompt).setup().get();
		assertEquals("Do you want to continue tracking", text(keepOn, R.id.textview2));
		// Choosing to continue finishes the prompt and leaves tracking on, so a further 91 minutes
		// must bring a second prompt.
		keepOn.findViewById(R.id.positive_but).performClick();
		assertTrue(keepOn.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
		ServiceExitPrompt stop = Robolectric.buildActivity(ServiceExitPrompt.class, shadowOf(service).getNextStartedActivity()).setup().get();
		// Declining in the second prompt must both reset the main screen's button to Start and ask
		// the platform to stop AlertService.
		stop.findViewById(R.id.negative_but).performClick();
		assertEquals("Start", text(demo, R.id.start_button_main));
		assertEquals(AlertService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// The stop must also reach the server, where it shows as a STOP status for this IMSI.
		waitFor(() -> desk("404450000000001").contains("\"status\":\"STOP\""));

		// Stopped from the screen before the countdown ends, the service asks nothing later.
		demo.findViewById(R.id.start_button_main).performClick();
		// Robolectric does not destroy a service on stopService, so onDestroy is called by hand
		// after the second click stops tracking. The idle that follows then shows that the pending
		// prompt went away with it.
		AlertService again = Robolectric.buildService(AlertService.class, nextService(AlertService.class)).create().startCommand(0, 1).get();
		demo.findViewById(R.id.start_button_main).performClick();
		again.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(91));
		// getNextStartedActivity returns null when nothing has been started since the last read.
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void panicCountdownSendsTheAlertAndCancelAlertClosesIt() {
		WSADemo demo = wsaDemo("404450000000002");
		// This dialog is built before any location is given. Its cancel button must return
		// RESULT_CANCELED and close the dialog.
		AlertDialogActivity cancelled = Robolectric.buildActivity(AlertDialogActivity.class).setup().get();
		cancelled.findViewById(R.id.cancel_button).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());

		// A fix is given before the countdown screen is built, so the alert sent below carries
		// these coordinates.
		giveLocation(18.5204, 73.8567);
		AlertDialogActivity countdown = Robolectric.buildActivity(AlertDialogActivity.class).setup().get();
		// Seven seconds of looper time let the countdown run out. The cancelalertset preference
		// reading "1" is what the test waits on before it checks the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		waitFor(() -> "1".equals(NewUtilityClass.getUtilsReference().getStringSharedPrefs(countdown, "cancelalertset")));
		// The first argument is the assertion message, so a failure prints what the server held.
		assertTrue(desk("404450000000002"), desk("404450000000002").contains("\"alert\":\"18.5204,73.8567\""));
		giveLocation(19.0760, 72.8777);
		Robolectric.buildActivity(AlertDialogActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The expected text drops the trailing zero: 19.0760 is the double 19.076, so it appears
		// as "19.076", while 72.8777 keeps all its digits.
		waitFor(() -> desk("404450000000002").contains("\"alert\":\"19.076,72.8777\""));

		demo.findViewById(R.id.cancel_alert).performClick();
		// The flag is static on WSADemo and is set as soon as cancel is clicked, before the user
		// has confirmed anything.
		assertTrue(WSADemo.isCancelInProgress);
		Intent ask = shadowOf(demo).getNextStartedActivityForResult().intent;
		// The request code travels in the CancelAlert extra. The same intent is reused for every
		// confirmation dialog built below.
		assertEquals(2304, ask.getIntExtra("CancelAlert", -1));
		CancelAlertDialogActivity no = Robolectric.buildActivity(CancelAlertDialogActivity.class, ask).setup().get();
		no.findViewById(R.id.negative_but).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		// Saying no leaves the flag set; only a confirmed cancel clears it.
		assertTrue(WSADemo.isCancelInProgress);

		CancelAlertDialogActivity yes = Robolectric.buildActivity(CancelAlertDialogActivity.class, ask).setup().get();
		yes.findViewById(R.id.positive_but).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
		// After a confirmed cancel the flag clears, and the server then holds the string null as
		// the alert.
		waitFor(() -> !WSADemo.isCancelInProgress);
		assertTrue(desk("404450000000002"), desk("404450000000002").contains("\"alert\":\"null\""));

		CancelAlertDialogActivity again = Robolectric.buildActivity(CancelAlertDialogActivity.class, ask).setup().get();
		again.findViewById(R.id.positive_but).performClick();
		// Confirming a second time, after the alert is already cancelled, must produce the retry
		// toast rather than success.
		waitFor(() -> "No Response from Server, Please try again".equals(ShadowToast.getTextOfLatestToast()));

		CancelAlertDialogActivity unreachable = Robolectric.buildActivity(CancelAlertDialogActivity.class, ask).setup().get();
		// With the server unreachable, the same confirmation gives a different toast, so the two
		// failure paths can be told apart.
		whileUnreachable(() -> {
			unreachable.findViewById(R.id.positive_but).performClick();
			waitFor(() -> "There is no reponse from server, Please try again later".equals(ShadowToast.getTextOfLatestToast()));
		});
	}

	@Test
	public void networkChecksEndWithoutANetworkOrAScreen() throws Exception {
		wsaDemo("404450000000003");
		NewUtilityClass utility = NewUtilityClass.getUtilsReference();
		// With no active network, both requests below must come back empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String[] replies = new String[2];
		Thread gets = new Thread(() -> {
			try {
				replies[0] = utility.getData("https://www.safety-alerts.example:8080/am2/AppStatusUpdate", null);
				replies[1] = utility.getDataTwice("https://www.safety-alerts.example:8080/am2/AppStatusUpdate", null);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The requests run on a daemon thread that is joined for at most five seconds. A hanging
		// request then fails the assertion instead of blocking the test run or JVM exit.
		gets.setDaemon(true);
		gets.start();
		gets.join(5000);
		assertFalse(gets.isAlive());
		// Concatenation also catches null: a null reply would make the joined text contain "null",
		// so both replies must be the empty string.
		assertEquals("", replies[0] + replies[1]);

		// With no current activity, the check must still work and report 0 for no connection.
		utility.setCurrentActivity(null);
		assertEquals(0, utility.isNetworkConnectionAvailable());

		// startOperations must register at least one listener on the shadowed LocationManager.
		utility.startOperations(app);
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		waitFor(() -> !shadowOf(location).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void panicAlertWithoutSimShowsTheRefusal() {
		wsaDemo(null);
		AlertDialogActivity countdown = Robolectric.buildActivity(AlertDialogActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The one-element array lets the lambda, which can only capture effectively final locals,
		// store the intent it finds.
		Intent[] shown = new Intent[1];
		waitFor(() -> (shown[0] = shadowOf(countdown).getNextStartedActivity()) != null);
		assertEquals(CommonDialogActivity.class.getName(), shown[0].getComponent().getClassName());
		// The refusal shown for a phone with no subscriber id carries the imsi_auth_msg string in
		// its desc extra.
		assertEquals(app.getString(R.string.imsi_auth_msg), shown[0].getStringExtra("desc"));
	}

	@Test
	public void smallDialogs() {
		// putExtra returns the same Intent, so adding isNegativeButton below changes this object.
		// The plain dialog has already been built without that extra.
		Intent common = new Intent(app, CommonDialogActivity.class).putExtra("desc", "Network is not available");
		CommonDialogActivity plain = Robolectric.buildActivity(CommonDialogActivity.class, common).setup().get();
		assertEquals("Network is not available", text(plain, R.id.textview2));
		// Without isNegativeButton, only the positive button is shown.
		assertEquals(View.GONE, plain.findViewById(R.id.negative_but).getVisibility());
		plain.findViewById(R.id.positive_but).performClick();
		assertTrue(plain.isFinishing());
		CommonDialogActivity both = Robolectric.buildActivity(CommonDialogActivity.class, common.putExtra("isNegativeButton", true))
				.setup().get();
		assertEquals(View.VISIBLE, both.findViewById(R.id.negative_but).getVisibility());

		ExitAppDialogActivity exit = Robolectric.buildActivity(ExitAppDialogActivity.class).setup().get();
		exit.findViewById(R.id.positive_but).performClick();
		// ExitApp is a static int that reads 1 after the positive button.
		assertEquals(1, ExitAppDialogActivity.ExitApp);
		ContactList.mSelectedContacts = new ParcelableContactList();
		ContactList.mSelectedContacts.add(new Contacts());
		// Building a new exit dialog resets ExitApp to 0. The contact list set just above is what
		// the negative button must then drop.
		ExitAppDialogActivity stay = Robolectric.buildActivity(ExitAppDialogActivity.class).setup().get();
		assertEquals(0, ExitAppDialogActivity.ExitApp);
		stay.findViewById(R.id.negative_but).performClick();
		// Declining the exit sets the static selection to null.
		assertEquals(null, ContactList.mSelectedContacts);

		Intent help = new Intent(app, HelpDialogActivity.class).putExtra("HelpText", "Hold SOS to send an alert");
		HelpDialogActivity dialog = Robolectric.buildActivity(HelpDialogActivity.class, help).setup().get();
		assertEquals("Hold SOS to send an alert", text(dialog, R.id.helpTxt));
		// The image view acts as the dialog's close control.
		dialog.findViewById(R.id.image).performClick();
		assertTrue(dialog.isFinishing());
	}
}
