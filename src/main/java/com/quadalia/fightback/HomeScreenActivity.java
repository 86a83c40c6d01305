/*
 * Runs the main SOS screen. A push button raises a panic alert by opening PanicAlertActivity, a
 * PIN form cancels an active alert, and icons open other screens or start a blood donor search.
 * The alert state is kept in shared preferences (is_sos_raised, push_btn_state, cancel_btn_state,
 * enter_pin_btn_state) next to the matching view changes, and onCreate rebuilds the button state
 * from is_sos_raised and the poll service check. MReceiver turns app broadcasts into dialogs or UI
 * resets, and the screen asks the polling service to stop by broadcasting
 * com.quadalia.stopService. A blood search first waits for a fix from InstantLocationUtil, whose
 * callback starts BloodSearchTask to post the location, save and parse the reply, and then open
 * SeekerLocation or show an error.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.LocationUtils.InstantLocationUtil;
import com.quadalia.fightback.LocationUtils.PositionProvider;
import com.quadalia.fightback.adapter.BloodSearchAdapter;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.constants.SosFlags;
import com.quadalia.fightback.pojo.DonorListResponse;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.pojo.NeedBloodResponse;
import com.quadalia.fightback.service.PollService;
import com.quadalia.wsa.view.R;
import com.facebook.android.fightback.FaceBookConnect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;

/**
 * @description: Home Screen Activity
 */
