/*
 * Dialog-styled message box that shows the "desc" string extra and closes on either button. The
 * negative button is only made visible when the "isNegativeButton" extra is true; otherwise it
 * keeps whatever visibility the layout gives it.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

public class CommonDialogActivity extends Activity {

	private Button mPosButton;

	private Button mNegButton;
	private boolean isNegativeButton;
	private TextView mDescTextView;
	
	private String mDesc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_alert_dialog);
		// Both extras are read before initializeUI because that method applies them to the views.
		isNegativeButton = getIntent().getBooleanExtra("isNegativeButton", false);
		mDesc = getIntent().getStringExtra("desc");
		initializeUI();

		mPosButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonDialogActivity.this.finish();

			}
		});

		mNegButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CommonDialogActivity.this.finish();

			}
		});
	}
	private void initializeUI() {
		mPosButton = (Button) findViewById(R.id.positive_but);
		mNegButton = (Button) findViewById(R.id.negative_but);
		
		mDescTextView = (TextView) findViewById(R.id.textview2);		
		mDescTextView.setText(mDesc);
		
		// A missing extra defaults to false, so this line can only show the button, never hide it.
		if(isNegativeButton) mNegButton.setVisibility(View.VISIBLE);
	}
}
