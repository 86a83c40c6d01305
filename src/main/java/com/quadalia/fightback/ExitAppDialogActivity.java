package com.quadalia.fightback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.quadalia.wsa.view.R;

/**
 * This Activity is responsible for showing the Exit Dialog
 * 
 * 
 */

public class ExitAppDialogActivity extends Activity{

	/**
	 * Static so the value outlives this activity. It is 1 after the positive button and reset to 0
	 * each time the dialog is created.
	 */
	public static int ExitApp = 0;

	private Button mPosButton;
	private Button mNegButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove the title
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_app_alert_dialog);
		initializeUI();
		mPosButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// finish() only schedules teardown, so this assignment still runs after it.
				ExitApp = 1;
				Log.d("In ExitApp Pos- ", ""+ExitApp);

			}
		});
		mNegButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("In ExitApp Neg- ", ""+ExitApp);
				finish();
				// The negative button also clears the contacts retained by ContactList.
				ContactList.clearRetainedContacts();


				
			}
		});

	}

	/**
	 * Helper function to initialize the UI variables towards the button
	 */
	private void initializeUI() {
		mPosButton = (Button) findViewById(R.id.positive_but);
		mNegButton = (Button) findViewById(R.id.negative_but);
		
		//when the user opens the dialog the exit flag is reset to no.
		ExitApp = 0;

	}

}
