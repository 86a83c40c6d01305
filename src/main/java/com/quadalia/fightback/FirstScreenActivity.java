package com.quadalia.fightback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.service.PowerButtonSensorService;
import com.quadalia.wsa.view.R;

/**
 * The First launcher activity ,activity for Launch launch the Authentication Activity 
 * if user is already logged in and for register if user is unknown 
 * 
 *
 *
 */
public class FirstScreenActivity extends Activity{

	private SharedPreferences prefs;
	
	public static final String TAG = "FirstScreenActivity";
		
	TextView mTitle,mSubHeading;

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MitraLog.i(TAG, "onCreate5550100123");

		// Same preferences file as HelpActivity. Whether USER_ID is present decides which screen
		// follows.
		prefs = getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
		
		/*
		 * Typeface will be used for the UI
		 */
		Typeface face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
		Typeface robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		
		// Runs before the login check, so the service is started for new and returning users
		// alike, but only if it is not already running.
		if (!UtilityClass.isPowerButtonClickRunning(this)) {
			Intent i = new Intent(FirstScreenActivity.this,
					PowerButtonSensorService.class);
			startService(i);
		}
		
		
		// A stored USER_ID means the user is known. Go straight to authentication and finish so
		// Back does not return here. No layout is set on this path.
		if (prefs.getString("USER_ID", null) != null) {
			
			Intent intent = new Intent(FirstScreenActivity.this,
					AuthenticationActivity.class);
			startActivity(intent);
			this.finish();

		} else {
			// The terms screen is shown only when no USER_ID is stored.
			setContentView(R.layout.terms_and_condition);
			Button agree = (Button) findViewById(R.id.agree);
			Button disagree = (Button) findViewById(R.id.disagree);
			
			/*
			 * Applying Typeface settings for Buttons
			 */
			agree.setTypeface(face);
			disagree.setTypeface(face);
			
			
			mSubHeading = (TextView) findViewById(R.id.loginTitle);
			
			/*
			 * Set typeface for the subheading on the Screen
			 */
			mSubHeading.setTypeface(robotoLight);

			/*
			 * Title header for the Screen
			 */
			mTitle = (TextView) findViewById(R.id.headerText);
			
			/*
			 * Apply Typeface settings to header text on the Screen
			 */
			mTitle.setTypeface(face);
			
			/*
			 * Finding the Image Views
			 */
			ImageView mPrivacyPolicy = (ImageView) findViewById(R.id.privacyPolicy);
			
			/*
			 * Set onClickListener for click event on the PRIVACY POLICY
			 */
			mPrivacyPolicy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
						// Opens the page in whichever app handles ACTION_VIEW for this URL.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mobileapp.example/privacypolicy-ev.php"));
						startActivity(browserIntent);
										
				}
			});
			
			/* 
			 * Find Image View to display terms and condition of the app
			 */
			ImageView mTermandCondition = (ImageView) findViewById(R.id.termsCond);
			
			/*
			 * Set onClickListener for click event on the TERMS AND CONDITION
			 */
			mTermandCondition.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.mobileapp.example/termsandconditions-ev.php"));
						startActivity(browserIntent);				
				}
			});			
			
		}

	}

	/**
	 * Called when the Disagree to terms and condition is clicked by user
	 * 
	 * @param view
	 */
	public void disAgreed(View view) {
		

			// Declining stores nothing, so the terms screen appears again on the next launch.
			FirstScreenActivity.this.finish();

		
			
	}

	/**
	 * Called when the user Agree to terms and condition is clicked by user
	 * 
	 * @param view
	 */
	public void agreed(View view) {

		// Agreeing moves to login and finishes this screen. USER_ID is not written here.
		Intent intent = new Intent(FirstScreenActivity.this,
				LoginScreenActivity.class);
		startActivity(intent);
		FirstScreenActivity.this.finish();

	}

}
