/*
 * Lets the user enter a PIN of at least four characters and sends it to a web service. The PIN is
 * kept in shared preferences only when the service replies "0". onClick checks the length, then
 * ContactListAsyncTask posts the PIN off the UI thread through callingWebService. The task maps
 * the reply code to a message shown in a dialog whose OK button closes the screen. enteredPin is
 * set in onClick and read later by both the request and the success branch.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.wsa.view.R;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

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

public class SetYourPin extends NavigationActivity implements
		View.OnClickListener {

	TextView mSubHeading;

	Button mSavePin;
	EditText mEnterPin;
	String enteredPin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup vg = (ViewGroup) findViewById(R.id.layoutContainer);
		View.inflate(this, R.layout.set_your_pin, vg);
		mTitle.setText("Set Your Pin");

		Typeface face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");

		Typeface robotoLight = Typeface.createFromAsset(getAssets(),
				"roboto_light.ttf");

		mTitle.setTypeface(face);

		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		mSubHeading.setTypeface(robotoLight);
		mSavePin = (Button) findViewById(R.id.savePin);
		mSavePin.setTypeface(face);
		mSavePin.setOnClickListener(this);

		mEnterPin = (EditText) findViewById(R.id.enterPin);
	}

	@Override
	public void onClick(View v) {
		// Text "" shows the enter_pin toast, "123" shows invalid_pin_length, and "1234" or longer
		// starts the request.
		enteredPin = mEnterPin.getText().toString();
		if (enteredPin.length() == 0) {
			Toast.makeText(SetYourPin.this, R.string.enter_pin,
					Toast.LENGTH_SHORT).show();
		} else {
			if (enteredPin.length() < 4) {
				Toast.makeText(SetYourPin.this, R.string.invalid_pin_length,
						Toast.LENGTH_SHORT).show();
			} else {
				new ContactListAsyncTask().execute();
			}
		}
	}

	/**
	 * Whatever message is shown, success or error, pressing Ok also finishes this activity.
	 */
	@Override
	public void showRegistartionErrorDialog(String exceptionMsg) {
		new AlertDialog.Builder(this).setTitle("").setMessage(exceptionMsg)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SetYourPin.this.finish();
					}
				}).show();
	}

	/**
	 * Posts userId and pin as form fields. It reads the reply body line by line and joins the
	 * lines with no separator. Any exception during the request or read is caught and printed, so
	 * the caller gets whatever was read, or "" if nothing was.
	 */
	private String callingWebService() throws ConnectTimeoutException,
			SocketTimeoutException {
		HttpPost post = new HttpPost(
				"https://www.pinservice.example/service/addPin.php");
		String alert_responseString = "";
		StringBuilder alert_response = new StringBuilder();
		/** Setting timeout in milli seconds **/
		HttpParams httpParams = new BasicHttpParams();
		// The connect and read timeouts come from Constants, so a slow server fails the request
		// instead of blocking the task indefinitely.
		HttpConnectionParams.setConnectionTimeout(
				httpParams,
				Constants.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams,
				Constants.SOCKET_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParams);

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair("userId",
				UtilityClass.getLoginUserId(SetYourPin.this)));
		nameValuePair.add(new BasicNameValuePair("pin", enteredPin));

		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {

			HttpResponse response = client.execute(post);

			if (response != null) {

				response.getEntity().toString();
				DataInputStream in = new DataInputStream(response.getEntity()
						.getContent());
				String tempResult;
				// readLine drops line terminators, so a body of "0\n" becomes "0", the exact text
				// the reply checks compare against.
				while ((tempResult = in.readLine()) != null) {
					MitraLog.i("MITRA", "tempResult  " + tempResult);
					alert_response.append(tempResult);
				}

			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

		// Releases the client's connections whether or not the request succeeded.
		client.getConnectionManager().shutdown();
		alert_responseString = alert_response.toString();
		return alert_responseString;
	}

	/**
	 * Async Task class
	 * 
	 */
	private class ContactListAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			
			// The dialog is indeterminate and not cancelable, so the user cannot dismiss it before
			// the reply arrives.
			mDialog = ProgressDialog.show(SetYourPin.this, "Saving Contacts",
					"Wait a moment please", true, false);

		}

		/**
		 * Returns null if one of the declared timeout exceptions escapes callingWebService.
		 */
		protected String doInBackground(Void... params) {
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

		protected void onPostExecute(String response) {
			super.onPostExecute(response);

			mDialog.dismiss();
			// TextUtils.isEmpty is true for both null and "", so a failed call and an empty reply
			// both reach the generic failure message.
			if (!TextUtils.isEmpty(response)) {
				
				String msg = null;
		

				// Only "0" saves the PIN locally. Codes "1" to "5" each have their own message,
				// and any other text gets the generic one.
				if (response.equals("0")) {
					UtilityClass.setSharedPreference(getApplicationContext(),
							"SAVE_PIN", enteredPin);
					
					msg = "Pin has been saved successfully.";
				} else if (response.equals("1")) {
					msg = "Parameters are invalid. Please try again.";
				} else if (response.equals("2")) {
					msg = "User ID is inavlid. Please try again.";
				} else if (response.equals("3")) {
					msg = "Pin is invalid. Please try again.";
				} else if (response.equals("4")) {
					msg = "Records are not found. Please try again later.";
				} else if (response.equals("5")) {
					msg = "Pin is not updated. Please try again later.";
				} else {
					msg = "Request is not successful. Please try again";
				}
				showRegistartionErrorDialog(msg);
				
			} else {

				showRegistartionErrorDialog("Request is not successful. Please try again");
			}
		}
	}

}
