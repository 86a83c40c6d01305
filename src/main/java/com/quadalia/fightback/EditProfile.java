/*
 * Lets a signed-in user change their stored profile. onCreate adds the form to the navigation
 * container and prefills it from the first entry of UtilityClass.getProfileResponse(). It also
 * turns the blood group and donation frequency fields into click-only pickers backed by fixed
 * lists shown in a PopupWindow. On submit, onClick checks the fields in a fixed order, copies them
 * into EditProfileRequest.getInstance() and starts EditProfileAsyncTask, whose reply goes to the
 * taskCompleted listener. The nested RegistrationAsyncTask and callingWebService form a second
 * path that posts the values held in this activity's own fields and turns numeric reply codes into
 * dialog messages.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.EditProfileRequest;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.pojo.ProfileResponse;
import com.quadalia.wsa.view.R;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.TextUtils;

public class EditProfile extends NavigationActivity implements View.OnClickListener {
    private static final String TAG = UserRegistration.class.getName();

    Button mSubmit;
    Button mCancel;
    EditText mUserName;
    EditText mCountryCode;
    EditText mPhoneNo;
    EditText mEmailId;
    EditText mCity;
    TextView mCityText;
    EditText mBloodGroup;
    EditText mAddress;
    /**
     * Address text captured on submit; callingWebService reads it back from here.
     */
    String address;
    EditText mDonateFrequency;
    ArrayList<String> bloodGrpList;
    ArrayList<String> donateFrequencyList;

    /**
     * Values from mMailId through donateFreq are captured in onClick before validation, and
     * callingWebService reads them later from these fields rather than from the views.
     */
    String mMailId;
    String mRetypepwd;
    String mRegistrationResponse;
    String mName;
    String mCode;
    String mMobile;
    String bloodGrp;
    String donateFreq;

    /**
     * Last item picked in each popup list, written by the item listener in showPopup.
     */
    String selectedBloodGroup;
    String selectedBloodDonateFreq;
    private PopupWindow popup;
    private ArrayAdapter<String> spinnerArrayAdapter;
    private Point mPoint;
    /**
     * First individual profile entry from UtilityClass, or null when there is none; only then is
     * the form left unfilled.
     */
    ProfileResponse response;
    String mCityName;
    String mPwd;
    boolean ischeckBoxChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is added as a child of layoutContainer rather than set as the content view, so
        // the surrounding navigation layout and mTitle stay in place.
        ViewGroup vg = (ViewGroup) findViewById(R.id.layoutContainer);
        View.inflate(this, R.layout.edit_profile, vg);
        mTitle.setText("Edit Profile");

        Typeface face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
        Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

        mUserName = (EditText) findViewById(R.id.user_name);
        mCountryCode = (EditText) findViewById(R.id.country_code);
        mPhoneNo = (EditText) findViewById(R.id.mobile_no);
        mEmailId = (EditText) findViewById(R.id.email_id);
        mCity = (EditText) findViewById(R.id.city_name);
        mBloodGroup = (EditText) findViewById(R.id.bloodGroup);
        mAddress = (EditText) findViewById(R.id.address);
        mDonateFrequency = (EditText) findViewById(R.id.donateFrequency);
        mSubmit = (Button) findViewById(R.id.submit);
        mCancel = (Button) findViewById(R.id.cancel);
        mTitle.setTypeface(face);
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSubmit.setTypeface(face);
        mCancel.setTypeface(face);

        // These two fields are clickable but not focusable, so a tap reaches onClick and opens the
        // picker popup instead of the soft keyboard.
        mBloodGroup.setClickable(true);
        mBloodGroup.setFocusable(false);
        mDonateFrequency.setClickable(true);
        mDonateFrequency.setFocusable(false);
        mBloodGroup.setOnClickListener(this);
        mDonateFrequency.setOnClickListener(this);


        // Only index 0 of the individual response list is used; an empty list leaves response
        // null.
        if (UtilityClass.getProfileResponse() != null) {
            if (UtilityClass.getProfileResponse().getIndividualResponse().size() > 0) {
                response = UtilityClass.getProfileResponse().getIndividualResponse().get(0);
            }
        }

        if (response != null) {
            String mobile;
            mUserName.setText(response.getUserName());
            mCountryCode.setText(response.getCountryCode());

            // One leading zero is dropped for display, e.g. "09876543210" becomes "9876543210",
            // which then fits the 10-digit limit that onClick applies for country code 91.
            if (response.getMobileNo().startsWith("0")) {
                mobile = response.getMobileNo().substring(1, response.getMobileNo().length());
            }else{
                mobile = response.getMobileNo();
            }
            mPhoneNo.setText(mobile);
            // The stored email is shown only as a hint, and onClick sends that hint back, so typed
            // text in this field is never submitted.
            mEmailId.setHint(response.getEmailAddress());
            mCity.setText(response.getCity());
            if (TextUtils.isEmpty(response.getBloodGroup())) {
                mBloodGroup.setHint("Select Blood Group");
            } else {
                // The stored value is percent-decoded and then "ve" is appended so it matches the
                // picker labels; e.g. "A%2B" decodes to "A+" and is shown as "A+ve".
                String mDecodeBloodGrp = URLDecoder.decode(response.getBloodGroup());
                String decodesBloodGrp = mDecodeBloodGrp.concat("ve");
                mBloodGroup.setText(decodesBloodGrp);
            }
            mAddress.setText(response.getAddress());
            if (TextUtils.isEmpty(response.getDonateFreq())) {
                mDonateFrequency.setHint("How frequently would you like to donate?");
            } else {
                // Maps the stored frequency code to its picker label, the reverse of the mapping
                // in EditProfileAsyncTask.getRequestParamsForSavingContacts; any other stored
                // value is shown unchanged.
                if (response.getDonateFreq().equals("0")) {
                    mDonateFrequency.setText("Do not want to donate");
                } else if (response.getDonateFreq().equals("3M")) {
                    mDonateFrequency.setText("Once/3 months");
                } else if (response.getDonateFreq().equals("4M")) {
                    mDonateFrequency.setText("Once/4 months");
                } else if (response.getDonateFreq().equals("6M")) {
                    mDonateFrequency.setText("Once/6 months");
                } else if (response.getDonateFreq().equals("1Y")) {
                    mDonateFrequency.setText("Once/Year");
                } else {
                    mDonateFrequency.setText(response.getDonateFreq());
                }
            }

            // Any focus change clears the hint. After that, an empty country code field falls back
            // to an empty hint on submit and fails the country-code check.
            mCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mCountryCode.setHint("");

                }
            });
        }
        // The lists are created after the prefill and filled once per onCreate; entry 0 of each is
        // a prompt, not a real choice.
        bloodGrpList = new ArrayList<String>();
        donateFrequencyList = new ArrayList<String>();

        insertBloodGroup();
        insertDonateFreq();
    }

    /**
     * Hides the soft keyboard for whichever view has focus before a popup opens; it does nothing
     * when no view is focused.
     */
    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every path in the submit case either returns or breaks, so it never falls through into
        // the cancel case.
        switch (v.getId()) {
            case R.id.submit:
                mName = mUserName.getText().toString();
                mCode = mCountryCode.getText().toString();
                // An empty field falls back to its hint text, for instance a country code shown
                // only as a hint.
                if (mCode.length() == 0) {
                    mCode = (String) mCountryCode.getHint();
                }
                mMobile = mPhoneNo.getText().toString();
                mMailId = mEmailId.getHint().toString();
                // Letters and whitespace only: "Ann Lee" passes, "Ann2" fails. An empty name would
                // also match, which is why the empty check runs first.
                Pattern pattern = Pattern.compile("^[a-zA-Z\\s]*$");
                Matcher matcher = pattern.matcher(mName);
                if (mCity.getText() != null) {
                    mCityName = mCity.getText().toString();
                }
                bloodGrp = mBloodGroup.getText().toString();
                address = mAddress.getText().toString();
                donateFreq = mDonateFrequency.getText().toString();

                // The checks run in this order and stop at the first failure, which shows a toast,
                // focuses the offending field and returns without any network call.
                if (mName.length() == 0) {
                    Toast.makeText(this, R.string.please_enter_user_name, Toast.LENGTH_SHORT).show();
                    mUserName.requestFocus();
                    return;
                }else if(!matcher.matches()){
                    Toast.makeText(this, "Please enter valid User Name.", Toast.LENGTH_SHORT).show();
                    mUserName.requestFocus();
                    return;
                } else if (mCode.length() == 0) {
                    Toast.makeText(this, R.string.please_enter_country_code, Toast.LENGTH_SHORT).show();
                    mCountryCode.requestFocus();
                    return;
                } else if (mPhoneNo.length() == 0) {
                    Toast.makeText(this, R.string.please_enter_mobile_no, Toast.LENGTH_SHORT).show();
                    mPhoneNo.requestFocus();
                    return;
                } else if (!Patterns.PHONE.matcher(mMobile).matches() || ((mCode.equals("91")) && (mPhoneNo.length() < 6 || mPhoneNo.length() > 10))) {
                    Toast.makeText(this, R.string.please_enter_valid_mobile_no, Toast.LENGTH_SHORT).show();
                    mPhoneNo.requestFocus();
                    return;
                } else if (bloodGrp.length() == 0) {
                    Toast.makeText(this, R.string.please_enter_blood_grp, Toast.LENGTH_SHORT).show();
                    mBloodGroup.requestFocus();
                    return;
                } else if (donateFreq.length() == 0) {
                    Toast.makeText(this, R.string.please_enter_donate_freq, Toast.LENGTH_SHORT).show();
                    mDonateFrequency.requestFocus();
                    return;
                } else if (address.length() == 0) {
                    Toast.makeText(this, R.string.please_enter_address, Toast.LENGTH_SHORT).show();
                    mAddress.requestFocus();
                    return;
                } else {
                // A result of 0 is treated as no connection and ends the submit with the platform
                // message.
                int check = UtilityClass.checkNetwork(this);
                MitraLog.d("check", check + "");

                if (check == 0) {
                    UtilityClass.showNetworkNotAvailable(this);
                    return;
                } else {
                    // The validated values go into the request object, which EditProfileAsyncTask
                    // reads back through getInstance(), so all setters must run before execute().
                    EditProfileRequest request = EditProfileRequest.getInstance();
                    request.setUserName(mName);
                    request.setCountryCode(mCode);
                    request.setMobileNo(mMobile);
                    request.setBloodGroup(bloodGrp);
                    request.setDonateFreq(donateFreq);
                    request.setAddress(address);
                    request.setCity(mCityName);
                    request.setEmailAddress(mMailId);

                    EditProfileAsyncTask asyncTask = new EditProfileAsyncTask(this, taskCompleted, Constants.PROFILE_UPDATE_REQUEST_ID);
                    asyncTask.execute();
                    break;
                }
            }

            case R.id.cancel:
                finish();
                break;

            case R.id.bloodGroup:
                closeKeyBoard();
                showPopup(this, mBloodGroup, bloodGrpList, R.id.bloodGroup);
                break;

            case R.id.donateFrequency:
                closeKeyBoard();
                showPopup(this, mDonateFrequency, donateFrequencyList, R.id.donateFrequency);
                break;
            default:
                break;
        }
    }

    /**
     * Blocking HTTP POST that must run off the main thread, as it does from
     * RegistrationAsyncTask.doInBackground. It returns the reply body lines joined without
     * separators; any failure in execute or reading is printed and yields whatever was read, often
     * an empty string.
     */
    private String callingWebService() throws ConnectTimeoutException, SocketTimeoutException {

        StringBuilder alert_responseString = new StringBuilder();
        HttpResponse response;
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = Constants.REQUEST_TIMEOUT;
        int timeoutSocket = Constants.SOCKET_TIMEOUT;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        HttpClient mClient = new DefaultHttpClient(httpParams);
        HttpPost mPost = new HttpPost("https://www.service-host.example/service/edit_registration.php");

        // Takes the first two characters of the picker label and percent-encodes them, e.g. "O+ve"
        // becomes "O+" and then "O%2B".
        String selectedBloodGroupEncode = bloodGrp.substring(0, 2);
        selectedBloodGroupEncode = URLEncoder.encode(selectedBloodGroupEncode);

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("fullName", mName));
        nameValuePair.add(new BasicNameValuePair("countryCode", mCode));
        nameValuePair.add(new BasicNameValuePair("mobileNumber", mMobile));
        nameValuePair.add(new BasicNameValuePair("bloodgrp", selectedBloodGroupEncode));
        // Only the "Do not want to donate" label is turned into the code "0"; the other labels are
        // sent as displayed.
        if (donateFreq.equalsIgnoreCase("Do not want to donate")) {
            donateFreq = "0";
        }
        nameValuePair.add(new BasicNameValuePair("bloodDonationFrequency", donateFreq));
        nameValuePair.add(new BasicNameValuePair("address", address));
        nameValuePair.add(new BasicNameValuePair("emailId", mMailId));
        nameValuePair.add(new BasicNameValuePair("city", "Noida"));
        try {
            mPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            response = mClient.execute(mPost);
            if (response != null) {
                response.getEntity().toString();
                String tempResult = "";
                DataInputStream in = new DataInputStream(response.getEntity()
                        .getContent());

                while ((tempResult = in.readLine()) != null) {
                    MitraLog.i("MITRA", "tempResult  " + tempResult);
                    alert_responseString.append(tempResult);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return alert_responseString.toString();
    }

    /**
     * Shows the given message with an OK button. Only a reply of "0" then opens
     * LoginScreenActivity and closes this screen; any other value just dismisses the dialog.
     */
    public void showRegistartionErrorDialog(String error, final String response) {
        new AlertDialog.Builder(this).setTitle("").setMessage(error).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (response.equals("0")) {
                    Intent intent = new Intent(EditProfile.this, LoginScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }).show();
    }

    /**
     * Builds a list popup sized to the field's width and 300 px high and anchored just below it.
     * It records the choice in the selected field that matches spinnerClicked and writes it into
     * editText.
     */
    private void showPopup(final Context context, final EditText editText, final List lists, final int spinnerClicked) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout;

        int[] location = new int[2];

        layout = layoutInflater.inflate(R.layout.dialog_layout, null);
        ListView list = (ListView) layout.findViewById(R.id.list);

        mPoint = new Point();
        // The screen position is read once, at call time; the delayed show below uses these stored
        // coordinates.
        editText.getLocationOnScreen(location);
        mPoint = new Point();
        mPoint.x = location[0];
        mPoint.y = location[1];

        popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setHeight(300);
        popup.setWidth(editText.getWidth());
        popup.setFocusable(true);

        spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.registration_screen_list_item, lists);

        popup.setBackgroundDrawable(new BitmapDrawable());
        final Handler handler = new Handler();
        // The popup is posted to show 500 ms later on this thread's Handler, placed below the
        // field by adding the field's height to its top edge.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.showAtLocation(layout, 0, mPoint.x, mPoint.y + editText.getHeight());
            }
        }, 500L);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list.setAdapter(spinnerArrayAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                String item = (String) lists.get(position);
                if (spinnerClicked == R.id.bloodGroup) {
                    selectedBloodGroup = item;
                }
                if (spinnerClicked == R.id.donateFrequency) {
                    selectedBloodDonateFreq = item;
                }
                // Picking the prompt at index 0 empties the field and shows the prompt as a hint,
                // so the empty checks in onClick reject it.
                if (position == 0) {
                    editText.getText().clear();
                    editText.setHint(item);
                } else {
                    editText.setText(item);
                }
                popup.dismiss();
            }
        });

    }


    /**
     * The order is the popup order, with the prompt at index 0. The labels must stay in the "X+ve"
     * form that onCreate produces and that the request builders cut down to the group letters.
     */
    public void insertBloodGroup() {
        bloodGrpList.add("Select Blood Group");
        bloodGrpList.add("O+ve");
        bloodGrpList.add("O-ve");
        bloodGrpList.add("A+ve");
        bloodGrpList.add("A-ve");
        bloodGrpList.add("B+ve");
        bloodGrpList.add("B-ve");
        bloodGrpList.add("AB+ve");
        bloodGrpList.add("AB-ve");
    }

    /**
     * These labels are the exact strings that getRequestParamsForSavingContacts turns into service
     * codes; changing one also changes what is sent.
     */
    public void insertDonateFreq() {
        donateFrequencyList.add("Select how frequently would you like to donate");
        donateFrequencyList.add("Do not want to donate");
        donateFrequencyList.add("Once/3 months");
        donateFrequencyList.add("Once/4 months");
        donateFrequencyList.add("Once/6 months");
        donateFrequencyList.add("Once/Year");
    }

    /**
     * Shows a non-cancelable progress dialog, runs callingWebService in the background and turns
     * the numeric reply into a message dialog.
     */
    private class RegistrationAsyncTask extends AsyncTask<Void, Void, String> {

        ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog = ProgressDialog.show(EditProfile.this, "Registration", "Wait a moment please", true, false);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null only if a timeout exception escapes; callingWebService catches other
            // failures itself and returns an empty string.
            String response = null;
            try {
                response = callingWebService();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            mDialog.dismiss();
            // Null or empty replies show a generic failure with the code "-1", so the dialog never
            // goes on to the login screen.
            if (!(TextUtils.isEmpty(response))) {
                mRegistrationResponse = response;
                String error = null;
                // Each known reply code maps to a message; "0" is success, and a code not listed
                // here leaves the message null.
                if (response.equals("0")) {
                    error = "Your profile has been updated successfully.";
                } else if (response.equals("1")) {
                    error = "Parameters are missing .Please check and try again";
                } else if (response.equals("3")) {
                    error = "Country Code sent is not valid .Please enter a valid Country Code.";
                } else if (response.equals("4")) {
                    error = "Mobile Number sent is not valid .Please enter a valid Mobile Number";
                } else if (response.equals("9")) {
                    error = "Address is not valid. Please enter correct Address.";
                } else if (response.equals("10")) {
                    error = "City is not valid. Please enter valid city.";
                } else if (response.equals("11")) {
                    error = "Blood Donation Frequency is not valid.";
                }

                showRegistartionErrorDialog(error, response);

            } else {
                showRegistartionErrorDialog("Registration failed.Please try again.", "-1");
            }
        }
    }
}
