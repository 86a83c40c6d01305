/*
 * Shows a fixed alert screen, setting the bundled Roboto bold font on the header, help button and
 * alert text, and the light font on the subheading. showHelp and exit take a View, the signature
 * Android uses for onClick handlers named in a layout file. showHelp opens HelpActivity, and exit
 * shows the shared exit dialog from UtilityClass.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.wsa.view.R;

public class OtherAlertActivity extends Activity {
	

	Button help;
	TextView alertText;
	
	TextView mSubHeading;
	TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_alert_new_screen);
		
		// Both fonts are loaded from the assets folder again each time onCreate runs.
		Typeface face = Typeface.createFromAsset(getAssets(),
                "roboto_bold.ttf");
		
		Typeface robotoLight = Typeface.createFromAsset(getAssets(),
                "roboto_light.ttf");
		
		mTitle = (TextView) findViewById(R.id.headerText);
		
		mTitle.setTypeface(face);
		
		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		mSubHeading.setTypeface(robotoLight);
		
		
		help = (Button)findViewById(R.id.help);
		
		help.setTypeface(face);
		
		alertText = (TextView) findViewById(R.id.alertText);
		alertText.setTypeface(face);
		
	}
	
	/**
	 * Onclick listener to help activity screen
	 * 
	 * @param view : help button
	 */
	public void showHelp(View view) {
		Intent intent = new Intent(OtherAlertActivity.this,
				HelpActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Onclick listener for exit button
	 * 
	 * @param view : exit button
	 */
	public void exit(View view) {

		UtilityClass.showExitDialog(OtherAlertActivity.this);

	}
	
	
}
