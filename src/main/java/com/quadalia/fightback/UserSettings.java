/*
 * Settings menu whose buttons lead to contacts, FaceBookConnect, help, exit and back home. The
 * contact button reads a per-user boolean from the "CONTACT_PREF" preferences to choose between
 * SelectedContacts and ContactList. onDestroy clears ContactList's retained contacts.
 * onActivityResult kills the process for request code 2305 and reads the first row of a picked
 * contact for PICK_CONTACT.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.wsa.view.R;
import com.facebook.android.fightback.FaceBookConnect;

public class UserSettings extends Activity implements View.OnClickListener {

	Button mContact, mFacebook, mHelp, mExit, mGoToHome;
	public static final int PICK_CONTACT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings_layout);
		mContact = (Button) findViewById(R.id.add_con);
		mFacebook = (Button) findViewById(R.id.alert_onfb);
		mExit = (Button) findViewById(R.id.exit_set);
		mHelp = (Button) findViewById(R.id.help_set);
		mGoToHome = (Button) findViewById(R.id.gohome);
		mContact.setOnClickListener(this);
		mFacebook.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mGoToHome.setOnClickListener(this);

	}
	
	@Override     
	protected void onDestroy() {
		
		// Runs before super.onDestroy, so the retained contacts are released whenever settings is
		// destroyed.
		ContactList.clearRetainedContacts();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.add_con:

			String number = UtilityClass.getLoggedInUserName();
			SharedPreferences sharePref = getSharedPreferences(
					"CONTACT_PREF",
					MODE_PRIVATE);
			// The key has the user's name appended: user "9876543210" reads
			// "contact_flag9876543210". It defaults to false, which opens ContactList.
			boolean isContactSelected = sharePref.getBoolean(

			"contact_flag" + number, false);
			Intent i = null;
			if (isContactSelected) {
				i = new Intent(this, SelectedContacts.class);
			} else {
				i = new Intent(UserSettings.this, ContactList.class);
			}

			startActivity(i);
			break;

		case R.id.alert_onfb:

			Intent intentConnect = new Intent(UserSettings.this,
					FaceBookConnect.class);
			startActivityForResult(intentConnect, 1);
			// Settings closes right after launching the connect screen.
			finish();
			break;

		case R.id.gohome:
			finish();
			break;

		case R.id.help_set:
			Intent intent = new Intent(UserSettings.this, HelpActivity.class);
			startActivity(intent);
			break;

		case R.id.exit_set:
			v.setBackgroundResource(R.drawable.soft_key_hover);
			UtilityClass.showExitDialog(UserSettings.this);
			break;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		switch (reqCode) {
		case 2305:
			try {
				// Ends the app's own process. If that throws, the error is logged and only this
				// activity finishes.
				android.os.Process
						.killProcess(android.os.Process.myPid());
			} catch (Exception ex) {
				Log.d("========== kill process ",
						"Exception in Kill Process.: " + ex.toString());
				finish();
			}
			break;

		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// On RESULT_OK, queries the returned URI and reads the name and number columns of
				// the first row.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					c.getString(c
							.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
					c.getInt(c
							.getColumnIndexOrThrow(CallLog.Calls.NUMBER));
				}
			}
			break;

		}
	}
}
