/*
 * Runs a timed SOS sequence from the moment it is constructed. The constructor reads the user id
 * and the stored LC number, marks SMS sending active, and posts a runnable that starts location
 * updates and schedules a Timer task. Each timer run sends an SMS with the current and last known
 * locations, up to six in all, and then cancels itself and stops updates. While sending is still
 * active and a network is present, a run also starts PollService and broadcasts a panic alert,
 * unless the service is already running. The static flags are shared with other code, and setting
 * cancelSmsSending ends the sequence at the next run.
 */
package com.quadalia.fightback.LocationUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.constants.SosFlags;
import com.quadalia.fightback.service.PollService;

import java.util.Timer;
import java.util.TimerTask;

public class PositionProvider {
	// Written by location updates on the main thread, read by the SMS timer's thread.
	private volatile Location current_location = null;
	/**
	 * Set once, from UtilityClass, when location updates start.
	 */
	private Location last_known_location = null;
	public static boolean isSMSSosSending = false;
	public static boolean cancelSmsSending = false;
	private Context mcontext;
	private Handler hanlder;
	private LocationManager locationManager;
	private String userid;
	/**
	 * Number of SOS SMS sent so far, read and written only by the timer task.
	 */
	private int sendSmsCount = 0;
	/**
	 * Milliseconds between timer runs (180 000 ms = 180 s).
	 */
	private long time_interval = 180000;
	private String LC_NUMBER = "";

	public PositionProvider(Context context) {
		// Cleared so that a cancel from an earlier sequence does not stop this one at its first
		// run.
		cancelSmsSending = false;
		this.mcontext = context;
		locationManager = (LocationManager) mcontext
				.getSystemService(Context.LOCATION_SERVICE);
		// A Handler built with no Looper argument binds to the constructing thread's Looper, so
		// the constructor must run on a thread that has one. Even with a delay of 0 the runnable
		// runs later, after userid and LC_NUMBER below are set.
		hanlder = new Handler();
		hanlder.postDelayed(backgroundLocRunnable, 0);
		userid = UtilityClass.getUserId(context);
		isSMSSosSending = true;
		LC_NUMBER = getLCPref(mcontext);
	}

	// Starts location updates and schedules the SOS SMS task every 180 seconds.

	private Runnable backgroundLocRunnable = new Runnable() {
		@Override
		public void run() {

			startLocationUpdate();
			SosSmsTimerTask smsScheduler = new SosSmsTimerTask();
			Timer myTimer = new Timer();
			// The first run is immediate, on the Timer's own thread, and later runs follow every
			// time_interval ms.
			myTimer.schedule(smsScheduler, 0, time_interval);

		}
	};

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			current_location = location;
			Log.i("MITRA", "PositionProvider onLocationChanged");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public void startLocationUpdate() {

		Log.e("MITRA", "startLocationUpdate");
		Criteria critera = new Criteria();
		critera.setAccuracy(1);

		final String bestProvider = locationManager.getBestProvider(critera,
				true);
		Log.e("MITRA", " bestProvider " + bestProvider);

		// Accepts a provider only when it is neither null nor the literal text "null" in any
		// letter case.
		if (bestProvider != null
				&& !(bestProvider != null && bestProvider
						.equalsIgnoreCase("null"))) {

			// Minimum interval 10 ms and minimum distance 1000 m, so after the first fix a new
			// update comes only after about a kilometre of movement.
			locationManager.requestLocationUpdates(bestProvider, 10L, 1000.0f,
					locationListener);

			last_known_location = UtilityClass.getCurrentLocation(mcontext);
		}
	}

	public void stopLocationUpdate() {
		Log.e("MITRA", "stopLocationUpdate");

		// Both static flags are cleared, so isSendingSms() reports false and a later cancel
		// request starts out unset.
		cancelSmsSending = false;
		isSMSSosSending = false; // after cancelling set as false as the process
									// is stoped.
		locationManager.removeUpdates(locationListener);

		Log.e("Power Button Click tag", "Positionprovider , stopLocationUpdate"
				+ isSMSSosSending);
		UtilityClass
				.writeLogsInExternalStorage("Positionprovider , stopLocationUpdate"
						+ isSMSSosSending);
	}

	public Location getCurrentLocation() {
		return current_location;
	}

	public Location getLastKnownLocation() {
		return last_known_location;
	}

	public boolean isSendingSms() {
		return isSMSSosSending;

	}

	/**
	 * Runs on the Timer thread, so location values come from the volatile field written by the
	 * listener.
	 */
	class SosSmsTimerTask extends TimerTask {
		// run is a abstract method that defines task performed at scheduled
		// time.
		public void run() {
			Log.w("MITRA", "SosSmsTimerTask");
			int network_check = UtilityClass.checkNetwork(mcontext);

			// Counts 0 through 5 pass, so six SMS go out, at 0, 180, 360, 540, 720 and 900 s, and
			// the run at 1080 s takes the else branch.
			if (sendSmsCount <= 5 && !cancelSmsSending) {
				Log.w("MITRA", "sendSmsCount if ");
				// The count is passed before it is incremented, so the first SMS receives 0.
				UtilityClass.sendSMSMessage(mcontext,
						PositionProvider.this.getCurrentLocation(),
						PositionProvider.this.getLastKnownLocation(),
						sendSmsCount, userid , LC_NUMBER);
				sendSmsCount++;

				Log.e("Power Button Click tag",
						"PositionProvider SosSmsTimerTask" + sendSmsCount);
				UtilityClass
						.writeLogsInExternalStorage("PositionProvider SosSmsTimerTask"
								+ sendSmsCount);

			} else {
				Log.w("MITRA", "sendSmsCount else ");
				// cancel() stops only this task's future runs; stopLocationUpdate then clears
				// isSMSSosSending, which the check below reads.
				cancel();
				Log.e("Power Button Click tag","PositionProvider SosSmsTimerTasksms sending closed");
				UtilityClass.writeLogsInExternalStorage("PositionProvider SosSmsTimerTasksms sending closed");
				stopLocationUpdate();
			}

			// Uses the network state read at the start of this run. A pass that has just stopped
			// the SMS SOS, cancelled or finished, starts no alert.
			if (network_check != 0 && isSMSSosSending) {
				Log.w("MITRA", "network_check if ");
				// start the Poll only if it is not running.

				if (!UtilityClass.isPollServiceRunning(mcontext)	&& UtilityClass.hasUserId(mcontext)) {

					// The SOS alert type and first-send flag are written to the shared SosFlags
					// singleton before the service is started.
					SosFlags.getInstance().setAlert_type_raise(Constants.SOS_ALERT_TYPE);
					SosFlags.getInstance().setSend_sos_alert_first(0);
					Intent ipollIntent = new Intent(mcontext,PollService.class);
					mcontext.startService(ipollIntent);
					Intent intent = new Intent();
					intent.setAction("com.quadalia.startPanicalert");
					mcontext.sendBroadcast(intent);
				} 
			}
		}
	}

	/**
	 * Reads key "LC" from the private "com.quadalia.mitra" preferences and returns an empty string
	 * when it is absent.
	 */
	public String getLCPref(Context context) {

		SharedPreferences prefs = null;
		String LC_number = "";

		prefs = context.getSharedPreferences("com.quadalia.mitra",
				context.MODE_PRIVATE);
		LC_number = prefs.getString("LC", "");

		return LC_number;
	}

}
