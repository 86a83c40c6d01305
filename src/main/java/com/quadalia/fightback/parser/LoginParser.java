/*
 * Reads a JSON login reply into a LoginResponse, stores its LC value in shared preferences and
 * appends its alert types to the list held by OtherAlerts. Fields are read in a fixed order:
 * status, reason, userId, defaultflag, LC, then the alertTypeData array. JSON and number errors
 * are printed and swallowed, so the caller gets the response object back, possibly only partly
 * filled.
 */
package com.quadalia.fightback.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorritra.fightback.util.OtherAlerts;
import com.quadalia.fightback.pojo.AlertListResponse;
import com.quadalia.fightback.pojo.LoginResponse;
import com.quadalia.fightback.pojo.MitraLog;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {
			
		/*
		 * Defines the JSON Tags
		 */
		private static final String TAG_STATUS			= "status";
		private static final String TAG_REASON 			= "reason";
		private static final String TAG_USERID		 	= "userId";	
		private static final String TAG_DEFAULTFLAG	 	= "defaultflag";	
		private static final String TAG_LC				= "LC";
		private static final String TAG_ALERT			= "alert";
		private static final String TAG_ALERT_ID		= "alertId";
		private static final String TAG_ALERTTYPE_DATA		= "alertTypeData";
	
		
		/*
		 * Login Parse the server response
		 */
		public static LoginResponse parse(String res, Context context) throws ClientProtocolException, IOException{
			
			LoginResponse login_objects = new LoginResponse();

				
				MitraLog.e("Loginresponse ", res);
				
				try {
					JSONObject jsonObject = new JSONObject(res);
					/*
					 * Retrieve Status
					 */
					login_objects.setStatus((Integer.parseInt(jsonObject.getString(TAG_STATUS))));
					MitraLog.v("MITRAstatus", "" + (Integer.parseInt(jsonObject.getString(TAG_STATUS))) );
					
					login_objects.setReason((Integer.parseInt(jsonObject.getString(TAG_REASON))));
					MitraLog.v("MITRAreaasom", "" +Integer.parseInt(jsonObject.getString(TAG_REASON)));
					
					
					/*
					 * Retrieve User ID
					 */
					login_objects.setUserId((jsonObject.getString(TAG_USERID)));
					MitraLog.v("MITRAuserid", "" + (jsonObject.getString(TAG_USERID)) );
					
					login_objects.setDeafaultFlag((Integer.parseInt(jsonObject.getString(TAG_DEFAULTFLAG))));
					MitraLog.v("MITRAdefaulstflag", "" +Integer.parseInt(jsonObject.getString(TAG_DEFAULTFLAG)));
					
					login_objects.setLC((jsonObject.getString(TAG_LC)));
					MitraLog.v("MITRATAG_LC", "" + (jsonObject.getString(TAG_LC)) );
					// The LC is written to preferences before the alert list is read, so it stays
					// saved even when a later alert entry is malformed.
					if((jsonObject.getString(TAG_LC)) != null){
						writeLCPref((jsonObject.getString(TAG_LC)),context);
					}
					
					MitraLog.w("MITRA", ((jsonObject.getString(TAG_ALERTTYPE_DATA))));
					
					JSONArray alertType_array = jsonObject.getJSONArray(TAG_ALERTTYPE_DATA);
					if(alertType_array.length()>0)
					{		
						AlertListResponse alertListresponse;
						
						// Entries are appended to the list from the OtherAlerts singleton without
						// clearing it here. Each entry is added as soon as it is built, so a
						// failure at entry 3 keeps entries 1 and 2 in the list.
						ArrayList<AlertListResponse> other_alerts = OtherAlerts.getInstance().getOtherAlertList();
						
						for(int i=0;i<alertType_array.length();i++)
						{
							JSONObject single_alert_details = alertType_array.getJSONObject(i);
							
							alertListresponse = new AlertListResponse();
							
							MitraLog.w("MITRA", (single_alert_details.getString(TAG_ALERT_ID)));
							alertListresponse.setAlertID(Integer.parseInt(single_alert_details.getString(TAG_ALERT_ID)));
							
							MitraLog.w("MITRA", (single_alert_details.getString(TAG_ALERT)));
							alertListresponse.setAlert(single_alert_details.getString(TAG_ALERT));
							
							other_alerts.add(alertListresponse);
							
						}
					}

				} 
				
				catch (NumberFormatException e) {
					e.printStackTrace();
					
				}
				
				catch (JSONException e) {
					e.printStackTrace();
				}

			return login_objects;
			
		}
		
		/**
		 * writeLCPref
		 * Write LC preference
		 * 
		 * @param lc_number LC value from the login response.
		 */
		public static void writeLCPref(String lc_number, Context context){
			SharedPreferences prefs = context.getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
			prefs.edit().putString("LC", lc_number).commit();
		}
	}
