/*
 * Gives the user a six-second window to cancel an SOS before it is raised. onCreate reads the
 * "request" extra, shows the countdown and starts alertCountDownTimer; each tick lowers counter
 * and displays it. When the timer finishes, the activity sets RESULT_OK and, if the network is
 * online and PollService is not running, sets the SosFlags alert values, starts PollService and
 * plays the alarm before finishing. The cancel button instead stops the timer, clears
 * is_sos_raised, stops PollService, resets SosFlags to -1, sends the com.quadalia.hideText
 * broadcast and finishes with RESULT_CANCELED.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.constants.SosFlags;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.service.PollService;
import com.quadalia.wsa.view.R;

public class PanicAlertActivity  extends Activity{

	/**
	 * Timer Textview
	 */
	private TextView mTimerTextView;
	/**
	 * Cancel button
	 */
	private Button mButtonStop;

	/**
	 * Time limit of this activity 
	 */
	private final long startTime = 6000;
	/**
	 * Timer interval duration
	 */
	private final long interval = 1000;
	/**
	 * Counter
	 */
	private int counter=6;
	
	/**
	 * Shared by onCreate, onDestroy and the cancel listener, which must cancel it so onFinish
	 * cannot raise the SOS later.
	 */
	private alertCountDownTimer countDownTimer;
	
	private Intent ipollIntent;
	
	String request;
	
	TextView mSubHeading;
	TextView mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panic_alert_dialog);
		
		Typeface face = Typeface.createFromAsset(getAssets(),
                "roboto_bold.ttf");
		
		Typeface robotoLight = Typeface.createFromAsset(getAssets(),
                "roboto_light.ttf");
		
		mTitle = (TextView) findViewById(R.id.headerText);
		mTitle.setTypeface(face);
		
		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		
		mSubHeading.setTypeface(robotoLight);
		
		
		// The extra is only logged in this class.
		request = getIntent().getStringExtra("request");
		
		MitraLog.e("Alert00", request);
		
		 mTimerTextView=(TextView)findViewById(R.id.timer_text);
		 
		 mButtonStop=(Button)findViewById(R.id.cancel_button);
		 mButtonStop.setOnClickListener(mButtonStopListener);
		 mButtonStop.setTypeface(face);
		
		// Create a new CountDown Object for 6 seconds
		 countDownTimer = new alertCountDownTimer(6000, 1000);
		// Start the Countdown
		countDownTimer.start();
		
	}
	
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// A rotation starts a new countdown on the new screen, so this one's must not raise the SOS.
		if (isChangingConfigurations()) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}




	/**
	 * CountdownTimer class
	 */
	public class alertCountDownTimer extends CountDownTimer
	{
	    
		public alertCountDownTimer(final long startTime, final long interval) {
		    super(startTime, interval);
		}
		@Override
		public void onFinish() {
		    // Shows whatever count the ticks have left, since ticks lower counter by one each from
		    // its start value of 6.
		    mTimerTextView.setText(String.valueOf(counter));
		    setResult(RESULT_OK);
		    
		    MitraLog.d("MITRA", "alertCountDownTimer Finish");

		    Log.w("MITRA","PanicAlertActivity service running " + UtilityClass.isPollServiceRunning(PanicAlertActivity.this));
		    
		    // The SOS is raised only when the network is online and PollService is not already
		    // running; otherwise nothing is raised here and the screen just finishes.
		    if (UtilityClass.isNetworkOnline(PanicAlertActivity.this) && !UtilityClass.isPollServiceRunning(PanicAlertActivity.this)) {
		    	
		    	// Both flags are set before startService, so they are already in place when
		    	// PollService starts.
		    	SosFlags.getInstance().setAlert_type_raise(Constants.SOS_ALERT_TYPE);
				
		    	SosFlags.getInstance().setSend_sos_alert_first(1);
		    	
		    	
		    	ipollIntent = new Intent(PanicAlertActivity.this,PollService.class);
		    	startService(ipollIntent);
		    	UtilityClass.playAlarm(PanicAlertActivity.this);
			}
		    // Runs whether or not the SOS was raised, closing the screen in both cases.
		    finish();
		}

		@Override
		public void onTick(final long millisUntilFinished) {
		    counter--;
		    MitraLog.d("MITRA", "countervalue"+counter);
		    mTimerTextView.setText(String.valueOf(counter));
		}
	}
	
	/**
	 * Listener when user click on cancel button
	 */
	View.OnClickListener mButtonStopListener= new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

	        MitraLog.w("Alert ", "cancle alert onclick");
	        // Cancelling first stops onFinish from raising the SOS after the user has chosen to
	        // cancel.
	        countDownTimer.cancel();
	        
	       setResult(RESULT_CANCELED);
	        
	        UtilityClass.setSharedPreference(PanicAlertActivity.this, "is_sos_raised", false);
	        
	        stopService(new Intent(PanicAlertActivity.this, PollService.class));
	        
	        // -1 resets both flags from the values onFinish sets when it raises an alert.
	        SosFlags.getInstance().setAlert_type_raise(-1);
	        
	        SosFlags.getInstance().setSend_sos_alert_first(-1);
	        
	        Intent intent = new Intent();
			intent.setAction("com.quadalia.hideText");
			sendBroadcast(intent);
	       
	        finish();
	    }
	};
}
