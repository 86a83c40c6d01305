/*
 * Runs a two-button screen: Start toggles AlertService on and off based on the button's own label,
 * and Cancel Alert opens CancelAlertDialogActivity for a result. The buttons and
 * isCancelInProgress are static, so other classes can reach them, and they hold the views of the
 * most recently created instance.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorritra.fightback.util.NewUtilityClass;
import com.quadalia.fightback.service.AlertService;
import com.quadalia.wsa.view.R;

/**
 * The app's former main screen: Start runs AlertService's tracking and Cancel Alert opens
 * CancelAlertDialogActivity. Its buttons are static so the dialogs can reset them.
 */
public class WSADemo extends Activity {

	public static Button mStartBtn;
	public static Button mCancelAlertBtn;
	public static boolean isCancelInProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The activity and setIMSINumber are registered with the shared NewUtilityClass before any
		// button can be pressed.
		NewUtilityClass utility = NewUtilityClass.getUtilsReference();
		utility.setCurrentActivity(this);
		utility.setIMSINumber(this);

		mStartBtn = (Button) findViewById(R.id.start_button_main);
		mCancelAlertBtn = (Button) findViewById(R.id.cancel_alert);

		mStartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WSADemo.this, AlertService.class);
				// The label is the only toggle state: "Start" starts the service and turns the
				// text to "Stop", and any other text stops it.
				if (mStartBtn.getText().toString().equals("Start")) {
					startService(intent);
					mStartBtn.setText("Stop");
				} else {
					stopService(intent);
					mStartBtn.setText("Start");
				}
			}
		});

		mCancelAlertBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the dialog opens and never cleared in this class.
				isCancelInProgress = true;
				Intent intent = new Intent(WSADemo.this, CancelAlertDialogActivity.class);
				// The same value, 2304, goes as the extra and as the request code.
				intent.putExtra("CancelAlert", 2304);
				startActivityForResult(intent, 2304);
			}
		});
	}
}
