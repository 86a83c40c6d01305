/*
 * Checks the ways an SOS is raised outside the home screen: screen off and on broadcasts handled
 * while PowerButtonSensorService exists, the boot broadcast that starts that service, and
 * accelerometer events fed to SensorListnerService. Broadcasts are delivered by idling the main
 * looper after each one. The tests move the service's static lastTime back by reflection to
 * control how long ago the previous screen event happened. Online, an SOS shows as a started
 * PollService plus the is_sos_raised preference; offline, it shows as a multipart SMS to the LC
 * number.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.service.PollService;
import com.quadalia.fightback.service.PowerButtonSensorService;
import com.quadalia.fightback.service.SensorListnerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SosTriggersTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void alarm() {
		// Alarm media with a 500 ms duration, so ShadowMediaPlayer can prepare the player when an
		// SOS plays the alarm.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.quadalia.wsa.view/2130968576")),
				new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	private void screenToggles(int count) {
		for (int i = 0; i < count; i++) {
			// Starts with SCREEN_OFF and alternates, so a count of 5 sends off, on, off, on, off.
			// Idling after each broadcast delivers it before the next one is sent.
			app.sendBroadcast(new Intent(i % 2 == 0 ? Intent.ACTION_SCREEN_OFF : Intent.ACTION_SCREEN_ON));
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void lastScreenEventSecondsAgo(int seconds) throws Exception {
		// lastTime is a private static field, hence set(null, ...). For seconds = 62, it becomes
		// 62000 ms before now.
		Field last = PowerButtonSensorService.class.getDeclaredField("lastTime");
		last.setAccessible(true);
		last.set(null, new Date(System.currentTimeMillis() - seconds * 1000L));
	}

	@Test
	public void fiveQuickScreenTogglesRaiseAnSosOnline() throws Exception {
		startServer();
		String email = newEmail();
		register("Tara Sen", email, "9877777777", "secret1", "A+", "0", "Goa");
		login(email, "secret1");
		Robolectric.buildService(PowerButtonSensorService.class).create();
		// Drains any earlier PollService start, so the null check below sees only new ones.
		nextService(PollService.class);
		screenToggles(4);
		// Four toggles and then a 62-second gap before the fifth must not raise an SOS. Four more
		// toggles right after must raise one.
		lastScreenEventSecondsAgo(62);
		screenToggles(1);
		assertNull(nextService(PollService.class));
		assertFalse(UtilityClass.getBooleanSharedPreference(app, "is_sos_raised"));
		screenToggles(4);
		assertTrue(nextService(PollService.class) != null);
		assertTrue(UtilityClass.getBooleanSharedPreference(app, "is_sos_raised"));
	}

	@Test
	public void offlineTheSosGoesBySmsToTheLcNumber() throws Exception {
		Field lm = UtilityClass.class.getDeclaredField("lm");
		lm.setAccessible(true);
		lm.set(null, null);
		// These preferences feed the SMS below: the text starts with mob|sos|4242, and it goes to
		// the LC number.
		app.getSharedPreferences("com.quadalia.mitra", 0).edit().putString("USER_ID", "4242").putString("LC", "5550100456").commit();
		giveLocation(12.5, 77.25);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Both are marked
		// disconnected, and then the active network is removed.
		for (int type = 0; type < 2; type++) {
			shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		shadowOf(network).setActiveNetworkInfo(null);
		// Registers an isms binder service so that SmsManager calls have a service to reach under
		// Robolectric.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		Robolectric.buildService(PowerButtonSensorService.class).create();
		// With lastTime 60 s back, five toggles must send the SOS.
		lastScreenEventSecondsAgo(60);
		screenToggles(5);
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
		assertEquals("5550100456", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		// Built from USER_ID 4242 and the fix at 12.5, 77.25. The parts are joined because the
		// message is sent as multipart.
		assertEquals("mob|sos|4242:SOS,inquire location please reply 123(12.5,77.25)",
				String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
	}

	@Test
	public void bootStartsThePowerButtonService() {
		// BOOT_COMPLETED, delivered by idling the main looper, must start
		// PowerButtonSensorService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nextService(PowerButtonSensorService.class) != null);
	}

	@Test
	public void shakeWithXTotalBetween40And50SendsSos() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Robolectric.buildService(SensorListnerService.class).create().startCommand(0, 1);
		// The x values 10 and 35 add up to 45. These two readings must raise one SOS.
		float[][] readings = { { 10, -1, 0 }, { 35, -1, 0 } };
		for (float[] values : readings) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(values).build());
		}
		assertEquals("SOS Sent", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		// A further reading with x = 35 must not show another toast.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 35, -1, 0 }).build());
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
