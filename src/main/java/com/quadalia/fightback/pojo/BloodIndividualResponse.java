/*
 * Holds one donor from a blood search reply. Every field is a string, including coordinates and
 * distance, so callers must parse those before doing any arithmetic.
 */
package com.quadalia.fightback.pojo;

/**
 * One donor of a searchBlood.php reply.
 */
public class BloodIndividualResponse {

	private String name;
	private String emailId;
	private String bloodGrp;
	private String mobileNo;
	private String address;
	private String companyCity;
	private String latitude;
	private String longitude;
	private String distance;
	private String age;
	private String sex;

	/**
	 * Leaves every field null, to be filled one at a time through the setters.
	 */
	public BloodIndividualResponse() {
	}

	/**
	 * Sets seven of the eleven fields, and emailId, address, age and sex stay null. Mind the
	 * argument order: mobile number comes before the coordinates, and blood group after them.
	 */
	public BloodIndividualResponse(String name, String mobileNo, String latitude, String longitude, String bloodGrp,
			String companyCity, String distance) {
		this.name = name;
		this.mobileNo = mobileNo;
		this.latitude = latitude;
		this.longitude = longitude;
		this.bloodGrp = bloodGrp;
		this.companyCity = companyCity;
		this.distance = distance;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getBloodGrp() {
		return bloodGrp;
	}

	public void setBloodGrp(String bloodGrp) {
		this.bloodGrp = bloodGrp;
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

	public String getCompanyCity() {
		return companyCity;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Neither constructor and no setter here assigns age or sex, so these getters return null.
	 */
	public String getAge() {
		return age;
	}


	public String getSex() {
		return sex;
	}

}
