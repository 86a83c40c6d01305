/*
 * Holds one emergency contact as three mutable strings; ParcelableContactList writes and reads
 * these same fields in name, phone, email order, so each field stays null until its setter runs.
 */
package com.quadalia.fightback;

/**
 * One emergency contact: name, phone number and email.
 */
public class Contacts {

	private String mName;
	private String mPhoneNo;
	private String mEmail;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhoneNo() {
		return mPhoneNo;
	}

	public void setmPhoneNo(String mPhoneNo) {
		this.mPhoneNo = mPhoneNo;
	}

	public String getmEmail() {
		return mEmail;
	}

	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
}
