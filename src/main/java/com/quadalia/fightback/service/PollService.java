/*
 * Service that registers a location listener when asked and stops itself on a broadcast. onCreate
 * registers MReceiver for the com.quadalia.stopService action. For a null or actionless intent,
 * onStartCommand posts backgroundLocRunnable with zero delay to a Handler, and the runnable calls
 * doUpdateBackgroundLocations. stopService and onDestroy both clear isRunning, the listener and
 * the pending callback, and release the lock that acquireLock takes. MyLocalBinder hands the
 * service instance to clients bound in the same process.
 */
package com.quadalia.fightback.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.quadalia.fightback.LocationUtils.TrackLocationListener;
import com.quadalia.fightback.pojo.MitraLog;

public class PollService extends Service {

	private final IBinder myBinder = new MyLocalBinder();
	private MReceiver mReceiver;
	private Handler timer;
	public static boolean isRunning = false;
	private PowerManager.WakeLock wakeLock;
	private TrackLocationListener mLocationListener;
	private LocationManager mLocationManager;

	private Runnable backgroundLocRunnable = new Runnable() {
		public void run() {
			doUpdateBackgroundLocations();
		}		
	};

	@Override
	public void onCreate() {
		Log.i("MITRA", "onCreate called...");
		super.onCreate();

		mReceiver = new MReceiver();
		IntentFilter filter_values = new IntentFilter();
		filter_values.addAction("com.quadalia.stopService");
		registerReceiver(mReceiver, filter_values);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleStartIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRunning = true;
		handleStartIntent(intent);
		// START_STICKY lets the system recreate the service after it is killed and call this with
		// a null intent, which handleStartIntent treats as a request to register updates again.
		return START_STICKY;
	}


	private void handleStartIntent(Intent intent){
		
		// Intents that carry any action are ignored here.
		if(intent == null || intent.getAction() == null){
			if(timer == null){
				// A Handler made this way uses the calling thread's looper, so the runnable runs
				// on the thread that delivered the start.
				timer = new Handler();
			}			

			MitraLog.i("MITRA", "setting initial timer for imediate call to LocRunnable:"+ backgroundLocRunnable);
			
			timer.postDelayed(backgroundLocRunnable, 0);
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return myBinder;
	}

	@Override
	public void onDestroy() {
		MitraLog.i("MITRA", "Service ondestory");
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}		
		// However the service is stopped, its location updates, callback and wake lock end here.
		isRunning = false;
		clearResource();
		releaseLock();
	}    



	/**
	 * Clears the listener and callback before stopSelf; onDestroy then repeats the cleanup, and
	 * each step there checks for null or a held lock first.
	 */
	public void stopService(){

		isRunning = false;
		MitraLog.i("MITRA", "stopService");

		clearResource();
		stopSelf(); 	
		
		releaseLock();
	}

	/**
	 * It will remove if there is already any location update registration
	 */
	void clearResource() {
		// Nulling both fields lets the next doUpdateBackgroundLocations skip removal, and the next
		// start creates a fresh Handler.
		if(mLocationManager != null){
			mLocationManager.removeUpdates(mLocationListener);
			mLocationListener = null;
			mLocationManager = null;
		}
		
		if(timer != null){
			timer.removeCallbacks(backgroundLocRunnable);
			timer = null;
		}
	}

	/**
	 * Registers a location listener with the best available provider, if any.
	 */
	public void doUpdateBackgroundLocations() {
		
		MitraLog.i("MITRA", "doUpdateBackgroundLocations called");
			// A repeated start replaces the earlier registration instead of leaving it behind.
			if (mLocationManager != null) {
				mLocationManager.removeUpdates(mLocationListener);
			}
			mLocationListener = new TrackLocationListener(getApplicationContext(), this);
			mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

			Criteria critera = new Criteria();
			critera.setAccuracy(Criteria.ACCURACY_FINE);

			String provider = mLocationManager.getBestProvider(critera, true); 
			// If no enabled provider meets fine accuracy, nothing is registered and no retry is
			// scheduled; otherwise updates come at most every second and after 2 m of movement.
			if(provider != null && !provider.equalsIgnoreCase("null")){
				mLocationManager.requestLocationUpdates(provider, 1000L, 2.0F, mLocationListener);
			}
	}


	/**
	 * It will receive the stop service broadcast.
	 *
	 */
	private class MReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("com.quadalia.stopService")){
				stopService();
			}
		}
	}

	/**
	 * This method is locally using to bind the 
	 * Service to a Activity.
	 */
	public class MyLocalBinder extends Binder {

		public PollService getService() {
			return PollService.this;
		}
	}


	/**
	 * Uses the given context's PowerManager; the lock stays held until releaseLock runs, which
	 * stopService and onDestroy both call.
	 */
	public void acquireLock(Context con) {

		PowerManager pm = (PowerManager)con.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | 
				PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "Mitra lock");
		wakeLock.acquire();
	}

	public void releaseLock() {
		
		if(wakeLock != null && wakeLock.isHeld()){
			wakeLock.release();
		}
	}
}
