/*
 * Collects a registration form, checks it field by field, and posts it to a registration service
 * from a background task. onCreate fills the two pick lists and wires the listeners. Taps on the
 * blood group and donation frequency fields open a popup list instead of the keyboard. On submit,
 * onClick copies every field into instance fields and stops at the first failed check. It then
 * checks the network and starts RegistrationAsyncTask, whose doInBackground calls
 * callingWebService and whose onPostExecute turns the numeric reply into a dialog. A reply of "0"
 * leads on to LoginScreenActivity.
 */
package com.quadalia.fightback;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.wsa.view.R;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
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

public class UserRegistration extends Activity implements View.OnClickListener {

	/**
	 * Form inputs. onCreate makes mBloodGroup and mDonateFrequency non-focusable, so they can only
	 * be filled from showPopup's list.
	 */
	EditText mUserName, mCountryCode, mPhoneNo, mEmailId, mCity, mAddress,
			mPassword, mReTypePassword, mBloodGroup, mDonateFrequency;
	CheckBox mCorpCheckBox;
	Button mSubmit, mCancel;
	/**
	 * Field text copied in onClick before validation. callingWebService reads these same fields on
	 * the background thread, so they must be set before the task starts.
	 */
	String mRetypepwd, mPwd;
	/**
	 * Set by the popup item listener to the last row picked, which may be the prompt row at
	 * position 0.
	 */
	String selectedBloodGroup, selectedBloodDonateFreq;
	/**
	 * The popup currently shown. Its item listener dismisses it through this field.
	 */
	private PopupWindow popup;
	ArrayList<String> bloodGrpList, donateFrequencyList;
	/**
	 * donateFreq holds the label read in onClick until callingWebService overwrites it with a
	 * short code such as "3M". mRegistrationResponse keeps the last server reply.
	 */
	String mName, mCode, mMobile, mMailId, mCityName, address, bloodGrp,
			donateFreq, mRegistrationResponse;
	private ArrayAdapter<String> spinnerArrayAdapter;
	/**
	 * Screen position of the tapped field. The delayed Runnable in showPopup reads it when it
	 * finally shows the popup.
	 */
	private Point mPoint;
	/**
	 * Mirrors the corporate checkbox. callingWebService sends it as corporateUser "1" or "0".
	 */
	boolean ischeckBoxChecked;
	TextView mTitle, mCityText;
	private static final String TAG = UserRegistration.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_registration_page);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"roboto_bold.ttf");
		Typeface.createFromAsset(getAssets(),
				"roboto_light.ttf");
		// The lists must exist before the insert methods run, because those methods only append.
		// Row 0 of each list is a prompt, which showPopup handles specially.
		bloodGrpList = new ArrayList<String>();
		donateFrequencyList = new ArrayList<String>();
		insertBloodGroup();
		insertDonateFreq();

		mUserName = (EditText) findViewById(R.id.user_name);
		mCountryCode = (EditText) findViewById(R.id.country_code);
		mPhoneNo = (EditText) findViewById(R.id.mobile_no);
		mCorpCheckBox = (CheckBox) findViewById(R.id.corporate_CheckBox);
		mEmailId = (EditText) findViewById(R.id.email_id);
		mCity = (EditText) findViewById(R.id.city_name);
		mPassword = (EditText) findViewById(R.id.password);
		mReTypePassword = (EditText) findViewById(R.id.re_password);
		mBloodGroup = (EditText) findViewById(R.id.bloodGroup);
		mAddress = (EditText) findViewById(R.id.address);
		mDonateFrequency = (EditText) findViewById(R.id.donateFrequency);
		mSubmit = (Button) findViewById(R.id.submit);
		mCancel = (Button) findViewById(R.id.cancel);
		mTitle = (TextView) findViewById(R.id.headerText);
		mTitle.setTypeface(tf);
		mSubmit.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		// Clickable but not focusable, so the first tap fires onClick and opens the list rather
		// than placing a cursor.
		mBloodGroup.setClickable(true);
		mBloodGroup.setFocusable(false);
		mDonateFrequency.setClickable(true);
		mDonateFrequency.setFocusable(false);
		mBloodGroup.setOnClickListener(this);
		mDonateFrequency.setOnClickListener(this);
		mSubmit.setTypeface(tf);
		mCancel.setTypeface(tf);

		/* EditText Focus change listener **/
		mCountryCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Once focus changes, the hint is empty. An empty code field then no longer falls
				// back to a hint value in onClick, and fails the country code check instead.
				mCountryCode.setHint("");
			}
		});

		/* CheckBox Listener **/
		mCorpCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggles both the flag sent to the server and the email hint.
						if (isChecked) {
							ischeckBoxChecked = true;
							mEmailId.setHint("Enter Corporate Email ID");
						} else {
							ischeckBoxChecked = false;
							mEmailId.setHint("Enter User Email ID");
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:

			mName = mUserName.getText().toString();
			mCode = mCountryCode.getText().toString();
			// An empty country code falls back to the hint currently shown in the field.
			if(mCode.length() == 0){
				mCode = (String) mCountryCode.getHint();
			}
			mMobile = mPhoneNo.getText().toString();
			mMailId = mEmailId.getText().toString();
			// mCityName is only assigned when the field has text. The city check below is skipped
			// while it is null.
			if(mCity.getText() != null){
				mCityName = mCity.getText().toString();
			}
			mPwd = mPassword.getText().toString();
			mRetypepwd = mReTypePassword.getText().toString();
			bloodGrp = mBloodGroup.getText().toString();
			address = mAddress.getText().toString();
			donateFreq = mDonateFrequency.getText().toString();

			
			// Names may contain only letters and whitespace: "Mary Ann" passes, "Ann2" fails. An
			// empty name also matches the pattern, which is why the length check runs first.
			Pattern mPattern = Pattern.compile("^[a-zA-Z\\s]*$");
	   		Matcher  mEmailmatcher = 	mPattern.matcher(mName);
			
			// The checks run in this fixed order. The first one that fails shows a toast, focuses
			// its field and returns, so nothing is sent unless every check passes.
			if (mName.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_user_name, Toast.LENGTH_SHORT)
						.show();
				mUserName.requestFocus();

				return;
			}else if(!mEmailmatcher.matches()){
				Toast.makeText(UserRegistration.this,
						"Please enter valid User Name.", Toast.LENGTH_SHORT)
						.show();
				mUserName.requestFocus();
				
				return;
			}else if (mCode.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_country_code, Toast.LENGTH_SHORT)
						.show();
				mCountryCode.requestFocus();

				return;
			}else if(mCode.length() < 2 || mCode.length() > 3){
				Toast.makeText(UserRegistration.this,
						R.string.please_enter_country_code, Toast.LENGTH_SHORT)
						.show();
				mCountryCode.requestFocus();

				return;
			}else if (mPhoneNo.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_mobile_no, Toast.LENGTH_SHORT)
						.show();
				mPhoneNo.requestFocus();

				return;
			} else if (!Patterns.PHONE.matcher(mMobile).matches()
					|| mPhoneNo.length() != 10) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_valid_mobile_no,
						Toast.LENGTH_SHORT).show();
				mPhoneNo.requestFocus();

				return;
			
			} else if (bloodGrp.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_blood_grp, Toast.LENGTH_SHORT)
						.show();
				mBloodGroup.requestFocus();

				return;
			} else if (donateFreq.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_donate_freq, Toast.LENGTH_SHORT)
						.show();
				mDonateFrequency.requestFocus();

				return;
			} else if (address.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_address, Toast.LENGTH_SHORT)
						.show();
				mAddress.requestFocus();

				return;
			}else if (mCityName != null && mCityName.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_city_name, Toast.LENGTH_SHORT)
						.show();
				mCity.requestFocus();
				return;
			}else if (mMailId.length() == 0) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_email_id, Toast.LENGTH_SHORT)
						.show();
				mEmailId.requestFocus();

				return;
			} else if (!Patterns.EMAIL_ADDRESS.matcher(mMailId).matches()) {

				Toast.makeText(UserRegistration.this,
						R.string.please_enter_valid_email_id,
						Toast.LENGTH_SHORT).show();
				mEmailId.requestFocus();

				return;
			} else if (mPwd.length() == 0) {
				Toast.makeText(UserRegistration.this,
						R.string.please_enter_pwd, Toast.LENGTH_SHORT).show();
				mPassword.requestFocus();
				return;
			} else if (mPwd.length() < 6) {
				Toast.makeText(UserRegistration.this,
						R.string.pwd_length_less_than_6, Toast.LENGTH_SHORT)
						.show();
				mPassword.requestFocus();
				return;
			} else if (mRetypepwd.length() == 0) {
				Toast.makeText(UserRegistration.this,
						R.string.please_retype_pwd, Toast.LENGTH_SHORT).show();
				mReTypePassword.requestFocus();
				return;
			} else if (!mPwd.equals(mRetypepwd)) {
				Toast.makeText(UserRegistration.this,
						R.string.password_does_not_match, Toast.LENGTH_SHORT)
						.show();
				mReTypePassword.requestFocus();
				return;
			}else{
				int check = UtilityClass.checkNetwork(UserRegistration.this);
				MitraLog.d("check", check+"");
				// A network check result of 0 shows the no-network notice instead of starting the
				// task.
				if(check == 0){
					UtilityClass.showNetworkNotAvailable(UserRegistration.this);	
				}else{
					new RegistrationAsyncTask().execute();
					
				}
			}
			
			break;

		case R.id.cancel:
			finish();
			break;

		case R.id.bloodGroup:
			// Hides the keyboard left open by an earlier text field before the popup list is
			// shown.
			closeKeyBoard();
			showPopup(UserRegistration.this, mBloodGroup, bloodGrpList,
					R.id.bloodGroup);

			break;
		case R.id.donateFrequency:
			closeKeyBoard();
			showPopup(UserRegistration.this, mDonateFrequency,
					donateFrequencyList, R.id.donateFrequency);
			break;
		}

	}

	/**
	 * Hides the soft keyboard for the focused view's window. Each null check guards the chained
	 * getCurrentFocus calls, so the method does nothing when no view has focus or the view has no
	 * window token.
	 */
	public void closeKeyBoard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		if (inputManager != null && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null){
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}}

	/**
	 * Runs a blocking form POST, so it must be called off the main thread; RegistrationAsyncTask's
	 * doInBackground does this. Connect and read timeouts come from Constants, and each call
	 * builds and shuts down its own client. Exceptions raised while sending or reading are caught
	 * here, so the result is whatever text was read, possibly "".
	 */
	private String callingWebService() throws ConnectTimeoutException,
			SocketTimeoutException {
		StringBuilder alert_responseString = new StringBuilder();
		String loginResult;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, Constants.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		String getURL = "https://www.registration-service.example/service/registration_bs.php" + " "
				+ "fullName" + "=" + mName + "&"
				+ "countryCode" + "=" + mCode + "&"
				+ "mobileNumber" + "=" + mMobile + "&"
				+ "corporateUser" + "=2&"
				+ "emailID" + "=" + mMailId + "&"
				+ "city" + "=" + mCityName + "&"
				+ "password" + "=" + mPwd;
		// Server expects the short group code, e.g. "AB+" or "O-"
		String bloodGroup = "";
		// Worked examples: "AB+ve" keeps 3 characters and becomes "AB+", while "O-ve" keeps 2 and
		// becomes "O-".
		if (bloodGrp.equalsIgnoreCase("AB+ve")
				|| bloodGrp.equalsIgnoreCase("AB-ve")) {
			bloodGroup = bloodGrp.substring(0, 3);
		} else {
			bloodGroup = bloodGrp.substring(0, 2);
		}
		bloodGroup = URLEncoder.encode(bloodGroup);
		HttpPost httppost = new HttpPost(
				"https://www.registration-service.example/service/registration_bs.php");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("fullName",
				mName));
		nameValuePairs.add(new BasicNameValuePair(
				"countryCode", mCode));
		nameValuePairs.add(new BasicNameValuePair(
				"mobileNumber", mMobile));

		nameValuePairs.add(new BasicNameValuePair("bloodgrp", bloodGroup));

		// Maps list labels to codes, ignoring case; "Once/Year" becomes "1Y". A label not matched
		// here is sent unchanged, so these strings must stay in step with insertDonateFreq.
		if (donateFreq.equalsIgnoreCase("Do not want to donate")) {
			donateFreq = "0";
		} else if (donateFreq.equalsIgnoreCase("Once/3 months")) {
			donateFreq = "3M";
		} else if (donateFreq.equalsIgnoreCase("Once/4 months")) {
			donateFreq = "4M";
		} else if (donateFreq.equalsIgnoreCase("Once/6 months")) {
			donateFreq = "6M";
		} else if (donateFreq.equalsIgnoreCase("Once/Year")) {
			donateFreq = "1Y";
		}
		nameValuePairs.add(new BasicNameValuePair("bloodDonationFrequency",
				donateFreq));
		nameValuePairs.add(new BasicNameValuePair("address", address));
		if (ischeckBoxChecked) {
			nameValuePairs.add(new BasicNameValuePair(
					"corporateUser", "1"));
		} else {
			nameValuePairs.add(new BasicNameValuePair(
					"corporateUser", "0"));
		}
		nameValuePairs.add(new BasicNameValuePair("emailID",
				mMailId));
		nameValuePairs.add(new BasicNameValuePair("city",
				mCityName));
		nameValuePairs.add(new BasicNameValuePair(
				"password", mPwd));
		try {
			// Sends the pairs as an application/x-www-form-urlencoded body in UTF-8.
			httppost
					.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			HttpResponse response = client
					.execute(httppost);

			// Reads the body line by line and joins the lines without separators, so a reply of
			// "0" followed by a newline comes back as "0".
			if (response != null) {
				response.getEntity().toString();
				DataInputStream in = new DataInputStream(response.getEntity()
						.getContent());
				while ((loginResult = in.readLine()) != null) {
					MitraLog.i("MITRA", "tempResult  " + loginResult);
					alert_responseString.append(loginResult);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the connections of this single-use client before returning.
		client.getConnectionManager().shutdown();

		return alert_responseString.toString();
	}

	/**
	 * Shows the message with an Ok button. Only a method value of "0", the success reply, opens
	 * LoginScreenActivity and finishes this screen; any other value just closes the dialog and
	 * leaves the form as it is.
	 */
	public void showRegistartionErrorDialog(String message,
			final String method) {
		new AlertDialog.Builder(UserRegistration.this).setTitle("")
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (method.equals("0")) {
							Intent i = new Intent(UserRegistration.this,
									LoginScreenActivity.class);
							startActivity(i);
							finish();
						}
					}
				}).show();
	}

	/** Spinner method **/

	private void showPopup(final Context mContext, final EditText editText,
			final List lists, final int spinnerClicked) {

		// Inflates a list, sizes it to the tapped field's width at a fixed 300 pixels high, and
		// shows it just below the field after 500 ms. A tap on a row writes the chosen value back
		// into editText.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog_layout, null);
		final ListView list = (ListView) layout.findViewById(R.id.list);
		int[] coordinates = new int[2];
		mPoint = new Point();
		editText.getLocationOnScreen(coordinates);
		mPoint = new Point();
		// Records the field's top-left corner. The popup is later placed at y plus the field's
		// height, directly under it.
		mPoint.x = coordinates[0];
		mPoint.y = coordinates[1];
		popup = new PopupWindow(mContext);
		popup.setContentView(layout);

		popup.setHeight(300);
		popup.setWidth(editText.getWidth());

		popup.setFocusable(true);
		spinnerArrayAdapter = new ArrayAdapter<String>(mContext,
				R.layout.registration_screen_list_item, lists);
		popup.setBackgroundDrawable(new BitmapDrawable());

		// The Handler is created on the UI thread, so run() shows the popup there half a second
		// later. It reads mPoint and popup at that moment.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				popup.showAtLocation(layout, Gravity.NO_GRAVITY, mPoint.x,
						mPoint.y + editText.getHeight());
			}
		}, 500L);

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		list.setAdapter(spinnerArrayAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				String item = (String) lists.get(position);
				if (spinnerClicked == R.id.bloodGroup) {

					selectedBloodGroup = item;
				}
				if (spinnerClicked == R.id.donateFrequency) {

					selectedBloodDonateFreq = item;
				}

				// Row 0 is the prompt. Choosing it clears the field and shows the prompt as a
				// hint; any other row, such as "B-ve", becomes the field text.
				if (position != 0) {
					editText.setText(item);
				} else {
					editText.getText().clear();
					editText.setHint(item);
				}
				popup.dismiss();
			}
		});

	}

	/**
	 * Row 0 is the prompt; the rest are labels ending in "+ve" or "-ve". callingWebService cuts
	 * these to 2 or 3 characters, so new labels must keep that shape.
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
	 * Row 0 is the prompt. The other labels must match the strings compared in callingWebService,
	 * or they are sent unmapped.
	 */
	public void insertDonateFreq() {

		donateFrequencyList
				.add("Select how frequently would you like to donate");
		donateFrequencyList.add("Do not want to donate");
		donateFrequencyList.add("Once/3 months");
		donateFrequencyList.add("Once/4 months");
		donateFrequencyList.add("Once/6 months");
		donateFrequencyList.add("Once/Year");

	}

	/**
	 * Shows a modal progress dialog that cannot be cancelled, registers in the background, then
	 * dismisses the dialog and reports the outcome.
	 */
	private class RegistrationAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = ProgressDialog.show(UserRegistration.this,
					"Registration", "Wait a moment please", true, false);
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if a timeout exception reaches this method. onPostExecute treats null and
			// "" alike.
			String result = null;
			try {
				result = callingWebService();

			} catch (ConnectTimeoutException e) {

				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			if (!TextUtils.isEmpty(result)) {
				mRegistrationResponse = result;
				String msg = null;
				// The whole reply is compared, so "0" means success and a reply such as "10" is
				// matched only as "10".
				if (mRegistrationResponse.equals("0")) {
					msg = "You have been registered successfully.";
				} else if (mRegistrationResponse.equals("1")) {
					msg = "Parameters are missing .Please check and try again";
				} else if (mRegistrationResponse.equals("2")) {
					msg = "Email ID sent is not valid . Please enter valid Email ID";
				} else if (mRegistrationResponse.equals("4")) {
					msg = "Mobile Number sent is not valid .Please enter a valid Mobile Number";
				} else if (mRegistrationResponse.equals("5")) {
					msg = "Corporate user Id is not valid .Please enter either 0 or 1";
				} else if (mRegistrationResponse.equals("6")) {
					msg = "Email Id not valid for corporate services. Register as normal user.";
				} else if (mRegistrationResponse.equals("7")) {
					msg = "Password enter is not valid .Please enter valid password";
				} else if (mRegistrationResponse.equals("8")) {
					msg = "User exists. Please use different Email Id";
				} else if (mRegistrationResponse.equals("9")) {
					msg = "Address is not valid. Please enter correct Address.";
				} else if (mRegistrationResponse.equals("10")) {
					msg = "City is not valid. Please enter valid city.";
				} else if (mRegistrationResponse.equals("11")) {
					msg = "Blood Donation Frequency is not valid.";
				}
				// Passes the raw reply as method, so only a reply of "0" goes on to the login
				// screen.
				showRegistartionErrorDialog(msg, result);
			} else {
				// An empty or null reply shows a generic failure, and "-1" keeps the user on the
				// form.
				showRegistartionErrorDialog(
						"Registration failed.Please try again.", "-1");

			}

		}
	}

}
