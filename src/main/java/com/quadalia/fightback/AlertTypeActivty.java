/*
 * Lets the user pick an alert type from the shared OtherAlerts list and send it, with the current
 * location, to a web service. onCreate reads the stored user id and checks the network once. If
 * the list's first entry has a non-zero ID, the later entries fill prepared radio buttons;
 * otherwise the send area is hidden and the first entry's text becomes the header. Checking a
 * button stores its type in alertType. The send button checks that choice and the network, then
 * either opens the home screen for the SOS type or runs SendOtherAlertRequest, whose error code
 * picks the closing dialog.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritra.fightback.util.OtherAlerts;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.parser.AlertResponseParser;
import com.quadalia.fightback.pojo.AlertListResponse;
import com.quadalia.fightback.pojo.AlertResponse;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.wsa.view.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class AlertTypeActivty extends Activity {

	private RadioGroup rGroup;
	private TextView header_text, back_button_text;
	private Button sendBtn;
	private SharedPreferences prefs;
	private String UserId;

	private LinearLayout mLinearlayout;
	private RelativeLayout sendButtonLayout;

	/**
	 * Stays -1 until a radio button is checked, and the send button will not send while it is -1.
	 */
	private int alertType = -1;

	/**
	 * Set from the parsed reply in sendAlertRequest and read by showAlertSuccessDialog; a parse
	 * failure leaves the earlier value in place.
	 */
	int error_code = -1;

	/**
	 * 0 means no network; it is read once here, so a connection that changes later is not seen by
	 * the send button.
	 */
	int checkNetworkAvalibity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_alert_screen);

		header_text = (TextView) findViewById(R.id.header_text);
		sendButtonLayout = (RelativeLayout) findViewById(R.id.relative);
		sendBtn = (Button) findViewById(R.id.send);
		back_button_text = (TextView) findViewById(R.id.back_button_text);

		checkNetworkAvalibity = UtilityClass.checkNetwork(this);

		prefs = getSharedPreferences("com.quadalia.mitra", 0);
		UserId = prefs.getString("USER_ID", null);

		// A first entry with ID 0 leaves nothing to choose: its text becomes the header and the
		// send area is hidden.
		if (OtherAlerts.getInstance().getOtherAlertList().size() > 0
				&& OtherAlerts.getInstance().getOtherAlertList().get(0)
						.getAlertID() != 0) {
			rGroup = (RadioGroup) findViewById(R.id.alert_group);
			mLinearlayout = (LinearLayout) findViewById(R.id.radio_button_background_shade);

			generateDynamicRadioButton();

			rGroup.setOnCheckedChangeListener(rGroupCliclListner);

			sendBtn.setOnClickListener(sendClickListner);
		} else {

			sendButtonLayout.setVisibility(View.GONE);
			back_button_text.setText(R.string.ok);
			// With no alert types at all there is no first entry to show.
			if (OtherAlerts.getInstance().getOtherAlertList().size() > 0)
				header_text.setText(OtherAlerts.getInstance().getOtherAlertList()
						.get(0).getAlert());

		}

	}

	RadioGroup.OnCheckedChangeListener rGroupCliclListner = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton checkedRadioButton = (RadioButton) rGroup
					.findViewById(checkedId);

			boolean isChecked = checkedRadioButton.isChecked();
			if (isChecked) {

				MitraLog.i("MITRA", "checked button value"
						+ checkedRadioButton.getTag());
				// Dynamic buttons carry the alert ID as a String and static ones carry an Integer,
				// so both forms end up as the same int.
				if (checkedRadioButton.getTag() instanceof String) {
					// if object is string
					MitraLog.i("MITRA", "checked button object String");
					alertType = Integer
							.parseInt((String) checkedRadioButton.getTag());
				} else if (checkedRadioButton.getTag() instanceof Integer) {
					// if object is Integer
					MitraLog.i("MITRA", "checked button object Integer");
					alertType = (Integer) checkedRadioButton.getTag();
				}
			}
		}
	};

	private void generateDynamicRadioButton() {

		MitraLog.i("MITRA", "generateDynamicRadioButton");

		int startRadioButtonId = R.id.radio_1;
		int startViewButtonId = R.id.view_1;

		// Entries at or beyond the group's child count get no button.
		int childrenCount = rGroup.getChildCount();

		for (int i = 0; i < OtherAlerts.getInstance().getOtherAlertList()
				.size(); i++) {

			if (i < childrenCount) {

				// Entry 0 never gets a button, so entry i fills the button i-1 places after
				// radio_1; with three entries, entries 1 and 2 fill radio_1 and the id after it.
				if (i != 0) {
					RadioButton mRadioButton = (RadioButton) findViewById(startRadioButtonId);

					mRadioButton.setVisibility(View.VISIBLE);
					// The ID is stored as a String tag, which the checked-change listener parses
					// back to an int.
					mRadioButton.setTag(""
							+ OtherAlerts.getInstance().getOtherAlertList()
									.get(i).getAlertID());
					mRadioButton.setText(OtherAlerts.getInstance()
							.getOtherAlertList().get(i).getAlert());

					View mView = findViewById(startViewButtonId);
					mView.setVisibility(View.VISIBLE);

					// Assumes the radio ids, and likewise the divider view ids, are consecutive in
					// R and in layout order.
					startRadioButtonId++;
					startViewButtonId++;
				}
			}
		}
	}

	private void generateStaticRadioButton() {
		RadioButton mRadioButton;
		String mRadioButtonText = null;
		int startRadioButtonId = R.id.radio_1;
		int startViewButtonId = R.id.view_1;

		View mView;
		// Runs once for each constant from MEDICAL to OTHER, filling buttons from radio_1 onward
		// with Integer tags.
		for (int i = Constants.MEDICAL_ALERT_TYPE; i <= Constants.OTHER_ALERT_TYPE; i++) {

			if (i == Constants.MEDICAL_ALERT_TYPE) {
				mRadioButtonText = "Medical";

			}
			if (i == Constants.ASSISTANCE_ALERT_TYPE) {
				mRadioButtonText = "Road Side Assistance";
			}
			if (i == Constants.OTHER_ALERT_TYPE) {
				mRadioButtonText = "Other";
			}

			mRadioButton = (RadioButton) findViewById(startRadioButtonId);

			mRadioButton.setVisibility(View.VISIBLE);
			mRadioButton.setTag(i);
			mRadioButton.setText(mRadioButtonText);

			mView = findViewById(startViewButtonId);
			mView.setVisibility(View.VISIBLE);

			startRadioButtonId++;
			startViewButtonId++;
		}

	}

	View.OnClickListener sendClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Checks run in order: a missing choice, then no network, then the SOS type; only the
			// remaining types are sent.
			if (alertType == -1) {
				new AlertDialog.Builder(AlertTypeActivty.this)
						.setTitle("")
						.setMessage("Please Select an Alert Type")
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
			else if (checkNetworkAvalibity == 0)
				UtilityClass.showNetworkNotAvailable(AlertTypeActivty.this);

			else if (alertType == Constants.SOS_ALERT_TYPE) {

				// The SOS type is not sent from here; the home screen opens and this screen
				// closes.
				Intent intent = new Intent(AlertTypeActivty.this,
						HomeScreenActivity.class);
				startActivity(intent);
				finish();
			}

			else {
				new SendOtherAlertRequest().execute();
			}
		}
	};

	private class SendOtherAlertRequest extends
			AsyncTask<Void, Void, Integer> {

		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
			// it.
			mDialog = ProgressDialog.show(AlertTypeActivty.this, "",
					"Sending request", true, false);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Runs the network call off the UI thread, reading alertType as it stands when the
			// task runs.
			return sendAlertRequest(alertType);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			MitraLog.i("MITRA", "onPostExecute result" + result);

			mDialog.dismiss();
			// The dialog is chosen from error_code, which sendAlertRequest set to the same value
			// it returned as result.
			showAlertSuccessDialog(result);
		}
	}

	private int sendAlertRequest(int alertType) {
		int cid;
		int lac;

		// Fall back to the cell-tower location when there is no GPS fix
		Location l = UtilityClass.getCurrentLocation(this);
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only a GSM cell gives a cell id and area code; on a CDMA network there is none.
		CellLocation cell = telephonyManager.getCellLocation();
		GsmCellLocation cellLocation = cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
		// The cell lookup is used only when the location is exactly 0,0 and a GSM cell is known.
		if (cellLocation != null && l.getLatitude() == 0
				&& l.getLongitude() == 0) {
			cid = cellLocation.getCid();
			lac = cellLocation.getLac();
			// The Location built from cid and lac replaces l for the request below.
			Location noGPSLocation = UtilityClass.RqsLocation(cid, lac);
			l = noGPSLocation;
		}
		// The query carries user id, coordinates, alert type and accuracy, each joined by plain
		// string concatenation.
		String url = "https://www.service.example/receivepacket.php?userId="
				+ UserId + "&latitude=" + l.getLatitude() + "&longitude="
				+ l.getLongitude() + "&alerttype=" + alertType
				+ "&apiuname=API_USERNAME&apiupass=API_PASSWORD&accuracy="
				+ l.getAccuracy();
		MitraLog.i("MITRA", "sending alert request, alerttype=" + alertType);
		String res = UtilityClass.doGet(url);

		AlertResponse alert_response;
		try {
			// Only ClientProtocolException and IOException are caught; either one leaves
			// error_code unchanged, so the method returns the earlier value.
			alert_response = AlertResponseParser.parse(res);
			error_code = alert_response.getErrorCode();
			MitraLog.e("MITRA", error_code + " =====");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return error_code;
	}

	public void goBack(View view) {
		MitraLog.i("MITRA", "back preesed");
		finish();
	}

	public void showHelp(View view) {
		Intent intent = new Intent(this, HelpActivity.class);
		// CLEAR_TOP reuses a HelpActivity already in the task and removes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The hover background is set on the pressed view before this screen finishes.
		view.setBackgroundResource(R.drawable.soft_key_hover);
		finish();
	}

	public void exit(View view) {
		showExitDialog();
	}

	public void showExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("Do you want to exit from the app ?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// turn GPS off again if it was toggled on by the app
								if (UtilityClass.getGPSPref(AlertTypeActivty.this)) {
									UtilityClass
											.turnGPSOff(AlertTypeActivty.this);
									// Resetting the preference means a later exit leaves GPS alone
									// unless the preference is set again.
									UtilityClass.writeGPSPref(
											AlertTypeActivty.this, false);
								}
								// finish closes this screen, and moveTaskToBack sends the whole
								// task to the background.
								finish();
								moveTaskToBack(true);
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void showAlertSuccessDialog(int result) {

		MitraLog.e("MITRA", "error code = " + error_code);

		// 0 means the account is in use on another device: stored preferences are cleared and the
		// user is sent to the first screen.
		if (error_code == 0) {
			UtilityClass.clearAllPref(AlertTypeActivty.this);
			new AlertDialog.Builder(AlertTypeActivty.this)
					.setTitle("Error")
					.setMessage("Already logged in from other device ")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									// The cleanupHome broadcast goes out before the first screen
									// starts, for any receiver registered for that action.
									intent.setAction("com.quadalia.cleanupHome");

									sendBroadcast(intent);

									Intent goHome = new Intent(
											AlertTypeActivty.this,
											FirstScreenActivity.class);
									// NO_HISTORY keeps the first screen off the back stack once
									// the user leaves it.
									goHome.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

									finish();
									startActivity(goHome);

									MitraLog.e("MITRA",
											"sent broadcast from alerttype");

								}
							}).show();

		} else if (error_code == 1 || error_code == 2) {
			// 2 is a reply that could not be read, such as none at all: the alert is not raised.
			new AlertDialog.Builder(AlertTypeActivty.this)
					.setTitle("Error")
					.setMessage(
							"Alert is not raised. Please try aftre some time. ")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();
		} else {
			// Any other code, meaning anything but 0, 1 and 2, counts as sent and returns to the
			// home screen.
			new AlertDialog.Builder(AlertTypeActivty.this)
					.setTitle("Message")
					.setMessage("Alert has been sent")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											AlertTypeActivty.this,
											HomeScreenActivity.class);
									// CLEAR_TOP with SINGLE_TOP brings back an existing home
									// screen instead of stacking a new one.
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									finish();
									startActivity(intent);
								}
							}).show();
		}

	}

}
