/*
 * Service that, once started, keeps the device awake, tracks location and runs a countdown whose
 * end opens ServiceExitPrompt, which asks whether to continue tracking. onCreate takes the wake
 * lock, onStart registers the listener and starts the timer, and onDestroy undoes all three. The
 * timer is static, so resetTimer can restart it from outside.
 */
package com.quadalia.fightback.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.PowerManager;

import com.quadalia.fightback.LocationUtils.TrackLocationListener;
import com.quadalia.fightback.ServiceExitPrompt;

public class AlertService extends Service {

	/**
	 * 1000 * 60 * 90 = 5,400,000 ms, which is 90 minutes.
	 */
	public static final int TIMER_TIME = 1000 * 60 * 90;
	private PowerManager.WakeLock mWakeLock; 
	private TrackLocationListener myLocationListenerNew;
	private LocationManager mLocationManager;
	public static Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		PowerManager pm= (PowerManager)getSystemService(Context.POWER_SERVICE);

		// Held from creation until onDestroy; ACQUIRE_CAUSES_WAKEUP turns the screen on when
		// acquired, and ON_AFTER_RELEASE keeps it on briefly after release.
		mWakeLock= pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "My Tag");
		mWakeLock.acquire();		
	}

	public void onStart(Intent intent, int startid) {
		// a second start replaces the first one's listener and timer
		if (mLocationManager != null) mLocationManager.removeUpdates(myLocationListenerNew);
		if (mTimer != null) mTimer.cancel();

		myLocationListenerNew = new TrackLocationListener(getApplicationContext());
		mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

		Criteria critera = new Criteria();
		critera.setAccuracy(Criteria.ACCURACY_FINE);

		String provider = mLocationManager.getBestProvider(critera, true); 
		// Falls back to GPS when no enabled provider meets the fine-accuracy criteria.
		if(provider == null || (provider != null && provider.equalsIgnoreCase("null"))){
			provider = LocationManager.GPS_PROVIDER;
		}

		// Updates come at most every 5000 ms and only after 5 m of movement.
		mLocationManager.requestLocationUpdates(provider, 5000, 5, myLocationListenerNew);

		mTimer = new Timer(TIMER_TIME, 1000);
		mTimer.start();
	}

	/**
	 * Restarts the countdown from the full 90 minutes; onStart must have run first, since mTimer
	 * is null until then.
	 */
	public static void resetTimer(){
		mTimer.cancel();
		mTimer.start();
	}

	public void onDestroy() { 
		if(mWakeLock != null){
			if(mWakeLock.isHeld())
				mWakeLock.release();
		}		
		if(mLocationManager != null){
			mLocationManager.removeUpdates(myLocationListenerNew);
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		disableGPS();
	}


	private void disableGPS() {
		Intent poke = new Intent();
		poke.setAction("android.location.GPS_ENABLED_CHANGE");
		poke.putExtra("enabled", false);
		sendBroadcast(poke);
	}	

	class Timer extends CountDownTimer{
		int mCounterVal ; 
		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			Intent share = new Intent(AlertService.this,ServiceExitPrompt.class);
			share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			share.putExtra("isNegativeButton", true);
			share.putExtra("desc", "Do you want to continue tracking");
			startActivity(share);

		}

		@Override
		public void onTick(long millisUntilFinished) {			
			// Stores whole seconds left, so 5,399,000 ms gives 5399.
			mCounterVal = (int)(millisUntilFinished/1000);			
		}
	}
}
