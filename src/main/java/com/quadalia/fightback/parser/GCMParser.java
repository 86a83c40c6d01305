/*
 * Logs a GCM server reply, builds a JSONObject from it and returns a new GCMResponse; JSON and
 * number errors are printed and swallowed.
 */
package com.quadalia.fightback.parser;

import android.content.Context;

import com.quadalia.fightback.pojo.GCMResponse;
import com.quadalia.fightback.pojo.MitraLog;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMParser {
			
		/*
		 * register JSON Tags
		 */
		private static final String TAG_STATUS = "status";
		private static final String TAG_REASON = "reason";
		
		
		/*
		 * GCM Parse the server response
		 */
		public static GCMResponse parse(String res,Context context) throws ClientProtocolException, IOException{
			
			GCMResponse gcm_objects = new GCMResponse();

				
				MitraLog.e("GCM Response ", res);
				
				try {
					JSONObject jsonObject = new JSONObject(res);
					
				} 
				
				catch (NumberFormatException e) {
					e.printStackTrace();
					
				}
				
				catch (JSONException e) {
					
					e.printStackTrace();
				}
				

			// The returned object gets no fields from the reply, so callers see only GCMResponse's
			// defaults whether or not the reply was valid JSON.
			return gcm_objects;
			
		}	
	}
