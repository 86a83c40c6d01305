package com.quadalia.fightback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quadalia.wsa.view.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.AlertServer;

/**
 * What the tests share: the server stand-in, users made on it, waiting for the app's background
 * work, and logging in through the login screen.
 */
public class AppTestSupport {

	private static final AtomicInteger counter = new AtomicInteger();

	public static void startServer() throws Exception {
		AlertServer.start();
	}

	/** A new email address for each call, so tests never meet each other's users. */
	public static String newEmail() {
		return "user" + System.nanoTime() + counter.incrementAndGet() + "@example.org";
	}

	/** A latitude of its own for each call, 0.2 degrees from the last, so tests never share a neighbourhood. */
	public static double newLatitude() {
		return -50 + 0.2 * counter.incrementAndGet();
	}

	/** Registers a user on the stand-in as the registration screen does and returns the reply code. */
	public static String register(String name, String email, String mobile, String password, String bloodGroup,
			String frequency, String city) throws Exception {
		return post("https://www.registration-service.example/service/registration_bs.php", "fullName", name,
				"countryCode", "91", "mobileNumber", mobile, "bloodgrp", URLEncoder.encode(bloodGroup, "UTF-8"),
				"bloodDonationFrequency", frequency, "address", "1 Main Road", "corporateUser", "0", "emailID", email,
				"city", city, "password", password);
	}

	/** The id the stand-in gave a registered user, as its login reply tells it. */
	public static String serverUserId(String email, String password) throws Exception {
		String reply = post("https://www.fightback.example/validatelogin1.php", "email", email, "password", password,
				"defaultflag", "0");
		return reply.replaceAll(".*\"userId\":\"([0-9]+)\".*", "$1");
	}

	/** A location fix from the device's GPS, as the location shadow hands it to the app. */
	public static Location giveLocation(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);
		return fix;
	}

	public static String post(String url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}

	/** Runs the main looper until the condition holds, while the app's background threads work. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until a dialog other than a progress dialog is showing, and returns it. */
	public static AlertDialog latestDialog() {
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
				found[0] = (AlertDialog) dialog;
			}
			return found[0] != null;
		});
		return found[0];
	}

	public static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Taps a picker field and chooses the item at this position from the list it pops up. */
	public static void pick(Activity screen, int field, int position) {
		screen.findViewById(field).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.list)).performItemClick(null, position, position);
	}

	/** Presses a dialog button and lets its handler run. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next service of this class that the app started, skipping the others it started before. */
	public static Intent nextService(Class<?> service) {
		Intent next;
		do {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (next != null && !next.getComponent().getClassName().equals(service.getName()));
		return next;
	}

	/** The next activity the given one started, waiting for it. */
	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in through the login screen and returns the intent that opens the home screen. */
	public static HomeScreenActivity home(String email) {
		return Robolectric.buildActivity(HomeScreenActivity.class, login(email, "secret1")).setup().get();
	}

	public static Intent login(String email, String password) {
		LoginScreenActivity login = Robolectric.buildActivity(LoginScreenActivity.class).setup().get();
		type(login, R.id.userId, email);
		type(login, R.id.password, password);
		login.findViewById(R.id.sumbit).performClick();
		Intent home = nextStarted(login);
		assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
		return home;
	}

	/** Runs the steps while the stand-in gives the app no answer, as when its service can't be reached. */
	public static void whileUnreachable(Runnable steps) {
		outage("1");
		try {
			steps.run();
		} finally {
			outage("0");
		}
	}

	private static void outage(String on) {
		try {
			post("https://www.alert-service.example/desk/outage", "on", on);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the app as on Android 7 and later, where the platform refuses world-readable preferences. */
	public static void onAndroid7() {
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
	}

	/** What the server stand-in's desk holds for the logged-in user's ticket. */
	public static String desk() {
		try {
			return post("https://www.alert-service.example/desk/ticket", "userId", userId());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String userId() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.quadalia.mitra", 0).getString("USER_ID", null);
	}
}