public class HomeScreenActivity extends NavigationActivity implements
        View.OnClickListener, InstantLocationUtil.LocationDataUpdate {

    /**
     * Request code passed to startActivityForResult when the push button opens PanicAlertActivity.
     */
    private final int ALERT_REQUEST_CODE = 101;
    private final int ALERT_REQUEST_SMS_CODE = 102;
    ImageView mFacebook;
    ImageView mNeedBlood;
    ImageView mOtherAlerts;
    ImageView mAddContacts;
    ImageView mHelp;
    ImageView mSettings;
    private String blood_req_type;
    // View to show GPS status
    private TextView mgpsTxt;
    private Button mCancelBtn;
    /**
     * Registered in onCreate and unregistered in onDestroy, where the null check guards the
     * unregister call.
     */
    private MReceiver mReceiver;
    private ImageView mPushBtn;
    /**
     * Latest blood search result. doInBackground writes it on the worker thread and onPostExecute
     * reads it on the main thread, and onPreExecute resets it first, so a request that never
     * produced a parsed body falls through to the generic error message.
     */
    NeedBloodResponse needBloodResponse;
    private String user_Id;
    private Intent ipollIntent;
    /**
     * Pressing cancel does not end the alert. It only swaps the cancel button for the PIN form,
     * clears any earlier entry and records both visibility states in shared preferences. The alert
     * ends only when onClick receives a matching PIN.
     */
    private View.OnClickListener mCancelBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            mCancelBtn.setVisibility(View.GONE);
            mEnterPinLayout.setVisibility(View.VISIBLE);
            mPinEnterText.setText("");
            UtilityClass.setSharedPreference(getApplicationContext(), "cancel_btn_state", "gone");
            UtilityClass.setSharedPreference(getApplicationContext(), "enter_pin_btn_state", "visible");
        }
    };
    /**
     * Raises an alert only when is_sos_raised is false, so a press while an alert is active does
     * nothing. The flag is set before PanicAlertActivity is started, so a second tap on the main
     * thread already sees true and cannot open the screen twice.
     */
    private View.OnClickListener mPushBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MitraLog.e("MITRA", "mPushBtn Onclick");

            if (!UtilityClass.getBooleanSharedPreference(getApplicationContext(), "is_sos_raised")) {
                int network_check = UtilityClass.checkNetwork(HomeScreenActivity.this);
                Log.d("Tester:Alert raised from: ","Tester:Alert raised from: Application");
                // A checkNetwork result of 0 is treated as no connection, and any other value goes
                // on to raise the alert.
                if (network_check == 0) {
                /* If Network Not available */
                    showRegistartionErrorDialog("Network not available. Please enable and try again later.");
                } else {
                /* If Network available */
                    UtilityClass.setSharedPreference(getApplicationContext(), "is_sos_raised", true);
                    Intent intent = new Intent(HomeScreenActivity.this, PanicAlertActivity.class);
                    intent.putExtra("request", "sos");
                    startActivityForResult(intent, ALERT_REQUEST_CODE);
                    UtilityClass.writeLogsInExternalStorage("Push Button pressed from HomeScreen");
                }
            }
        }
    };
    /**
     * A new dialog is created on each need-blood tap and dismissed in
     * BloodSearchTask.onPostExecute. The task calls isShowing on it without a null check, which
     * relies on the tap having created it before the location callback starts the task.
     */
    public ProgressDialog mBloodSearchDialog;
    /**
     * Last fix passed to locationDataUpdate. doInBackground reads it on the worker thread, and
     * when it is null the task's coordinate fields keep their default of zero.
     */
    Location mLocation;
    ListView mDonorListView;
    BloodSearchAdapter donorAdapter;
    ArrayList<DonorListResponse> donorList = new ArrayList<DonorListResponse>();
    /**
     * Set to this activity each time a BloodSearchTask is constructed.
     */
    public Context bloodDonorContext;
    RelativeLayout mEnterPinLayout;
    EditText mPinEnterText;
    String enteredPinValue;
    Button mPinSubmitButton;


    /**
     * Endpoint for the form POST sent by BloodSearchTask.
     */
    private static String url = "https://api.sos-portal.example/service/searchBlood.php";

    /**
     * Inflates the SOS layout into the NavigationActivity container, wires the click listeners,
     * prompts for GPS if it is off, registers MReceiver and restores the button state from
     * is_sos_raised. The final poll service check wins over the stored flag. If the service is
     * running, the push button is disabled and is_sos_raised is written as true even when the
     * stored value was false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // add inflated layout to base framelayout

        ViewGroup vg = (ViewGroup) findViewById(R.id.layoutContainer);
        // The views looked up below belong to sos_alert_layout, so they must be found after this
        // inflate, or findViewById would return null.
        View.inflate(this, R.layout.sos_alert_layout, vg);

        mTitle.setText("Send SOS Alert");

        // The font is loaded from the assets folder and shared by the title and the GPS hint text.
        Typeface face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        mTitle.setTypeface(face);

        mHelp = (ImageView) findViewById(R.id.helpView);
        mOtherAlerts = (ImageView) findViewById(R.id.otherAlertView);
        mFacebook = (ImageView) findViewById(R.id.facebookView);
        mNeedBlood = (ImageView) findViewById(R.id.needBloodView);
        mAddContacts = (ImageView) findViewById(R.id.addContactView);
        mSettings = (ImageView) findViewById(R.id.settingView);

        mFacebook.setOnClickListener(this);
        mNeedBlood.setOnClickListener(this);
        mOtherAlerts.setOnClickListener(this);
        mAddContacts.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mSettings.setOnClickListener(this);


        mEnterPinLayout = (RelativeLayout) findViewById(R.id.pinLayout);
        mPinSubmitButton = (Button) findViewById(R.id.enterPinButton);
        mPinEnterText = (EditText) findViewById(R.id.enterPin);

        mPinSubmitButton.setOnClickListener(this);

        // Only shows a dialog, and only when the GPS provider is disabled. It does not wait for
        // the user before the rest of onCreate runs.
        checkGPS();

        //register Receiver
        final IntentFilter filter_values = new IntentFilter();
        filter_values.addAction("com.quadalia.hideText");
        filter_values.addAction("com.quadalia.finishHomeScreenActivity");
        filter_values.addAction("com.quadalia.resetUI");
        filter_values.addAction("com.quadalia.closeTicket");
        filter_values.addAction("com.quadalia.showCancelButton");
        filter_values.addAction("com.quadalia.cleanupHome");
        filter_values.addAction("com.quadalia.startPanicalert");
        mReceiver = new MReceiver();
        // The three-argument registerReceiver with an export flag is used from API 33 (TIRAMISU)
        // on. RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions, and older
        // versions use the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter_values, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter_values);
        }

        mPushBtn = (ImageView) findViewById(R.id.push_button);
        mgpsTxt = (TextView) findViewById(R.id.gps_textview);
        mgpsTxt.setText("Press the \"SOS\" for Quick Alert");
        mgpsTxt.setTypeface(face);
        mCancelBtn = (Button) findViewById(R.id.cancel_alert);
        mPushBtn.setOnClickListener(mPushBtnOnClickListener);
        mCancelBtn.setOnClickListener(mCancelBtnOnClickListener);

        // The else-if repeats the same preference read, so exactly one branch runs. The PIN layout
        // is hidden in both branches because it appears only after the cancel button is pressed.
        if (!UtilityClass.getBooleanSharedPreference(getApplicationContext(), "is_sos_raised")) {
            // no alert raised yet
            mPushBtn.setImageResource(R.drawable.btn_sos);
            mPushBtn.setEnabled(true);
            mCancelBtn.setVisibility(View.GONE);
            mEnterPinLayout.setVisibility(View.GONE);

        } else if (UtilityClass.getBooleanSharedPreference(getApplicationContext(), "is_sos_raised")) {
            mPushBtn.setImageResource(R.drawable.btn_sos_disable);
            mPushBtn.setEnabled(false);
            mCancelBtn.setVisibility(View.VISIBLE);
            mEnterPinLayout.setVisibility(View.GONE);
        }
        // start and stop service
        ipollIntent = new Intent(HomeScreenActivity.this, PollService.class);
        if (UtilityClass.isPollServiceRunning(HomeScreenActivity.this)) {
            // if panic alert is active
            showCancleButton();
            disablePushButton();
        }
    }

    /*
    * OnClick Methods
    * Handles the home screen buttons and the PIN submit button
    */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.facebookView:
                Intent fbIntent = new Intent(HomeScreenActivity.this, FaceBookConnect.class);
                startActivityForResult(fbIntent, 1);
                break;
            case R.id.needBloodView:
                // progress bar dialog
                mBloodSearchDialog = new ProgressDialog(HomeScreenActivity.this);
                mBloodSearchDialog.setMessage("Search For Blood !!!");
                mBloodSearchDialog.show();
                // InstantLocationUtil calls locationDataUpdate on this activity when it has a fix.
                // The network request starts only from that callback, so the progress dialog stays
                // up while the location is being found.
                InstantLocationUtil instantLocationUtil = new InstantLocationUtil(getApplicationContext(),
                        this);
                instantLocationUtil.initialize();
                break;
            case R.id.otherAlertView:
                Intent intent = new Intent(HomeScreenActivity.this, OtherAlertActivity.class);
                startActivity(intent);
                break;
            case R.id.addContactView:
                String username = UtilityClass.getLoggedInUserName();
                SharedPreferences sharePref = getSharedPreferences("CONTACT_PREF", MODE_PRIVATE);
                // The flag key is built per user, so for the user name u1 it reads contact_flagu1.
                // One user's saved contacts therefore do not decide another user's screen. With
                // the default false, the user is sent to ContactList to pick contacts.
                boolean isContactSelected = sharePref.getBoolean("contact_flag" + username, false);
                Intent intent1;
                if (isContactSelected) {
                    intent1 = new Intent(HomeScreenActivity.this, SelectedContacts.class);
                } else {
                    intent1 = new Intent(HomeScreenActivity.this, ContactList.class);
                }
                startActivity(intent1);
                break;
            case R.id.helpView:
                Intent intent2 = new Intent(HomeScreenActivity.this, HelpActivity.class);
                startActivity(intent2);
                break;
            case R.id.settingView:
                // Settings opens the navigation drawer inherited from NavigationActivity rather
                // than a separate screen.
                mDrawerLayout.openDrawer(leftRL);
                break;
            case R.id.enterPinButton:


                // Compares the typed PIN with the one saved under SAVE_PIN to end an active alert.
                enteredPinValue = mPinEnterText.getText().toString();
                String savedPinValue = UtilityClass.getSharedPreference(getApplicationContext(), "SAVE_PIN");

                // Only emptiness is checked here. Length and digits are not, so any non-empty text
                // goes on to the comparison.
                if (enteredPinValue.length() != 0) {
                    // Case is ignored in the comparison. A wrong PIN leaves the alert running and
                    // puts the cancel button back in place of the PIN form, so the user can press
                    // cancel and try again.
                    if (enteredPinValue.equalsIgnoreCase(savedPinValue)) {
                        // SosFlags is reset before the stop broadcast, so its alert fields already
                        // read -1 when the stop action goes out.
                        clearData();
                        // ipollIntent is set in onCreate, so this holds after creation. The
                        // service is stopped through the "com.quadalia.stopService" broadcast, not
                        // stopService.
                        if (ipollIntent != null) {
                            MitraLog.i("MITRA", "oncanclesos stop service called");
                            Intent intent3 = new Intent();
                            intent3.setAction("com.quadalia.stopService");
                            sendBroadcast(intent3);
                            UtilityClass.clearFolder();
                        }
                        // After a correct PIN, the views and all four preference keys return to
                        // the idle state that onCreate shows when is_sos_raised is false.
                        mgpsTxt.setText("Press the SOS for Quick Alert");
                        Toast.makeText(v.getContext(), "Location Sharing has been stopped",
                                Toast.LENGTH_SHORT).show();
                        mPushBtn.setImageResource(R.drawable.btn_sos);
                        mPushBtn.setEnabled(true);
                        UtilityClass.setSharedPreference(getApplicationContext(), "push_btn_state", "true");
                        UtilityClass.setSharedPreference(getApplicationContext(), "is_sos_raised", false);
                        mCancelBtn.setVisibility(View.GONE);
                        mEnterPinLayout.setVisibility(View.GONE);
                        UtilityClass.setSharedPreference(getApplicationContext(), "cancel_btn_state", "gone");
                        UtilityClass.setSharedPreference(getApplicationContext(), "enter_pin_btn_state", "gone");
                    } else {
                        Toast.makeText(getApplicationContext(), "Entered PIN is not valid or you have not saved the PIN. Please enter valid pin or go to Set Your PIN and try again.",
                                Toast.LENGTH_LONG).show();
                        mCancelBtn.setVisibility(View.VISIBLE);
                        mEnterPinLayout.setVisibility(View.GONE);
                        UtilityClass.setSharedPreference(getApplicationContext(), "cancel_btn_state", "visible");
                        UtilityClass.setSharedPreference(getApplicationContext(), "enter_pin_btn_state", "gone");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter 4 Digit PIN.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the GPS provider is checked, so a device with just network location enabled still gets
     * the prompt.
     */
    private void checkGPS() {
        MitraLog.i("MITRA", "checkGPS");
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        MitraLog.i("MITRA", "" + locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER));
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGPSDisabledAlertToUser();
        }
    }

    // show alert for GPS disabled and tried to enable it.
    private void showGPSDisabledAlertToUser() {
        MitraLog.i("MITRA", "showGPSDisabledAlertToUser");
        // setCancelable(false) forces a choice between the two buttons. OK records in the GPS
        // preference that the app turned GPS on, and the exit, logout and reset handlers read that
        // preference to turn it off again.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(
                        "GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                UtilityClass.turnGPSOn(HomeScreenActivity.this);
                                UtilityClass.writeGPSPref(HomeScreenActivity.this, true);

                            }
                        });
        alertDialogBuilder.show();
    }

    /*
    * On Destroy
    * Unregisters the broadcast receiver
    */
    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in onCreate. A receiver left registered would
        // leak and could still act on this finished activity's views.
        super.onDestroy();
        MitraLog.e("MITRA", "HomeScreenActivity onDestroy");
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }
    /*
    * Clears the SOS alert flags
    */

    private void clearData() {
        // Both flags are set to -1, the value written by every reset path in this class: correct
        // PIN, exit, logout, reset and ticket close.
        SosFlags.getInstance().setAlert_type_raise(-1);
        SosFlags.getInstance().setSend_sos_alert_first(-1);
    }

    /**
     * @description: Show cancle butten
     */

    private void showCancleButton() {
        // Puts the screen into the active-alert state. Through disablePushButton it also sets
        // is_sos_raised to true, so the push listener ignores taps until a correct PIN or a reset
        // broadcast clears the flag.
        mCancelBtn.setVisibility(View.VISIBLE);
        UtilityClass.setSharedPreference(getApplicationContext(), "cancel_btn_state", "visible");
        mgpsTxt.setText("Press the SOS for Quick Alert");
        disablePushButton();
    }

    /**
     * @description:disable push button
     */
    private void disablePushButton() {
        // Writes push_btn_state as the string "false" but is_sos_raised as a boolean true. Readers
        // must use the getter that matches each key's type.
        MitraLog.e("MITRA", "disable push button");
        mPushBtn.setEnabled(false);
        UtilityClass.setSharedPreference(getApplicationContext(), "push_btn_state", "false");
        UtilityClass.setSharedPreference(getApplicationContext(), "is_sos_raised", true);
        mPushBtn.setImageResource(R.drawable.btn_sos_disable);
    }

    /*
    * On Backpressed
    * Asks the user whether to exit
    */
    @Override
    public void onBackPressed() {
        // Back does not simply pop the activity. It always goes through the exit dialog.
        showExitDialog();
    }

    /**
     * @description: Show Exit Dialog
     */
    public void showExitDialog() {
        // Yes broadcasts the stop action, sets the static PositionProvider.cancelSmsSending flag,
        // turns GPS off if the app enabled it, resets SosFlags, then moves the task to the
        // background and finishes. No only closes the dialog.
        new AlertDialog.Builder(HomeScreenActivity.this)
                .setTitle("")
                .setMessage("Do you want to exit from the app ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // need to call service stop service
                    public void onClick(DialogInterface dialog, int which) {
                        if (ipollIntent != null) {
                            Intent intent = new Intent();
                            intent.setAction("com.quadalia.stopService");
                            sendBroadcast(intent);
                            PositionProvider.cancelSmsSending = true;


                        }
                        // The GPS preference is set true by the GPS prompt's OK button. GPS is
                        // turned off only when the preference reads true, and clearing it
                        // afterwards keeps a later path from turning it off again.
                        if (UtilityClass.getGPSPref(HomeScreenActivity.this)) {
                            UtilityClass.turnGPSOff(HomeScreenActivity.this);
                            UtilityClass.writeGPSPref(HomeScreenActivity.this, false);
                        }
                        MitraLog.d("MITRA", "Exit called");
                        clearData();
                        // moveTaskToBack(true) sends the whole task behind other apps even when
                        // this is not its root activity, and finish then removes this screen.
                        moveTaskToBack(true);
                        finish();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /*
    * Registration Error
     * Show Error
    */
    @Override
    public void showRegistartionErrorDialog(String message) {

        // Overrides the NavigationActivity version. Here it shows the no-network message from the
        // push button with a single Ok button.
        new AlertDialog.Builder(HomeScreenActivity.this)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /*
   * Blood Search Error
     * Show Error
    */
    public void showBloodSearchErrorDialog(String message) {

        // Single-button dialog that BloodSearchTask uses for every failed search outcome: no
        // donor, a server error description or no parsed reply.
        new AlertDialog.Builder(HomeScreenActivity.this)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();

    }

    /**
     * @return
     * @description: Parse the Given File
     */

    public Object parseRespone(File jsonFile) {

        // Returns null when the file is missing or the JSON does not parse, because both
        // exceptions are caught here. The caller casts the result, so its type depends on what
        // CustomParser builds from the file.
        Object response = null;
        CustomParser customParser = new CustomParser();
        try {
            response = customParser.parseFile(jsonFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /*
    * Get File Path from HttpResponse
    */
    private File getFilePathFromResponse(HttpResponse httpResponse, String jsonFileName) {


        // Saves the HTTP body to a file with the given name in the app's private files directory
        // and returns that File even when a step below failed. Each search therefore overwrites
        // bloodSearch.json.
        File file = new File(getApplicationContext().getFilesDir(), jsonFileName);
        try {

            // Deleting and recreating an existing file leaves an empty file, so no bytes from an
            // earlier, longer reply remain after the copy.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        InputStream is = null;
        OutputStream output = null;
        HttpEntity httpEntity = httpResponse.getEntity();

        try {
            is = httpEntity.getContent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }

        try {
            output = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }


        // Copies in 1024-byte chunks. read returns the number of bytes filled, or -1 at end of
        // stream, so only the first c bytes of each chunk are written. For a 2500-byte body the
        // loop writes 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        try {
            int c;
            while ((c = is.read(buffer)) != -1) {
                output.write(buffer, 0, c);
            }
            output.flush();

        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so the file and the connection are released even
            // when the copy throws. Errors while closing are ignored.
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return file;
    }

    /*
    * Location Util Interface Method
    * Stores the location and starts the blood search
    */
    @Override
    public void locationDataUpdate(Location location) {
        // The fix is stored in a field rather than passed to the task, and doInBackground reads it
        // on the worker thread. Each callback starts a new task, so every update sends its own
        // request.
        mLocation = location;
        new BloodSearchTask(HomeScreenActivity.this).execute();
    }

    /*
    * Sends the blood search request for the current location
     * and parses the response.
    */
    private class BloodSearchTask extends AsyncTask<String, Void, HttpResponse> {

        private ProgressDialog dialog;
        /**
         * Copied from mLocation at the start of doInBackground. Without a location they keep their
         * defaults, so the request carries latitude 0.0, longitude 0.0 and accuracy 0.0.
         */
        private float mAccuracy;
        private double mLat;
        private double mLong;
        private HomeScreenActivity bloodDonorActivity;

        /**
         * Also records the activity in bloodDonorContext on the outer instance when the task is
         * created on the main thread.
         */
        public BloodSearchTask(HomeScreenActivity bloodDonorActivity) {
            this.bloodDonorActivity = bloodDonorActivity;
            HomeScreenActivity.this.bloodDonorContext = bloodDonorActivity;
        }
        @Override
        protected void onPreExecute() {
            // A failed search must not show the previous search's result.
            needBloodResponse = null;
        }
        /**
         * Runs off the main thread. It builds a form-encoded POST, sends it with the timeouts from
         * Constants, saves and parses the body, and stores the result both in needBloodResponse
         * and through UtilityClass. onPostExecute does not inspect the returned response and
         * decides from needBloodResponse.
         */
        protected HttpResponse doInBackground(String... params) {
            HttpResponse response = null;
            HttpClient client = new DefaultHttpClient();

            if (mLocation != null) {
                mLat = mLocation.getLatitude();
                mLong = mLocation.getLongitude();
                mAccuracy = mLocation.getAccuracy();
            }
            HttpPost httpPost = new HttpPost(url);

            // The capacity of 2 is only an initial size. The list grows to hold the eight pairs
            // added below.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
            nameValuePair.add(new BasicNameValuePair("userId", UtilityClass.getLoginUserId(HomeScreenActivity.this.getApplicationContext())));
            nameValuePair.add(new BasicNameValuePair("searchBloodRequestType", "0"));
            nameValuePair.add(new BasicNameValuePair("latitude", String.valueOf(mLat)));
            nameValuePair.add(new BasicNameValuePair("longitude", String.valueOf(mLong)));
            nameValuePair
                    .add(new BasicNameValuePair("alerttype", "6"));
            nameValuePair.add(new BasicNameValuePair("apiuname", "API_USERNAME_PLACEHOLDER"));
            nameValuePair.add(new BasicNameValuePair("apiupass", "API_PASSWORD_PLACEHOLDER"));
            nameValuePair.add(new BasicNameValuePair("accuracy", String.valueOf(mAccuracy)));


            try {
                // UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded with
                // its default ISO-8859-1 charset. If it throws, setEntity is skipped and the POST
                // is sent without a body.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e1) {

                e1.printStackTrace();
            }
            HttpParams paramss = client.getParams();
            // The connection timeout limits setting up the connection, and the socket timeout
            // limits each wait for data. Either expiry throws an IOException that is caught below
            // and leaves response null.
            HttpConnectionParams.setConnectionTimeout(paramss, Constants.REQUEST_TIMEOUT);
            HttpConnectionParams.setSoTimeout(paramss, Constants.SOCKET_TIMEOUT);
            try {
                response = client.execute(httpPost);
            } catch (ClientProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // Any HTTP status is saved and parsed, not only 200. The code field inside the parsed
            // body is what onPostExecute checks.
            if (response != null) {
                // Save the response to a file and parse it
                File fileName = getFilePathFromResponse(response, "bloodSearch.json");
                // needBloodResponse stays null when the file is missing or parsing returned null.
                // onPostExecute shows that as an unsuccessful request.
                if (fileName.exists() && fileName.isFile()) {
                    needBloodResponse = (NeedBloodResponse) parseRespone(fileName);
                    UtilityClass.setNeedBloodResponse(needBloodResponse);
                }
            }
            return response;
        }

        protected void onPostExecute(HttpResponse response) {
            // Runs on the main thread. The progress dialog is dismissed before any result dialog
            // or new screen appears.
            if (mBloodSearchDialog.isShowing()) {
                mBloodSearchDialog.dismiss();
            }
            if (needBloodResponse != null) {
                String code = needBloodResponse.getCode();
                String description = needBloodResponse.getDescription();
                // Body code "200" opens SeekerLocation, after the result has been stored through
                // UtilityClass.setNeedBloodResponse. Code "000" gets a fixed no-donor message, and
                // any other code shows the server's description.
                if (code.equals("200")) {
                    Intent intent = new Intent(HomeScreenActivity.this, SeekerLocation.class);
                    startActivity(intent);
                } else if (code.equals("000")) {
                    showBloodSearchErrorDialog("Currently no donor is available for this requirement.");
                } else {
                    showBloodSearchErrorDialog(description);
                }
            } else {
                showBloodSearchErrorDialog("Request not successful. Please try again later.");
            }
            super.onPostExecute(response);
        }
    }

    /*
   * Broadcast Receiver Class
    */
    private class MReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread, so it updates views directly. It stays registered until
         * onDestroy, so broadcasts that arrive while the screen is in the background still change
         * its views and preferences.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Resets only the hint text and leaves the alert state and buttons as they are.
            if (intent.getAction().equals("com.quadalia.hideText")) {
                MitraLog.i("MITRA", "GetLocationValueReceiver");
                mgpsTxt.setText("Press the SOS for Quick Alert");
                UtilityClass.writeLogsInExternalStorage(" Already logged in from other device ");
            } else if (intent.getAction().equals("com.quadalia.finishHomeScreenActivity")) {
                MitraLog.d("MITRA", "GetErrorReceiver true");
                // OK logs the user out. It turns GPS off if the app enabled it, resets SosFlags
                // and clears all preferences, then opens FirstScreenActivity. CLEAR_TOP removes
                // activities above an existing instance, and NO_HISTORY keeps the new screen out
                // of the back stack once it is left.
                new AlertDialog.Builder(HomeScreenActivity.this)
                        .setTitle("Error")
                        .setMessage(" Already logged in from other device ")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (UtilityClass.getGPSPref(HomeScreenActivity.this)) {
                                            UtilityClass.turnGPSOff(HomeScreenActivity.this);
                                            UtilityClass.writeGPSPref(HomeScreenActivity.this, false);
                                        }
                                        clearData();

                                        UtilityClass.clearAllPref(HomeScreenActivity.this);
                                        Intent intent = new Intent(HomeScreenActivity.this, FirstScreenActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        // The activity is only marked as finishing here, so the
                                        // startActivity call that follows still opens the first
                                        // screen.
                                        finish();
                                        startActivity(intent);
                                    }
                                }).show();
            } else if (intent.getAction().equals("com.quadalia.resetUI")) {
                UtilityClass.writeLogsInExternalStorage(" Alert is not raised. Please try after some time ");
                // OK returns the screen to idle. It turns GPS off if the app enabled it, resets
                // SosFlags, re-enables the push button and clears is_sos_raised so that a new
                // alert can be raised.
                new AlertDialog.Builder(HomeScreenActivity.this)
                        .setTitle("Error")
                        .setMessage(" Alert is not raised. Please try after some time ")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (UtilityClass.getGPSPref(HomeScreenActivity.this)) {
                                            UtilityClass.turnGPSOff(HomeScreenActivity.this);
                                            UtilityClass.writeGPSPref(HomeScreenActivity.this, false);
                                        }
                                        clearData();
                                        mgpsTxt.setText("Press the SOS for Quick Alert");
                                        mPushBtn.setEnabled(true);
                                        UtilityClass.setSharedPreference(getApplicationContext(), "push_btn_state", "true");
                                        UtilityClass.setSharedPreference(getApplicationContext(), "is_sos_raised", false);
                                        mPushBtn.setImageResource(R.drawable.btn_sos);
                                        mCancelBtn.setVisibility(View.GONE);
                                        UtilityClass.setSharedPreference(getApplicationContext(), "cancel_btn_state", "gone");

                                    }
                                }).show();
            } else if (intent.getAction().equals("com.quadalia.closeTicket")) {
                UtilityClass.writeLogsInExternalStorage(" Ticket has been closed  ");
                // Same idle reset as the resetUI branch, shown when the ticket is closed. This
                // branch does not broadcast the stop action itself.
                new AlertDialog.Builder(HomeScreenActivity.this)
                        .setTitle("")
                        .setMessage(" Ticket has been closed  ")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (UtilityClass.getGPSPref(HomeScreenActivity.this)) {
                                            UtilityClass.turnGPSOff(HomeScreenActivity.this);
                                            UtilityClass.writeGPSPref(HomeScreenActivity.this, false);
                                        }
                                        clearData();
                                        mgpsTxt.setText("Press the SOS for Quick Alert");
                                        mCancelBtn.setVisibility(View.GONE);
                                        UtilityClass.setSharedPreference(getApplicationContext(), "cancel_btn_state", "gone");
                                        mPushBtn.setEnabled(true);
                                        UtilityClass.setSharedPreference(getApplicationContext(), "push_btn_state", "true");
                                        UtilityClass.setSharedPreference(getApplicationContext(), "is_sos_raised", false);
                                        mPushBtn.setImageResource(R.drawable.btn_sos);
                                        mCancelBtn.setVisibility(View.GONE);

                                    }
                                }).show();

            } else if (intent.getAction().equals("com.quadalia.showCancelButton")) {
                UtilityClass.writeLogsInExternalStorage("com.quadalia.showCancelButton");
                // Puts the screen into the active-alert state: cancel button visible, push button
                // disabled and is_sos_raised true.
                showCancleButton();
            } else if (intent.getAction().equals("com.quadalia.cleanupHome")) {
                UtilityClass.writeLogsInExternalStorage("com.quadalia.cleanupHome");
                MitraLog.e("MITRA", "received  broadcast from com.quadalia.cleanupHome");
                // Finishes without touching preferences, so the next onCreate rebuilds the buttons
                // from is_sos_raised and the poll service check.
                finish();
            } else if (intent.getAction().equals("com.quadalia.disablepushbutton")) {
                disablePushButton();
            } else if (intent.getAction().equals("com.quadalia.startPanicalert")) {
                // Disables the push button and shows a fetching message in the hint view. The
                // message stays until another broadcast or a correct PIN replaces the text.
                disablePushButton();
                mgpsTxt.setVisibility(View.VISIBLE);
                mgpsTxt.setText("Fetching GPS Data...");
            }
        }
    }
}
