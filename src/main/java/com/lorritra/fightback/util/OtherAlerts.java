package com.lorritra.fightback.util;

import com.quadalia.fightback.pojo.AlertListResponse;

import java.util.ArrayList;

/**
 *	Shared holder for the list of other alerts.
 */
public class OtherAlerts {

	private static OtherAlerts motherAlerts = null;
	private ArrayList<AlertListResponse> other_alerts = null;
	/**
	 * Use this method to get the shared object.
	 * 
	 * @return the shared instance
	 */
	public static OtherAlerts getInstance() {
		if (motherAlerts == null) {
			motherAlerts = new OtherAlerts();
		}

		return motherAlerts;
	}
	
	/**
	 * Public, so new OtherAlerts() builds a separate list; only getInstance() shares one.
	 */
	public OtherAlerts() {
		other_alerts = new ArrayList<AlertListResponse>();
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<AlertListResponse> getOtherAlertList() {
		return other_alerts;
	}

	
}
