/*
 * Listens to the accelerometer and adds each reading to running totals, and shows an "SOS Sent"
 * toast when the X total is strictly between 40 and 50 while the Y total is negative. onCreate
 * acquires a partial wake lock, onStartCommand registers the listener, and onDestroy releases the
 * lock and unregisters the listener. The totals are also cleared after five seconds in which the X
 * total has stayed at 15 or more.
 */
package com.quadalia.fightback.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

public class SensorListnerService extends Service implements SensorEventListener{

    SensorManager mSensorManager;

    /**
     * These are the running sums. Compound assignment narrows each float sum to int; for example,
     * samx 10 plus a reading of 9.81 stores 19.
     */
    int samx,samy,samz;
    Sensor mAccelerometer;
    long timer1 = 0;
    private PowerManager.WakeLock wakeLock;
    private AudioRecorder mAudioRecorder;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        mAudioRecorder = new AudioRecorder();

        acquireLock( this);

    }


    public void onDestroy(){
        releaseLock();

        mSensorManager.unregisterListener(this);
        super.onDestroy();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);
        Toast.makeText(getApplicationContext(), "Started "  , Toast.LENGTH_LONG).show();

        // Grab the sensor manager
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // Accelerometer sensor
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];


        samx+=event.values[0];
        samy+=event.values[1];
        samz+=event.values[2];



        // While the X total stays below 15 the timestamp keeps moving forward, so the five-second
        // reset below only counts time spent at 15 or above.
        if(samx<15){
            timer1= System.currentTimeMillis();

        }

        // Example: totals of x 45 and y -3 match and are cleared. x 50 does not match, because
        // both bounds are strict.
        if (samx >40 && samx < 50 && samy < 0){
            Toast.makeText(getApplicationContext(), "SOS Sent", Toast.LENGTH_SHORT).show();
            Log.d("SOS ---> " ,"-------------- SOS Sent -----------------");
            samx = 0;
            samy =0;
            samz =0;
        }



        if(System.currentTimeMillis() - timer1 > 5000){

            samx = 0;
            samy =0;
            samz =0;

        }



    }

    public void acquireLock(Context ctx) {
        PowerManager powerMgr = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off, so sensor callbacks
        // continue. The lock has no timeout and is held until releaseLock.
        wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Mitra lock");
        wakeLock.acquire();
    }

    public void releaseLock() {
        // The isHeld check makes the call do nothing when no lock was acquired or it has already
        // been released.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
