/*
 * Holds one shared, mutable profile for an edit request. getInstance gives every caller the same
 * object, so values set by one screen stay until they are overwritten, including across later
 * edits.
 */
package com.quadalia.fightback.pojo;

/**
 * The profile that EditProfile hands to EditProfileAsyncTask.
 */
public class EditProfileRequest {

	private String userName;
	private String countryCode;
	private String mobileNo;
	private String bloodGroup;
	private String donateFreq;
	private String address;
	private String city;
	private String emailAddress;

	/**
	 * Created lazily on the first getInstance call; that method is synchronized so that two
	 * threads cannot each create an instance. The setters themselves take no lock.
	 */
	private static EditProfileRequest instance;

	public static synchronized EditProfileRequest getInstance() {
		if (instance == null) {
			instance = new EditProfileRequest();
		}
		return instance;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public String getDonateFreq() {
		return donateFreq;
	}

	public void setDonateFreq(String donateFreq) {
		this.donateFreq = donateFreq;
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

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
