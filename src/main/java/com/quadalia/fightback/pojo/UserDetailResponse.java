/*
 * Holds a user detail reply as the inherited fields plus a list of ProfileResponse. getInstance
 * returns one lazily created shared object, and the list starts empty rather than null.
 */
package com.quadalia.fightback.pojo;

import java.util.ArrayList;

/**
 * The reply of displayUserDetails.php: its code, description and profile, as UserDetailParser reads it.
 */
public class UserDetailResponse extends ServerResponse {

	private static UserDetailResponse instance;
	private ArrayList<ProfileResponse> individualResponse = new ArrayList<ProfileResponse>();

	public static synchronized UserDetailResponse getInstance() {
		if (instance == null) {
			instance = new UserDetailResponse();
		}
		return instance;
	}

	/**
	 * Returns the live list, so a caller's changes appear in the shared object.
	 */
	public ArrayList<ProfileResponse> getIndividualResponse() {
		return individualResponse;
	}

	public void setIndividualResponse(ArrayList<ProfileResponse> individualResponse) {
		this.individualResponse = individualResponse;
	}
}
