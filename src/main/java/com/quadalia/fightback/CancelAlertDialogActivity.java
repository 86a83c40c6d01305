/*
 * Asks the user to confirm cancelling an alert and, on confirmation, reports the cancel to the
 * server. When the "CancelAlert" extra is 2304, the positive button sets RESULT_OK and starts a
 * thread that posts the device IMSI to /am2/CancelAlert on the configured server, while the
 * negative button sets RESULT_CANCELED; both buttons close the dialog. The server's code is turned
 * into a message for myHandler. On the UI thread that handler either clears the "cancelalertset"
 * preference and resets WSADemo's cancel button and flag, or shows a toast after the worker has
 * set that preference to "1".
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.NewUtilityClass;
import com.quadalia.fightback.pojo.ServerResponse;
import com.quadalia.wsa.view.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class CancelAlertDialogActivity extends Activity {

	private int requestCode;
	private Intent itn;
	private Button mPosButton;

	private Button mNegButton;

	private TextView text1;

	private String desc = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.cancel_alert_dialog);

		initializeUI();

		itn = this.getIntent();

		// Defaults to -1 when the extra is missing, in which case both buttons only close the
		// dialog.
		requestCode = itn.getIntExtra("CancelAlert", -1);

		mPosButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (requestCode == 2304) {
					// The result is set before finish so the caller's onActivityResult receives
					// it.
					setResult(RESULT_OK, itn);
					// The request goes out off the UI thread; its outcome comes back through myHandler.
					new Thread(new Runnable() {
						public void run() {
							sendCancelAlert();
						}
					}).start();
				}
				// Finish is requested right after the thread starts; the request still goes on,
				// and its outcome is reported through myHandler.
				CancelAlertDialogActivity.this.finish();

			}
		});

		mNegButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (requestCode == 2304) {
					setResult(RESULT_CANCELED, itn);
				}
				CancelAlertDialogActivity.this.finish();

			}
		});

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		
	}

	private void initializeUI() {
		mPosButton = (Button) findViewById(R.id.positive_but);

		mNegButton = (Button) findViewById(R.id.negative_but);
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on that
	 * thread and may touch views and static UI fields.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These are codes chosen by sendCancelAlert, not HTTP statuses: 200 means the cancel
			// was accepted, while 1212 and 1414 are the two failure groups.
			int x = msg.what;
			switch (x) {

			case 200:

				// Writing an empty string clears the flag that the failure paths set to "1".
				BusinessManager.getHandler().getUtilityHandler().writeStringSharedPrefs(CancelAlertDialogActivity.this.getApplicationContext(), "cancelalertset","");
				
				WSADemo.mCancelAlertBtn.setBackgroundResource(R.drawable.soft_key);
				
				WSADemo.isCancelInProgress = false;
				break;

			case 1212:
				Toast.makeText(CancelAlertDialogActivity.this,
						"No Response from Server, Please try again",
						Toast.LENGTH_LONG).show();
				break;

			case 1414:
				Toast.makeText(CancelAlertDialogActivity.this,
						"Invalid Server Response", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	private void sendCancelAlert() {
		finish();
		String url = "https://"
				+ BusinessManager.getHandler().getUtilityHandler()
						.getServerAddr()
				+ ":"
				+ BusinessManager.getHandler().getUtilityHandler()
						.getServerPort() + "/am2/CancelAlert";

		String imsi = NewUtilityClass.getmIMSI();

		try {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
			// postData sends the form and parseResultantXml turns the reply into a ServerResponse;
			// null is treated as no reply.
			String resultantString = BusinessManager.getHandler()
					.getUtilityHandler().postData(url, nameValuePairs);
			ServerResponse serverResponse = BusinessManager.getHandler()
					.getUtilityHandler()
					.parseResultantXml(resultantString, this);

			if (serverResponse != null) {
				desc = serverResponse.getDescription();

				BusinessManager.getHandler().getLoggerUtilityObj()
						.printMsg(this, "code = " + serverResponse.getCode());
				BusinessManager
						.getHandler()
						.getLoggerUtilityObj()
						.printMsg(this,
								"desc = " + serverResponse.getDescription());

				// Server codes 200 and 601 to 606 all count as a successful cancel.
				if (serverResponse.getCode().equals("200")
						|| serverResponse.getCode().equals("601")
						|| serverResponse.getCode().equals("602")
						|| serverResponse.getCode().equals("603")
						|| serverResponse.getCode().equals("604")
						|| serverResponse.getCode().equals("605")
						|| serverResponse.getCode().equals("606")) {

					myHandler.sendEmptyMessage(200);
				}

				else if (serverResponse.getCode().equals("201")
						|| serverResponse.getCode().equals("202")
						|| serverResponse.getCode().equals("203")
						|| serverResponse.getCode().equals("204")
						|| serverResponse.getCode().equals("205")
						|| serverResponse.getCode().equals("1000")
						|| serverResponse.getCode().equals("701")
						|| serverResponse.getCode().equals("702")) {

					// Codes 201 to 205, 701, 702 and 1000 set the flag to "1" and show the
					// no-response toast through message 1212.
					BusinessManager.getHandler().getUtilityHandler()
					.writeStringSharedPrefs(getApplicationContext(), "cancelalertset","1");

					myHandler.sendEmptyMessage(1212);
				}

				else {

					// Any other code also sets the flag to "1" but reports an invalid response
					// through 1414.
					BusinessManager.getHandler().getUtilityHandler()
					.writeStringSharedPrefs(getApplicationContext(), "cancelalertset","1");
					myHandler.sendEmptyMessage(1414);

				}

			} else {

				// The toast is posted to myHandler because this code runs on the worker thread.
				myHandler.post(new Runnable() {
					public void run() {
						Toast.makeText(CancelAlertDialogActivity.this,
								"There is no reponse from server, Please try again later",
								Toast.LENGTH_LONG).show();
					}
				});
			}

		} catch (ClientProtocolException e) {

			// Network errors are only logged; no message is sent, so the user sees no toast.
			BusinessManager.getHandler().getLoggerUtilityObj()
					.error(this, e.getMessage());
		} catch (IOException e) {

			BusinessManager.getHandler().getLoggerUtilityObj()
					.error(this, e.getMessage());
		}
	}

}
