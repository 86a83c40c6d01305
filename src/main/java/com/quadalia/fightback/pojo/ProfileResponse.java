/*
 * Holds one user's stored profile as nine strings; UserDetailResponse keeps these objects in a
 * list. Every field stays null until its setter runs.
 */
package com.quadalia.fightback.pojo;

/**
 * The user's stored profile in a displayUserDetails.php reply.
 */
public class ProfileResponse {

	private String userName;
	private String emailAddress;
	private String bloodGroup;
	private String mobileNo;
	private String address;
	private String city;
	private String password;
	private String donateFreq;
	private String countryCode;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}


	/**
	 * The password can be set but has no getter, so it can't be read back through this class.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public String getDonateFreq() {
		return donateFreq;
	}

	public void setDonateFreq(String donateFreq) {
		this.donateFreq = donateFreq;
	}

	/**
	 * The country code is kept apart from mobileNo, so the two are stored and read separately.
	 */
	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
