/*
 * Counts screen on and screen off broadcasts as power-button presses and raises an SOS when five
 * arrive close together. onCreate registers the receiver, onDestroy unregisters it, and
 * START_STICKY lets the system restart the service after it is killed. The receiver keeps the run
 * length in pwcount and the time of the last broadcast in the static lastTime. At the fifth press
 * it builds a PositionProvider when offline, or, when online, sets the is_sos_raised preference
 * and SosFlags and then starts PollService.
 */
package com.quadalia.fightback.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.LocationUtils.PositionProvider;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.constants.SosFlags;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PowerButtonSensorService extends Service {
    private long currentTime = 0;
    private long preVTime = 0;
    private long first_click_time = 0;
    private int MAX_TIME_DIFFERENCE_BETWEEN_CLICK = 3000; // In millis second
    /**
     * The receiver compares pwcount with this value using ==, so the count must land on exactly
     * this number for the alert to fire.
     */
    private int MAX_CLICK_COUNT = 5;
    private int click = 0;

    /**
     * Static, so the last broadcast time outlives a single instance of the service within the same
     * process; it is null until the first broadcast arrives.
     */
    private static Date lastTime = null;

    private Handler handler = new Handler();

    /**
     * Length of the current run of presses: reset to 1 after a gap of more than three seconds, and
     * to 0 once an alert fires.
     */
    private Integer pwcount = 0;
    private boolean scelapsed = false;


    @Override
    public void onCreate() {
        Log.e("MITRA", "servce oncreate");

        // Both screen on and screen off are counted, so each press that toggles the screen adds
        // one.
        IntentFilter filterScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filterScreenOn.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(phonelockUnlockReceiver, filterScreenOn);

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("MITRA", "servce onStartCommand");
        // Let it continue running until it is stopped.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("MITRA", "servce onDestroy");
        // This pairs with the registerReceiver call in onCreate; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(phonelockUnlockReceiver);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    BroadcastReceiver phonelockUnlockReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
            // The first broadcast only records the time and counts as press one, because there is
            // no earlier press to measure a gap from.
            if (lastTime == null) {
                lastTime = new Date();
                String date = sdf.format(new Date());

                pwcount++;
                Log.e("MITRA", "onReceive .... " + pwcount);
            } else {
                Date newTime = new Date();

                // seconds since the previous screen on/off
                long diff = newTime.getTime() - lastTime.getTime();
                // The gap is in whole seconds. For example, 2500 ms gives 2, and 62000 ms gives 62.
                diff = diff / 1000;

                // The bound is inclusive on whole seconds, so a gap of 3999 ms becomes 3 and
                // continues the run, while 4000 ms becomes 4 and starts a new one.
                if (diff <= 3)
                {

                    pwcount++;

                } else {
                    // The current press begins the new run, so the count is 1, not 0.
                    pwcount = 1;

                }

                // Example: five presses two seconds apart, starting with lastTime null, take
                // pwcount through 1, 2, 3, 4 and 5, and the fifth fires. The reset to 0 means
                // another five presses are needed for the next alert.
                if (pwcount == MAX_CLICK_COUNT) {

                    Log.e("Power Button Click tag", "onReceive...");
                    UtilityClass.writeLogsInExternalStorage("PowerButtonSensorService onReceive...");
                    pwcount = 0;
                    scelapsed = true;
                    Log.e("MITRA", "onReceive .... " + pwcount);
                    Log.w("MITRA", "network available" + UtilityClass.isNetworkOnline(PowerButtonSensorService.this));
                    if (UtilityClass.isNetworkOnline(PowerButtonSensorService.this) == false) {
                        // On the offline path, a PositionProvider is created only while its static
                        // isSMSSosSending flag is false.
                        if(!PositionProvider.isSMSSosSending) {
                            Log.e("Power Button Click tag", "PowerButtonSensorService onReceivePositionProvider Called");
                            UtilityClass.writeLogsInExternalStorage("PowerButtonSensorService onReceivePositionProvider Called");
                            PositionProvider p = new PositionProvider(PowerButtonSensorService.this);
                        }
                    } else {
                        Log.w("MITRA", "PowerButtonSensorService service running "
                                + UtilityClass.isPollServiceRunning(PowerButtonSensorService.this));

                        // Online, an alert is raised only if the poll service is not running,
                        // hasUserId returns true and is_sos_raised is still false. The flag is set
                        // before starting PollService, so later triggers skip this block while it
                        // stays set.
                        if(!UtilityClass.isPollServiceRunning(PowerButtonSensorService.this)
                                && UtilityClass.hasUserId(PowerButtonSensorService.this)
                                && !UtilityClass.getBooleanSharedPreference( getApplicationContext(), "is_sos_raised")) {
                            //Set Shared Preference
                            UtilityClass.setSharedPreference( getApplicationContext(), "is_sos_raised", true);

                            Log.d("Asha:Alert raised from: ", "Asha:Alert raised from: PowerButton");
                            UtilityClass.writeLogsInExternalStorage("Push Button pressed from PowerButton");
                            // The singleton SosFlags is filled in before PollService is started.
                            SosFlags.getInstance().setAlert_type_raise(Constants.SOS_ALERT_TYPE);
                            SosFlags.getInstance().setSend_sos_alert_first(1);
                            Intent ipollIntent = new Intent(PowerButtonSensorService.this, PollService.class);
                            startService(ipollIntent);
                            UtilityClass.playAlarm(PowerButtonSensorService.this);
                        }
                    }
                }
                String date = sdf.format(newTime);
                // This runs on every broadcast, including the one that fired, so the next gap is
                // measured from this press.
                lastTime = newTime;
            }
        }

    };
}
