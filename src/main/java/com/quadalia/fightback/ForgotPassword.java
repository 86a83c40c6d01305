/*
 * Collects an email id and mobile number, checks them on Submit and, when the device has a
 * connection, posts both fields to a password reset service on a background task. The numeric
 * reply code is turned into a message shown in a dialog, and only a successful reset leads on to
 * the login screen. The entered values are kept in fields that onClick sets before the task starts
 * and that callingWebService reads on the background thread.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.apache.http.HttpEntity;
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

public class ForgotPassword extends Activity implements OnClickListener {

	EditText mEmailId;
	Button mSubmit;
	Button mCancel;
	TextView mSubHeading,mTitle;
	EditText mMobileNo;

	/**
	 * Raw text from the two inputs, taken without trimming; they must be assigned before
	 * forgotPwdAsyncTask runs, because callingWebService reads them from here.
	 */
	String enteredEmailaddress, enteredMobileNo;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_screen);
		
		/*
		 * Typeface is used for UI
		 */
		Typeface face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
		Typeface robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		
		mEmailId = (EditText) findViewById(R.id.emailId);
		mMobileNo = (EditText) findViewById(R.id.mobileNo);
		mSubmit = (Button) findViewById(R.id.sumbit);
		mCancel = (Button) findViewById(R.id.cancel);
		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		
		/*
		 * To display the title on this screen
		 */
		mTitle = (TextView) findViewById(R.id.headerText);
		/*
		 * NEW UI APPLY Typeface
		 */
		mTitle.setTypeface(face);
		/*
		 * NEW UI APPLY Typeface
		 */
		mSubHeading.setTypeface(robotoLight);
		
		// Both buttons share this activity as their listener, so onClick tells them apart by view
		// id.
		mSubmit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		/*
		 * NEW UI APPLY Typeface
		 */
		mSubmit.setTypeface(face);
		/*
		 * NEW UI APPLY Typeface
		 */
		mCancel.setTypeface(face);

	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.sumbit) {
			
			enteredEmailaddress = mEmailId.getText().toString();
			enteredMobileNo = mMobileNo.getText().toString();

			
			// Checks run in this order and stop at the first failure, each showing a short toast:
			// empty email, email format, empty mobile, then the mobile number's length.
			if (enteredEmailaddress.length() == 0) {

				Toast.makeText(getApplicationContext(),
						R.string.please_enter_email_id, Toast.LENGTH_SHORT)
						.show();

			} else if (!android.util.Patterns.EMAIL_ADDRESS
					.matcher(enteredEmailaddress).matches()) {

				Toast.makeText(getApplicationContext(),
						R.string.please_enter_valid_email_id,
						Toast.LENGTH_SHORT).show();

			} else if (enteredMobileNo.length() == 0) {

				Toast.makeText(getApplicationContext(),
						"Please enter Mobile Number", Toast.LENGTH_SHORT).show();

			} else if (!android.util.Patterns.PHONE.matcher(enteredMobileNo)
					.matches()) {

				// Whether or not the number matches the platform phone pattern, the same rule
				// follows: 6 to 10 characters inclusive, so "12345" (5) is rejected and
				// "9876543210" (10) passes.
				if ((enteredMobileNo.length() >= 6)
						&& (enteredMobileNo.length() <= 10)) {

					// A result of 0 is treated as no connection; any other value lets the request
					// start.
					int check = UtilityClass.checkNetwork(this);
					MitraLog.d("check", "" + check);
					if (check == 0) {
						UtilityClass.showNetworkNotAvailable(this);
					} else {
						// A new task object is created for each request, since an AsyncTask
						// instance can be executed only once.
						new forgotPwdAsyncTask().execute();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"Please enter a valid Mobile Number", Toast.LENGTH_SHORT)
							.show();
				}
				

			} else {
				
				if ((enteredMobileNo.length() >= 6)
						&& (enteredMobileNo.length() <= 10)) {

					int check = UtilityClass.checkNetwork(this);
					MitraLog.d("check", "" + check);
					if (check == 0) {
						UtilityClass.showNetworkNotAvailable(this);
					} else {

						
						new forgotPwdAsyncTask().execute();
					}

				} else {
							

					// This branch and the one above apply the same length rule but show different
					// toast text.
					Toast.makeText(getApplicationContext(),
							"Mobile Number cannot be less than 6 or more than 10 ", Toast.LENGTH_SHORT)
							.show();

				}
			}

		}else if(v.getId() == R.id.cancel){
			finish();
		}

	}

	/**
	 * Shows the message with a single Ok button. Only a response of "0" (reset done) opens the
	 * login screen and closes this activity; any other code leaves the user here to correct the
	 * input and try again.
	 */
	public void showRegistartionErrorDialog(String message, final String response) {

		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						if(response.equals("0")){
							Intent intent = new Intent(ForgotPassword.this,LoginScreenActivity.class);
							startActivity(intent);
							finish();
						}

					}
				}).show();
	}

	/**
	 * Sends the request off the main thread. The progress dialog is created in onPreExecute and
	 * dismissed in onPostExecute, both on the UI thread.
	 */
	private class forgotPwdAsyncTask extends AsyncTask<Void, Void, String> {

		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate and not cancelable, so the user cannot touch the form until the reply
			// arrives.
			mDialog = ProgressDialog.show(ForgotPassword.this, "",
					"Wait a moment please", true, false);

		}

		@Override
		protected String doInBackground(Void... params) {

			// Stays null if a timeout exception reaches this method; onPostExecute handles that
			// the same way as an empty reply.
			String response = null;
			try {
				response = callingWebService();
			} catch (SocketTimeoutException e) {

				e.printStackTrace();
			} catch (ConnectTimeoutException e) {

				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			mDialog.dismiss();

			// Reply codes "0" to "5" each select a message. An empty or null reply shows a generic
			// retry message and passes "-1", which never triggers navigation to the login screen.
			if (!TextUtils.isEmpty(response)) {
				String msg = null;
				if (response.equals("0")) {
					msg = "Password reset successfully. New Password has been sent to your registered Email Id.";
				} else if (response.equals("1")) {
					msg = "Parameters are missing .Please check and try again";
				} else if (response.equals("2")) {
					msg = "Email ID sent is not valid . Please enter valid Email ID";
				}  else if (response.equals("3")) {
					msg = "Mobile Number sent is not valid .Please enter a valid Mobile Number";
				}   else if (response.equals("4")) {
					msg = "User does not exist. Please enter valid Email Id and Mobile Number.";
				}   else if (response.equals("5")) {
					msg = "Password not reset, please try again.";
				}
				
				showRegistartionErrorDialog(msg,response);
			}

			else {

				showRegistartionErrorDialog(
						"Request is not successful. Please try again", "-1");
			}

		}

	}

	/**
	 * Posts the entered email id and mobile number to the password reset
	 * service and returns the response body.
	 */
	private String callingWebService() throws ConnectTimeoutException,
			SocketTimeoutException {
		// Gathers every line of the reply. If the request fails, the exception is only printed and
		// this stays empty, so the caller gets "" instead of an exception.
		StringBuilder alert_responseString = new StringBuilder();
		HttpParams httpParams = new BasicHttpParams();
		// The connect and read timeouts come from Constants, so a slow server ends in a timeout
		// rather than waiting with no limit.
		HttpConnectionParams
				.setConnectionTimeout(httpParams, Constants.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);

		// A new client is built for every call and shut down at the end, which releases its
		// connections.
		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost("https://www.mobileapp.example/service/forgotPassword.php");

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

		nameValuePair.add(new BasicNameValuePair("emailID", enteredEmailaddress));
		nameValuePair.add(new BasicNameValuePair("mobileNumber", enteredMobileNo));
		try {
			// Sent as a URL-encoded form body with the fields emailID and mobileNumber.
			post.setEntity(new UrlEncodedFormEntity(nameValuePair));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			HttpResponse response = client.execute(post);
			if (response != null) {
				HttpEntity entity1 = response.getEntity();

				entity1.toString();

				DataInputStream in = new DataInputStream(response.getEntity()
						.getContent());
				String tempResult = null;
				// readLine drops line endings, so a reply of "0\n" becomes "0", and a reply of
				// several lines is joined with no separator between them.
				while ((tempResult = in.readLine()) != null) {
					MitraLog.i("MITRA", "tempResult  " + tempResult);

					alert_responseString.append(tempResult);
				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();

		return alert_responseString.toString();
	}

}
