package com.quadalia.fightback.pojo;

/**
 * One of the other alert types that login sends in alertTypeData.
 */
public class AlertListResponse {

	private int alertID;
	private String alert;

	public int getAlertID() {
		return alertID;
	}

	public void setAlertID(int alertID) {
		this.alertID = alertID;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}
}
