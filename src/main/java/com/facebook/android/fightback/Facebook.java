package com.facebook.android.fightback;

/**
 * Stand-in for the Facebook sign-in service, which can't be reached here: authorize signs in the
 * given app user at once, and the session stays valid until the object goes.
 */
public class Facebook{

	private String userName;

	public void authorize(String user) {
		userName = user;
	}

	public boolean isSessionValid() {
		return userName != null;
	}

	public String getUserName() {
		return userName;
	}
}
