package com.facebook.android.fightback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.wsa.view.R;

/**
 * Connects the user's Facebook account: the login button signs in through Facebook, then the
 * screen shows the user as connected and the caller gets RESULT_OK.
 */
public class FaceBookConnect extends Activity {

	private final Facebook facebook = new Facebook();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_login);
		final TextView greeting = (TextView) findViewById(R.id.greeting);
		Button login = (Button) findViewById(R.id.login_button);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebook.authorize(UtilityClass.getLoginUserId(FaceBookConnect.this));
				if (facebook.isSessionValid()) {
					greeting.setText("Connected as " + facebook.getUserName());
					setResult(RESULT_OK);
				}
			}
		});
	}
}
