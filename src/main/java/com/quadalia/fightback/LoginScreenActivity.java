/*
 * Runs the email and password login screen and, at start-up, Google Cloud Messaging registration.
 * onCreate checks Play services and, when no valid registration id is stored, registers in the
 * background, saves the id and starts a follow-up POST; it then sets up the views with this
 * activity as their click listener. Submitting validates the trimmed input in a fixed order,
 * checks the network and runs LoginAsyncTask. That task posts the login form and parses a
 * LoginResponse, then either saves the user id and status and opens the home screen with the
 * sensor service, or shows an error dialog chosen by the reason code. The email_text and pwd
 * fields carry the validated input from onClick to the background tasks.
 */
package com.quadalia.fightback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.parser.GCMParser;
import com.quadalia.fightback.parser.LoginParser;
import com.quadalia.fightback.pojo.GCMResponse;
import com.quadalia.fightback.pojo.LoginResponse;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.service.SensorListnerService;
import com.quadalia.wsa.view.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class LoginScreenActivity extends Activity implements View.OnClickListener  {
	
	public static final String KEY_VAL_SEP = "=";
	
	public static final String LAT_LONG_SEP = ",";
	
	public static final String MULTI_LAT_LONG_SEP = ";";
	
	public static final String PARAM_SEP = "&";
	
	private EditText email;
	
	private EditText password;
	
	private Button submit;
	
	private Button mRegister;
	
	private TextView mForgotPasswordView;

	/**
	 * Trimmed password, written by onClick just before LoginAsyncTask starts; the background tasks
	 * read this field and email_text rather than the views.
	 */
	private String pwd;

	private String email_text;
	
	/**
	 * Used as the minimum password length: a trimmed password shorter than 6 characters is
	 * rejected.
	 */
	private static final int PSWD_MAX_LENGHT = 6;
	
	/**
	 * checkEmail uses matches(), so the whole trimmed address must fit this pattern, not just part
	 * of it.
	 */
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}"
					+ "(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");
	
	
	TextView mSubHeading, mTitle;
	
	GoogleCloudMessaging gcm;

    private static final String GCM_TAG = "GOOGLE CLOUD MESSAGING LOGS";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * An empty string means no id is stored or it was saved under another app version, and
     * onCreate then calls registerInBackground.
     */
    String regId;

    String senderId = "YOUR_GCM_SENDER_ID";
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_screen);
		
		Typeface face = Typeface.createFromAsset(getAssets(),
                "roboto_bold.ttf");
		
		Typeface robotoLight = Typeface.createFromAsset(getAssets(),
                "roboto_light.ttf");
		
		
		
		
		// Play services are checked before the views are looked up; when checkPlayServices calls
		// finish() for an unsupported device, the rest of onCreate still runs.
		if (checkPlayServices()) {
			
			regId = getRegistrationId();
			
		    // getRegistrationId returns "" both for a missing id and for a version mismatch, so
		    // either case leads to a fresh registration.
		    if (regId.equals("")) {
		        registerInBackground();
		    }
        } else {
            Log.i(GCM_TAG, "No valid Google Play Services APK found.");
        }
		
		email = (EditText) findViewById(R.id.userId);
		
		password = (EditText) findViewById(R.id.password);
		
		submit = (Button) findViewById(R.id.sumbit);
		
		mRegister = (Button) findViewById(R.id.register);
		
		mForgotPasswordView = (TextView) findViewById(R.id.forgot_password);
		
		
		
		mTitle = (TextView) findViewById(R.id.headerText);
		mTitle.setTypeface(face);
		
		// OR-ing in the underline flag keeps the paint flags already set on the view.
		mForgotPasswordView.setPaintFlags(mForgotPasswordView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		mForgotPasswordView.setTypeface(robotoLight);
		
	
		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		mSubHeading.setTypeface(robotoLight);
		
		// All three controls share this activity as listener, and onClick tells them apart by view
		// id.
		mForgotPasswordView.setOnClickListener(this);
		mForgotPasswordView.setMovementMethod(LinkMovementMethod.getInstance());
		mForgotPasswordView.setLinksClickable(true);
		
		submit.setOnClickListener(this);
		
		mRegister.setOnClickListener(this);
		
		submit.setTypeface(face);
		mRegister.setTypeface(face);
		

	}
	
	
	private boolean checkEmail(String email) {
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	
	/**
	 * @param s
	 *            : Password
	 * @return TRUE for space or empty password, FALSE for no space
	 */
	private boolean checkPasswordForSpace(String s) {
		// Empty input counts as having a space, so "" returns true; otherwise the first whitespace
		// character returns true, e.g. "ab c" stops at index 2, while "abc123" falls through to
		// false.
		if (!s.equalsIgnoreCase("")) {
			for (int i = 0; i < s.length(); i++) {
				if (Character.isWhitespace(s.charAt(i)))
					return true;
			}
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * @param s
	 *            : Password
	 * @return TRUE for space or empty password, FALSE for no space
	 */
	private boolean checkPasswordForSpace1(String s) {
		if (!s.equalsIgnoreCase("")) {
			Pattern pattern = Pattern.compile("\\s");
			Matcher matcher = pattern.matcher(s);
			boolean flag = matcher.find();
			if (!flag) {
				return false;
			}
		} else {
			return true;
		}
		return true;
	}
	
	
	/**
	 * @param email	: email id of the user
	 * @param pwd	: Password for the user
	 * @return loginResponse
	 */
	
	private LoginResponse callingWebService(final String email,
			final String pwd) {

		// Stays null when the request or the parsing throws; LoginAsyncTask maps null to the
		// generic message through showError(-1).
		LoginResponse loginResponse = null;
		String response = null;

		try {
			response =  sendLoginRequest(email, pwd);

			loginResponse = LoginParser.parse(response,
					LoginScreenActivity.this);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return loginResponse;
	}

	
	/**
	 * Onclick listener to help activity screen
	 * 
	 * @param view : help button
	 */
	public void showHelp(View view) {
		Intent intent = new Intent(LoginScreenActivity.this,
				HelpActivity.class);
		startActivity(intent);
	}
	
	

	/**
	 * Onclick listener for exit button
	 * 
	 * @param view : exit button
	 */
	public void exit(View view) {

		UtilityClass.showExitDialog(LoginScreenActivity.this);

	}
	
	public void showError(int errorCode) {

		// Any code other than 0 or 1, including the -1 used for a missing response, keeps this
		// generic message.
		String errorMsg = "Login failed. Please try again later.";

		if (errorCode == 0) {
			errorMsg = "The username, password combination you entered is incorrect. Please try again.";
		} else if (errorCode == 1) {
			errorMsg = "Login credentials already mapped to another device. Use Change Device option to remove existing mapping.";
		}
		new AlertDialog.Builder(this).setTitle("Error").setMessage(errorMsg)
				.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					// Empty handler: the Ok button only dismisses the dialog.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

	}
	
	/**
	 * Called when login is completed successfully to set following parameters
	 * in SharedPreference 1. USER_ID 2. STATUS
	 */
	public void writePref(String userId, int status) {
		SharedPreferences pref = getSharedPreferences(
				"com.quadalia.mitra", Activity.MODE_PRIVATE);
		// Each value is written by its own edit and synchronous commit, USER_ID first and then
		// STATUS.
		pref.edit().putString("USER_ID", userId).commit();
		pref.edit().putInt("STATUS", status).commit();

	}
	
	/**Starts the home screen and the sensor listener service
	 * Finish() to close login activity
	 * @param loginResponse
	 */
    private void gotoHomeScreen(LoginResponse loginResponse) {
    	// The preferences are written before HomeScreenActivity starts, so the saved user id and
    	// status are already there; finish() at the end removes the login screen from the back
    	// stack.
    	writePref(loginResponse.getUserId(), loginResponse.getStatus());
		Intent returnIntent = new Intent(LoginScreenActivity.this,
				HomeScreenActivity.class);
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(returnIntent);
		
		Intent StartListnerService = new Intent(LoginScreenActivity.this, SensorListnerService.class);
		startService(StartListnerService);
		
		finish();
	}

	/**
	 * The login form: it goes in the request body, so the password and API credentials stay out
	 * of the address that servers and proxies log.
	 */
	private static List<NameValuePair> loginForm(String emailId, String pwd) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("email", emailId));
		form.add(new BasicNameValuePair("password", pwd));
		form.add(new BasicNameValuePair("apiuname", "YOUR_API_USERNAME"));
		form.add(new BasicNameValuePair("apiupass", "YOUR_API_PASSWORD"));
		form.add(new BasicNameValuePair("defaultflag", "0"));
		return form;
	}
	
	/**
	 * @param emailId : email id of the user
	 * @param pwd : password for the user
	 * @return Http response as String
	 * 
	 * Calling WebService to Validate Login
	 */
	private String sendLoginRequest(final String emailId, final String pwd) {

		
		String url = "https://www.fightback.example/validatelogin1.php";

		MitraLog.i("MITRA", "Sending login request");

		// UtilityClass.doPost receives the form built by loginForm, so the credentials travel in
		// the POST body.
		return UtilityClass.doPost(url, loginForm(emailId, pwd));
	}


	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.sumbit:
			pwd = password.getText().toString();
			email_text = email.getText().toString();
			String pwdWithSpace = pwd;
			pwd = pwd.trim();
			email_text = email_text.trim();

			// Checks run in order and the first failure shows a toast and returns: both fields
			// empty, email empty, email pattern, raw password empty, whitespace in the trimmed
			// password, then length below 6.
			if (email_text.length() == 0 && pwd.length() == 0) {
				Toast.makeText(LoginScreenActivity.this, R.string.please_enter_all_details,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (email_text.length() == 0) {
				Toast.makeText(LoginScreenActivity.this, R.string.enter_valid_email,
						Toast.LENGTH_SHORT).show();
				return;

			} else if (!checkEmail(email_text.trim())) {
				Toast.makeText(LoginScreenActivity.this, R.string.enter_valid_email,
						Toast.LENGTH_SHORT).show();
				return;
			} 
			
			else if (pwdWithSpace.length() == 0) {
				Toast.makeText(LoginScreenActivity.this, R.string.please_enter_password,
						Toast.LENGTH_SHORT).show();
				return;

			} else if (checkPasswordForSpace(pwd)) {
				Toast.makeText(LoginScreenActivity.this,
						R.string.space_not_allowed, Toast.LENGTH_SHORT).show();
				return;

			}
			
			else if (pwd.length() < PSWD_MAX_LENGHT) {
				Toast.makeText(LoginScreenActivity.this,
						R.string.password_should_contain_minimum_1_characters,
						Toast.LENGTH_SHORT).show();
				return;

			}
			
			int check = UtilityClass.checkNetwork(this);
			MitraLog.d("check", "" + check);
			
			
			// A result of 0 from checkNetwork is treated as no connection, so the dialog is shown
			// and the login is not started.
			if (check == 0) {
				UtilityClass.showNetworkNotAvailable(this);
				return;
			}
			
			// email_text and pwd now hold the trimmed, validated values that doInBackground reads.
			new LoginAsyncTask().execute();
			break;
		case R.id.forgot_password:
			
			// Forgot password also needs a network, while registration opens without this check.
			int checkfp = UtilityClass.checkNetwork(this);
			MitraLog.d("check", "" + checkfp);
			
			
			if (checkfp == 0) {
				UtilityClass.showNetworkNotAvailable(this);
				return;
			}
			
			Intent forgotIntent = new Intent(LoginScreenActivity.this,
					ForgotPassword.class);
			startActivity(forgotIntent);
			break;
		case R.id.register:
			Intent intent = new Intent(LoginScreenActivity.this,
					UserRegistration.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
		
		
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog and returns true to consume the event; every other key
		// returns false without calling super.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			UtilityClass.showExitDialog(this);
			result = true;
			break;

		default:
			result = false;
			break;
		}
		return result;
	}

	
	
	private class LoginAsyncTask extends AsyncTask<Void, Void, LoginResponse>{
		ProgressDialog mDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user can't dismiss it; onPostExecute
			// dismisses it on every path.
			mDialog = ProgressDialog.show(LoginScreenActivity.this, "Login in", "Wait a moment please",
					true, false);
		}

		@Override
		protected LoginResponse doInBackground(Void... params) {
			return callingWebService(email_text, pwd);
		}

		@Override
		protected void onPostExecute(LoginResponse result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			
			// The user id is stored through UtilityClass whenever a response was parsed, even when
			// the login then fails.
			if(result != null) {
				UtilityClass.setLoginUserId(LoginScreenActivity.this, result.getUserId());
			}
			
			if(result == null) {
				showError(-1);
				return;
			}
			
			// Success needs a non-zero status and a user id; otherwise getReason() picks the text,
			// e.g. 0 for wrong credentials or 1 for an account mapped to another device.
			if(result.getStatus() != 0 && result.getUserId() != null) {
				gotoHomeScreen(result);
				UtilityClass.setLoggedInUserName(email_text);
			} else {
				MitraLog.d("response", "" + result.getReason());
				showError(result.getReason());
			}
		}
		
		
		
	}
	
	/*GOOGLE CLOUD MESSAGING METHODS*/
	
	private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable problem shows the Play services dialog with request code 9000; an
        // unrecoverable one logs and finishes the activity; both return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(GCM_TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks each time the activity returns to the foreground, so the resolution dialog
        // appears again until Play services are usable; the result is ignored here.
        checkPlayServices();
    }
	

    
    public String getRegistrationId() {
    	
    	String id = "";
    	
    	id = UtilityClass.getSharedPreference(getApplicationContext(), "Stored Registration ID");
    	
    	// An empty stored id means no registration; a stored id is returned only when the version
    	// saved under "Stored App Version" equals the current app version.
    	if(id.equals("")){
    		
    		Log.i(GCM_TAG, "Registration Id not Found.");
    		id = "";
    		return id;
    		
    	}else{
    		
    		int registeredVersion = UtilityClass.getAppVersion(getApplicationContext());
    		int currentVersion = UtilityClass.getIntSharedPreference(getApplicationContext(), "Stored App Version");
    		
    		if(registeredVersion != currentVersion){
    			Log.i(GCM_TAG, "App Version Changed.");
    			id = "";
        		return id;
    		}
    		
    	}
    	return  id;
    }
    
    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID in the application's shared prefs.
     */
    private void registerInBackground() {
      
    	new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is created on first use and kept in the
                    // gcm field.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(LoginScreenActivity.this);
                    }
                    regId = gcm.register(senderId);
                    msg = "Device registered, registration ID=" + regId;

                    Log.d(GCM_TAG, "Registration Id : " + msg);
                    // The id is saved only after register succeeds; on IOException nothing is
                    // stored, so the next onCreate finds "" and tries again.
                    UtilityClass.setSharedPreference(getApplicationContext(), "Stored Registration ID", regId);
                    
                    
                    // Started only after regId has been assigned, since GCMAsyncTask reads that
                    // field.
                    new GCMAsyncTask().execute();
                    
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

			@Override
			protected void onPostExecute(Object result) {
				
			}
        }.execute(null, null, null);
    }
    private GCMResponse callingWebServiceForGCM(String registrationId) {
		
    	GCMResponse gcmResponse = null;
		
		String response = null;

		try {
			response =  sendGCMRequest(registrationId);

			// Returns null when sending or parsing throws, like callingWebService.
			gcmResponse = GCMParser.parse(response,
					LoginScreenActivity.this);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gcmResponse;
	}
	private String sendGCMRequest(String regId) {
		
		String url = "https://www.fightback.example/validatelogin1.php";

		MitraLog.i("MITRA", "Sending GCM request");

		// Builds the same login form from the email_text and pwd fields as they are when this
		// runs.
		return UtilityClass.doPost(url, loginForm(email_text, pwd));
		
	}
    private class GCMAsyncTask extends AsyncTask<Void, Void, GCMResponse>{
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected GCMResponse doInBackground(Void... params) {
			// Reads the regId field that registerInBackground assigned before starting this task.
			return callingWebServiceForGCM(regId);
		}

		@Override
		protected void onPostExecute(GCMResponse result) {
			super.onPostExecute(result);
			
		}
		
		
		
	}
    
}
