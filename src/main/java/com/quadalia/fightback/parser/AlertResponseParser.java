/*
 * Turns a JSON alert reply into an AlertResponse, parsing status, sendnextpacket and error from
 * string values to integers. A null reply returns an untouched new object, and parse errors are
 * printed and swallowed rather than thrown.
 */
package com.quadalia.fightback.parser;

import com.quadalia.fightback.pojo.AlertResponse;
import com.quadalia.fightback.pojo.MitraLog;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertResponseParser {

	private static final String TAG_STATUS = "status";
	private static final String TAG_SEND_NEXT_PACKET = "sendnextpacket";	
	private static final String TAG_ERROR = "error";

	public static AlertResponse parse(String res) throws ClientProtocolException, IOException{
		
		AlertResponse alert_response = new AlertResponse();

		if(res != null){
			
				MitraLog.i("MITRA", "alertresponse " + res);
				// Fields are set in order, so a bad value halts the rest: with status "1" and
				// sendnextpacket "x", status becomes 1 and the error code keeps its default.
				try {
					JSONObject jsonObject = new JSONObject(res);
					/*
					 * Retrieve Status
					 */
					alert_response.setStatus((Integer.parseInt(jsonObject.getString(TAG_STATUS))));
					alert_response.setSendNextPacket(Integer.parseInt(jsonObject.getString(TAG_SEND_NEXT_PACKET)));
					/*
					 * Retrieve Error Code
					 */
					alert_response.setErrorCode((Integer.parseInt(jsonObject.getString(TAG_ERROR))));
					MitraLog.v("MITRATAG_STATUS", "" + (Integer.parseInt(jsonObject.getString(TAG_STATUS))) );
					MitraLog.v("MITRAdefaulstflag", "" +Integer.parseInt(jsonObject.getString(TAG_SEND_NEXT_PACKET)));
					MitraLog.v("MITRAerror", "" +Integer.parseInt(jsonObject.getString(TAG_ERROR)));
					

				} 
				
				catch (NumberFormatException e) {
					e.printStackTrace();
					
				}
				
				catch (JSONException e) {
					// A JSON failure, such as a missing key, sets error code 2 over any value set
					// earlier.
					alert_response.setErrorCode(2);
					e.printStackTrace();
				}
				

		}
		return alert_response;		
	}
}
