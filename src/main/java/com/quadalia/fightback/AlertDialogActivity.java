/*
 * Shows a panic-alert countdown that sends an alert to the server unless the user cancels within
 * six seconds. onCreate registers the activity with the shared utility handler, may start GPS,
 * stops any counter already running and starts a Timer that writes the remaining seconds into
 * mTimerText on each tick. When the Timer finishes it calls sendAlert and closes the screen. The
 * cancel button instead stops both the counter and the Timer and finishes with RESULT_CANCELED.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.NewUtilityClass;
import com.quadalia.wsa.view.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class AlertDialogActivity extends Activity {

	private TextView mTimerText;
	private Button mNegButton;
	private Timer mTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panic_alert_dialog);

		BusinessManager.getHandler().getUtilityHandler()
				.setCurrentActivity(this);

		initializeUI();

		if (BusinessManager.getHandler().getUtilityHandler()
				.getCurrentLatitude() != null
				|| BusinessManager.getHandler().getUtilityHandler()
						.getCurrentLatitude() != "") {

			NewUtilityClass.getUtilsReference().setGPS(this);

		}

		// Stops a counter left running by the shared handler, so only this screen's Timer counts
		// down.
		if (BusinessManager.getHandler().getUtilityHandler()
				.getCurrentCounter() != null)
			BusinessManager.getHandler().getUtilityHandler().getCurrentCounter()
					.counterCancel();

		// Six seconds in total with one tick per second, and the text shows the whole seconds
		// left.
		mTimer = new Timer(6000, 1000);
		mTimer.start();

		mNegButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BusinessManager.getHandler().getUtilityHandler()
						.getCurrentCounter() != null)
					BusinessManager.getHandler().getUtilityHandler()
							.getCurrentCounter().counterCancel();

				// Cancelling the Timer here stops onFinish from sending the alert after the user
				// has backed out.
				mTimer.cancel();

				setResult(RESULT_CANCELED);
				AlertDialogActivity.this.finish();

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	private void sendAlert() {
		String URL = "https://"
				+ BusinessManager.getHandler().getUtilityHandler()
						.getServerAddr()
				+ ":"
				+ BusinessManager.getHandler().getUtilityHandler()
						.getServerPort() + "/am2/NewAlert";
		try {
			BusinessManager.getHandler().getUtilityHandler()
					.sendPanicAlertToServer(URL, AlertDialogActivity.this);

			if (BusinessManager.getHandler().getUtilityHandler()
					.getCurrentCounter() != null)
				BusinessManager.getHandler().getUtilityHandler()
						.getCurrentCounter().counterCancel();
			// 101 is set only after the send returns without an exception; on a caught failure the
			// error is logged and no result is set here.
			setResult(101);
		} catch (ClientProtocolException e) {
			BusinessManager.getHandler().getLoggerUtilityObj()
					.error(this, e.getMessage());
		} catch (IOException e) {
			BusinessManager.getHandler().getLoggerUtilityObj()
					.error(this, e.getMessage());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initializeUI() {

		mTimerText = (TextView) findViewById(R.id.timer_text);
		mNegButton = (Button) findViewById(R.id.cancel_button);
	}

	class Timer extends CountDownTimer {

		int mCounterVal;

		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sendAlert();
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 5400 ms left shows 5.
			mCounterVal = (int) (millisUntilFinished / 1000);
			mTimerText.setText(mCounterVal + "");
		}
	}

}
