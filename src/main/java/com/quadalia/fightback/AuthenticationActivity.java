/*
 * Checks a stored user id against the login service at startup and routes the user. onCreate reads
 * USER_ID and runs AuthenticateUser. That task shows a progress dialog, posts the form from
 * sendAuthenticationRequest on a worker thread, parses the reply with LoginParser, and then either
 * opens the home screen or calls showError. showError chooses between an authentication failure,
 * which clears stored preferences and opens the login screen, and an offer to open system
 * settings, after which the home screen opens.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.parser.LoginParser;
import com.quadalia.fightback.pojo.LoginResponse;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.wsa.view.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class AuthenticationActivity extends Activity {

	private String mUserId;
	/**
	 * In showError, a reason of 3 or a status of 0 marks an authentication failure.
	 */
	private int ERROR_REASON = 3 ;
	private int ERROR_STATUS = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authentication_screen);

		mUserId = getSharedPreferences("com.quadalia.mitra", 0).getString(
				"USER_ID", null);

		new AuthenticateUser().execute();
	}

	public String sendAuthenticationRequest() {
		String res;
		String loginURL = "https://www.service.example/validatelogin1.php";
		// Posted as a form, so the API credentials stay out of the address.
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Email and password are sent empty, while the stored userId is sent along with
		// defaultflag 1.
		form.add(new BasicNameValuePair("email", ""));
		form.add(new BasicNameValuePair("password", ""));
		form.add(new BasicNameValuePair("apiuname", "API_USERNAME"));
		form.add(new BasicNameValuePair("apiupass", "LOGIN_API_PASSWORD"));
		form.add(new BasicNameValuePair("defaultflag", "1"));
		form.add(new BasicNameValuePair("userId", mUserId));

		MitraLog.e("MITRA", "sending authentication request");
		res = UtilityClass.doPost(loginURL, form);

		return res;
	}

	private LoginResponse callWebService() {
		LoginResponse login_response = null;
		try {
			login_response = LoginParser
					.parse(sendAuthenticationRequest(), this);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when either caught exception is thrown.
		return login_response;
	}

	private void gotoHomeScreen(LoginResponse response) {
		// The response argument is not read, which is why callers can pass null.
		Intent intent = new Intent(this, HomeScreenActivity.class);
		startActivity(intent);
		finish();
	}

	private class AuthenticateUser extends AsyncTask<Void, Void, LoginResponse> {
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = ProgressDialog
					.show(AuthenticationActivity.this,
							"",
							"Initializing the application , Please wait \u2026",
							true, false);
		}

		@Override
		protected LoginResponse doInBackground(Void... params) {
			return callWebService();
		}

		@Override
		protected void onPostExecute(LoginResponse response) {
			super.onPostExecute(response);
			mDialog.dismiss();
			// A status of 0 or a missing user id counts as failure; for example, status 1 with no
			// user id and reason 2 reaches showError, which offers the settings screen.
			if (response.getStatus() == 0 || response.getUserId() == null) {

				MitraLog.d("response", "" + response.getReason());
				showError(response.getReason(), response.getStatus());

			} else {
				gotoHomeScreen(response);
			}
		}
	}

	public void showError(int reason, int status) {
		String msg;
		// Status 0 always yields the failure message here, so the settings offer appears only for
		// a non-zero status with a reason other than 3.
		if (reason == ERROR_REASON || status == ERROR_STATUS) {
			msg = "Authentication failure";	
			showerror(0,msg);
		}else{
			msg = "Data Connection is disabled in your device. Would you like to enable it?";
			showerror(1,msg);
		}
			
	}

	private void showerror(final int type,String msg) {

		new AlertDialog.Builder(this).setMessage(msg)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Dismissing the settings offer without pressing Ok still goes to the home
						// screen; cancelling the failure message does nothing.
						if (type == 1) {
							gotoHomeScreen(null);
						}
					}
				}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(type == 1){
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							// Request code 21 is matched in onActivityResult, which opens the home
							// screen when the user returns from settings.
							startActivityForResult(intent, 21);
						}else{
							UtilityClass
							.clearAllPref(AuthenticationActivity.this);
							Intent intent = new Intent(
									AuthenticationActivity.this,
									LoginScreenActivity.class);
							startActivity(intent);
							finish();
							}
							
					}
					
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The home screen opens whatever result settings returns.
		if (requestCode == 21)
			gotoHomeScreen(null);
		super.onActivityResult(requestCode, resultCode, data);
	}

}
