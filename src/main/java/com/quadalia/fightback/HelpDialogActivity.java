/*
 * Shows a small pop-up whose text comes from the "HelpText" string extra of the launching intent.
 * Its close image finishes the activity.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

/**
 * Help Dialog Activity 
 * 
 *
 */
public class HelpDialogActivity extends Activity{

	private TextView mHelpTextView;
	
	private ImageView mcloseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// remove the title
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		
		// initializeUI calls setContentView, so it has to run after requestFeature; Android
		// accepts window features only before content is added.
		initializeUI();
		
		Intent i = getIntent();
		String helpText =  i.getStringExtra("HelpText");
		mHelpTextView.setText(helpText);
		
		mcloseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initializeUI() {
		setContentView(R.layout.pop_up);
		mHelpTextView = (TextView) findViewById(R.id.helpTxt);
		mcloseButton = (ImageView) findViewById(R.id.image);
	}
}
