/*
 * Holds a blood search reply as one process-wide object from getInstance and adds the donor list
 * to the inherited fields. The list lives as long as that object, so donors stay until
 * setIndividualResponse replaces them.
 */
package com.quadalia.fightback.pojo;

import java.util.ArrayList;

/**
 * The reply of searchBlood.php: its code, description and donors, as CustomParser reads it.
 */
public class NeedBloodResponse extends ServerResponse {

	private static NeedBloodResponse instance;
	private ArrayList<BloodIndividualResponse> individualResponse = new ArrayList<BloodIndividualResponse>();

	public static synchronized NeedBloodResponse getInstance() {
		if (instance == null) {
			instance = new NeedBloodResponse();
		}
		return instance;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it show in the shared instance.
	 */
	public ArrayList<BloodIndividualResponse> getIndividualResponse() {
		return individualResponse;
	}

	public void setIndividualResponse(ArrayList<BloodIndividualResponse> individualResponse) {
		this.individualResponse = individualResponse;
	}
}
