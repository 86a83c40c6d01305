package com.quadalia.fightback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.wsa.view.R;

/**
 * This Activity is responsible for show the Help screen of the Fightback
 * Application
 * 
 */
public class HelpActivity extends Activity {

	private Button mOkButton;
	private TextView mhelpTxt;
	private SharedPreferences prefs;
	TextView mTitle, mSubHeading;

	View.OnClickListener mOkButtonClickListner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_screen_new);
		
		/*
		 * Typeface is used for UI
		 */
		Typeface face = Typeface
				.createFromAsset(getAssets(), "roboto_bold.ttf");
		Typeface robotoLight = Typeface.createFromAsset(getAssets(),
				"roboto_light.ttf");
		
		mOkButton = (Button) findViewById(R.id.ok);
		mOkButton.setOnClickListener(mOkButtonClickListner);
		mhelpTxt = (TextView) findViewById(R.id.helpTxt);

		/*
		 * NEW UI APPLY Typeface
		 */
		mTitle = (TextView) findViewById(R.id.headerText);
		/*
		 * NEW UI APPLY Typeface
		 */
		mTitle.setTypeface(face);
		/*
		 * NEW UI APPLY Typeface
		 */
		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		
		/*
		 * NEW UI APPLY Typeface
		 */
		mSubHeading.setTypeface(robotoLight);


		String help_text = (String) getResources().getText(
				R.string.new_help_text);
		// The help text resource holds HTML markup, which Html.fromHtml renders into styled text.
		mhelpTxt.setText(Html.fromHtml(help_text));

		/*
		 * NEW UI APPLY Typeface
		 */
		mhelpTxt.setTypeface(robotoLight);

		/*
		 * NEW UI APPLY Typeface
		 */
		mOkButton.setTypeface(face);

	}

	@Override
	protected void onStart() {
		super.onStart();
		prefs = getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
		prefs.getString("USER_ID", null);

	}

	/**
	 * This method is called when the exit button is pressed by the user
	 * 
	 * @param view
	 */
	public void exit(View view) {
		view.setBackgroundResource(R.drawable.soft_key_hover);
		showExitDialog();
	}

	/**
	 * Responsible for showing the Exit Dialog
	 */
	public void showExitDialog() {

		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("Do you want to exit from the app ?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// GPS is switched off only if the app turned it on itself. The
								// flag is then cleared so it is not switched off again.
								if (getGPSPref()) {
									UtilityClass.turnGPSOff(HelpActivity.this);
									writeGPSPref(false);
								}
								// Sends the whole task to the background instead of finishing it,
								// so activities and services keep running.
								moveTaskToBack(true);
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							// No action needed: the dialog dismisses itself when a button is
							// clicked.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * @return whether the GPS was switched on manually by the app
	 */
	public boolean getGPSPref() {
		// Returns false when GPS_MANUALLY_ON has never been written.
		SharedPreferences prefs = getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
		MitraLog.d("MITRA", "GPS MANUAL VALUE"+ prefs.getBoolean("GPS_MANUALLY_ON", false));
		return prefs.getBoolean("GPS_MANUALLY_ON", false);
	}

	public void writeGPSPref(boolean flag) {
		SharedPreferences prefs = getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
		// commit writes synchronously, so a following getGPSPref call sees the new value.
		prefs.edit().putBoolean("GPS_MANUALLY_ON", flag)
				.commit();
	}
}
