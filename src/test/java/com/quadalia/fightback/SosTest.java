/*
 * Exercises the SOS path from the home screen. Pressing SOS starts PanicAlertActivity; its
 * countdown runs out on the main looper, the alarm plays and PollService is started, which the
 * test builds itself because Robolectric runs no started services. Location fixes from
 * giveLocation, audio files written to external storage and the ticket state are then checked on
 * the server through desk. Each test's set-up registers a fresh user, sets a CDMA cell location,
 * registers the alarm media with ShadowMediaPlayer and registers storage stats, all before any SOS
 * is raised. When an alert ends, the is_sos_raised preference, the SOS button's enabled state and
 * the cancel button's visibility must all reset.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorritra.fightback.util.OtherAlerts;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.LocationUtils.TrackLocationListener;
import com.quadalia.fightback.service.PollService;
import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SosTest {

	/**
	 * A fresh address per test, so each registration makes a new user.
	 */
	private String email;
	/**
	 * Base latitude for the tests; walk steps north from it.
	 */
	private double lat;
	/**
	 * Static so that the create listener set in set-up can hand the player to the static raiseSos.
	 */
	private static MediaPlayer alarm;

	@Before
	public void loggedIn() throws Exception {
		startServer();
		email = newEmail();
		register("Sara Paul", email, "9866666666", "secret1", "O-", "0", "Kochi");
		// south and west of 0,0, on a CDMA network
		lat = -20 + newLatitude() / 10;
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setCellLocation(new CdmaCellLocation());
		// ShadowMediaPlayer needs media info for a data source before a player on it can be
		// prepared. This entry gives the alarm 60000 ms, so it is still playing when raiseSos
		// checks it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://com.quadalia.wsa.view/2130968576")), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> alarm = player);
		// External storage reports 100000 blocks, with 50000 free and 50000 available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
	}

	/** Presses SOS on the home screen and lets the countdown run out. */
	private static PollService raiseSos(HomeScreenActivity home) {
		home.findViewById(R.id.push_button).performClick();
		// The raised mark is stored as soon as SOS is pressed, before the countdown screen is even
		// built.
		assertTrue(UtilityClass.getBooleanSharedPreference(home, "is_sos_raised"));
		Intent panic = shadowOf(home).getNextStartedActivity();
		assertEquals("sos", panic.getStringExtra("request"));
		PanicAlertActivity countdown = Robolectric.buildActivity(PanicAlertActivity.class, panic).setup().get();
		// One second in, the timer reads 4. Six more seconds run it out, finish the screen and
		// leave the alarm playing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("4", ((TextView) countdown.findViewById(R.id.timer_text)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(countdown.isFinishing());
		assertTrue(alarm.isPlaying());
		// The extra second of looper time lets work posted by the service on start run before it
		// is returned.
		PollService poll = Robolectric.buildService(PollService.class, nextService(PollService.class)).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return poll;
	}

	/** Fifteen location fixes a second apart, a few metres from each other. */
	private void walk() {
		// Latitude rises 0.0001 degrees per fix, about 11 m. Each 1.1 s idle puts a little over a
		// second of clock time between fixes.
		for (int i = 0; i < 15; i++) {
			giveLocation(lat + 0.0001 * i, -43.18);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		}
	}

	@Test
	public void sosSharesLocationAndAudioUntilTheTicketCloses() throws Exception {
		// One fix before SOS, so the alert is raised with a single location.
		giveLocation(lat, -43.18);
		HomeScreenActivity home = home(email);
		PollService poll = raiseSos(home);
		Button cancel = (Button) home.findViewById(R.id.cancel_alert);
		waitFor(() -> cancel.getVisibility() == View.VISIBLE);
		assertFalse(home.findViewById(R.id.push_button).isEnabled());
		// The server record must show an open alert of type 1 with exactly that one location so
		// far.
		assertTrue(desk(), desk().startsWith("{\"alerttype\":1,\"open\":true,\"locations\":1,"));

		// A file written into this directory must be picked up and uploaded to the server.
		File chunks = new File(Environment.getExternalStorageDirectory(), "FightBackAudioRecorder");
		waitFor(chunks::isDirectory);
		Files.write(new File(chunks, "1.mp4").toPath(), new byte[] { 1, 2, 3 });
		// The upload is waited on in real time, up to 30 s in 200 ms sleeps. The assert after the
		// loop prints the server text if the upload never arrives.
		long end = System.currentTimeMillis() + 30000;
		while (!desk().contains("\"uploads\":1") && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertTrue(desk(), desk().contains("\"uploads\":1"));

		walk();
		// One location from the raise plus 15 from walk gives 16.
		waitFor(() -> desk().contains("\"locations\":16"));

		post("https://www.alert-service.example/desk/closeTicket", "userId", userId());
		// This walk advances the clock and feeds more fixes. By its end, the closed-ticket dialog
		// must be up and PollService must have stopped itself.
		walk();
		AlertDialog closed = latestDialog();
		assertEquals("Ticket has been closed", message(closed).trim());
		assertTrue(shadowOf(poll).isStoppedBySelf());
		// Acknowledging the dialog restores the SOS button, hides cancel and clears the raised
		// mark.
		press(closed, AlertDialog.BUTTON_POSITIVE);
		assertTrue(home.findViewById(R.id.push_button).isEnabled());
		assertEquals(View.GONE, cancel.getVisibility());
		assertFalse(UtilityClass.getBooleanSharedPreference(home, "is_sos_raised"));
	}

	@Test
	public void alertTheServerRefusesIsSaid() throws Exception {
		giveLocation(lat, -43.18);
		HomeScreenActivity home = home(email);
		// Overwriting the stored user id with one the server does not know makes it refuse the
		// alert.
		home.getSharedPreferences("com.quadalia.mitra", 0).edit().putString("USER_ID", "999999").commit();
		raiseSos(home);
		AlertDialog refused = latestDialog();
		assertEquals("Alert is not raised. Please try after some time", message(refused).trim());
		press(refused, AlertDialog.BUTTON_POSITIVE);
		// A half-second real sleep and an idle let pending dismissals run before every dialog
		// shown so far is checked to be hidden.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void sosPressedOfflineCanBePressedOnceOnline() {
		HomeScreenActivity home = home(email);
		ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network info can be restored after going offline.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		home.findViewById(R.id.push_button).performClick();
		assertEquals("Network not available. Please enable and try again later.", message(latestDialog()));
		shadowOf(network).setActiveNetworkInfo(online);
		// The offline press only showed a dialog, so once the network is back a second press must
		// go straight to the countdown.
		home.findViewById(R.id.push_button).performClick();
		assertEquals(PanicAlertActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void countdownCancelClearsTheRaisedMark() {
		HomeScreenActivity home = home(email);
		home.findViewById(R.id.push_button).performClick();
		PanicAlertActivity countdown = Robolectric.buildActivity(PanicAlertActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// Cancelled at once. Seven seconds later, past where the countdown would have ended, no
		// PollService may have been started.
		countdown.findViewById(R.id.cancel_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertTrue(countdown.isFinishing());
		assertFalse(UtilityClass.getBooleanSharedPreference(home, "is_sos_raised"));
		assertEquals(null, nextService(PollService.class));
	}

	@Test
	public void countdownCancelledAfterARotationRaisesNoSos() {
		HomeScreenActivity home = home(email);
		home.findViewById(R.id.push_button).performClick();
		ActivityController<PanicAlertActivity> countdown = Robolectric
				.buildActivity(PanicAlertActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds into the countdown, the activity is recreated as on rotation and cancel is
		// pressed on the new instance. No SOS may follow from the countdown begun before
		// recreation.
		countdown.recreate();
		countdown.get().findViewById(R.id.cancel_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(null, nextService(PollService.class));
		assertFalse(UtilityClass.getBooleanSharedPreference(home, "is_sos_raised"));
	}

	@Test
	public void pollServiceStoppedFromOutsideStopsTracking() {
		giveLocation(lat, -43.18);
		PollService poll = raiseSos(home(email));
		LocationManager location = (LocationManager) poll.getSystemService(Context.LOCATION_SERVICE);
		// While tracking, PollService has a TrackLocationListener registered; destroying the
		// service from outside must remove it.
		assertTrue(shadowOf(location).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof TrackLocationListener));
		poll.onDestroy();
		assertFalse(shadowOf(location).getLocationUpdateListeners().stream().anyMatch(l -> l instanceof TrackLocationListener));
	}

	@Test
	public void cancelWithThePinSavedBySetYourPin() {
		giveLocation(lat, -43.18);
		HomeScreenActivity home = home(email);
		SetYourPin setPin = Robolectric.buildActivity(SetYourPin.class).setup().get();
		type(setPin, R.id.enterPin, "2468");
		setPin.findViewById(R.id.savePin).performClick();
		// The PIN 2468 saved here is the one that the cancel flow below must accept.
		assertEquals("Pin has been saved successfully.", message(latestDialog()));
		PollService poll = raiseSos(home);
		Button cancel = (Button) home.findViewById(R.id.cancel_alert);
		waitFor(() -> cancel.getVisibility() == View.VISIBLE);

		View pinLayout = home.findViewById(R.id.pinLayout);
		// Cancel opens the PIN entry instead of stopping the alert.
		cancel.performClick();
		assertEquals(View.VISIBLE, pinLayout.getVisibility());
		home.findViewById(R.id.enterPinButton).performClick();
		// An empty field gives the length toast. A wrong four-digit PIN gives the invalid toast,
		// hides the entry and keeps cancel available.
		assertEquals("Please enter 4 Digit PIN.", ShadowToast.getTextOfLatestToast());
		type(home, R.id.enterPin, "1357");
		home.findViewById(R.id.enterPinButton).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Entered PIN is not valid"));
		assertEquals(View.VISIBLE, cancel.getVisibility());
		assertEquals(View.GONE, pinLayout.getVisibility());

		cancel.performClick();
		type(home, R.id.enterPin, "2468");
		home.findViewById(R.id.enterPinButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The correct PIN must make PollService stop itself and restore the home screen's buttons.
		assertTrue(shadowOf(poll).isStoppedBySelf());
		assertTrue(home.findViewById(R.id.push_button).isEnabled());
		assertEquals(View.GONE, cancel.getVisibility());
	}

	@Test
	public void otherAlertTypesAreListedAndSent() {
		// With the shared OtherAlerts list emptied, the type screen hides its relative layout.
		OtherAlerts.getInstance().getOtherAlertList().clear();
		AlertTypeActivty none = Robolectric.buildActivity(AlertTypeActivty.class).setup().get();
		assertEquals(View.GONE, none.findViewById(R.id.relative).getVisibility());
		// Once the home screen is up, the list holds the three types checked below.
		HomeScreenActivity home = home(email);
		home.findViewById(R.id.otherAlertView).performClick();
		assertEquals(OtherAlertActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		AlertTypeActivty types = Robolectric.buildActivity(AlertTypeActivty.class).setup().get();
		String[] labels = { "Medical", "Road Side Assistance", "Other" };
		for (int i = 0; i < labels.length; i++) {
			// Relies on radio_1 to radio_3 being consecutive ids; for example, i = 2 picks radio_1
			// + 2, the third button.
			RadioButton radio = (RadioButton) types.findViewById(R.id.radio_1 + i);
			assertEquals(View.VISIBLE, radio.getVisibility());
			assertEquals(labels[i], radio.getText().toString());
		}
		// Only three types exist, so the fourth button stays hidden.
		assertEquals(View.GONE, types.findViewById(R.id.radio_4).getVisibility());
		types.findViewById(R.id.send).performClick();
		assertEquals("Please Select an Alert Type", message(latestDialog()));

		((RadioButton) types.findViewById(R.id.radio_1)).setChecked(true);
		types.findViewById(R.id.send).performClick();
		waitFor(() -> "Alert has been sent".equals(message(latestDialog())));
		// The alert is recorded on the server as type 2, unlike the SOS alert, which is type 1.
		assertTrue(desk(), desk().startsWith("{\"alerttype\":2,\"open\":true"));

		// With the server unreachable, the same send must show the not-raised dialog.
		whileUnreachable(() -> {
			types.findViewById(R.id.send).performClick();
			waitFor(() -> message(latestDialog()).startsWith("Alert is not raised."));
		});
	}
}
