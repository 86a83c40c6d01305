/*
 * Reads a file of JSON text and turns it into a UserDetailResponse. parseFile loads the bytes as
 * UTF-8 and hands the text to parseProfileDetailResponse, which walks the top-level keys. That
 * method copies code and description and passes a detail array to
 * parseProfileDetailIndividualList, which builds one ProfileResponse per element through
 * parseIndividualDetail. I/O and parse errors are printed and swallowed, so callers get null or a
 * partly filled result instead of an exception.
 */
package com.quadalia.fightback.pojo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailParser {

	JSONObject object  = null;
	public UserDetailParser(){
		
	}
	
	/**
	 * Returns null for a null file, an empty file or an I/O error; otherwise it returns the parsed
	 * response, which is null when the text is not a JSON object.
	 */
	public Object parseFile(File file) throws FileNotFoundException,JSONException 
	  {
		UserDetailResponse profileDetailResponse = null;
		 InputStream inputStream = null;
	        String result = "";
	        StringBuffer jsonResponse = new StringBuffer();
	        ByteArrayOutputStream bao = null;
	        if(file == null)
	        	return null;
	        try {
	        	inputStream = new BufferedInputStream(new FileInputStream(file));
	        	
	        	 // Copies the file in 1024-byte chunks into memory before decoding, so a 2500-byte
	        	 // file takes reads of 1024, 1024 and 452.
	        	 byte[] buf = new byte[1024];
	        	  int len;
	        	  bao = new ByteArrayOutputStream();
	        	  while ((len = inputStream.read(buf)) != -1) {
	        		  bao.write(buf, 0, len);
	        	  }
	        	  // Decoding only after the full read keeps multi-byte UTF-8 characters that
	        	  // straddle a chunk boundary intact.
	        	  result = bao.toString("UTF-8");
	        	  
	        	 if(result.length() > 0) {
	            	profileDetailResponse = parseProfileDetailResponse(result);
	        	 }

	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        finally {
	        	if(inputStream != null){
	        		try{
	        			inputStream.close();
	        			bao.close();
	        		}catch (IOException e) {
	        			e.printStackTrace();
					}
	        	}
	        	
	        }
	        
	        return profileDetailResponse;
	        
	    }

	/**
	 * The result comes from UserDetailResponse.getInstance, and fields are set on it as matching
	 * keys are met.
	 */
	private UserDetailResponse parseProfileDetailResponse(String result)  {
		
		String key = null;

		UserDetailResponse  profileDetailResponse = null;

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(result);

			Iterator<String> iterator = jsonObject.keys();

			profileDetailResponse = UserDetailResponse.getInstance();
			while(iterator.hasNext()){
				key = iterator.next();
				// Keys are compared case-insensitively and unknown keys are ignored; a value whose
				// string form is the text null, as a JSON null gives, is skipped so that field is
				// not set.
				if(key.equalsIgnoreCase("detail"))
				{
					if(!jsonObject.getString("detail").equalsIgnoreCase("null"))
					{
						JSONArray profleDetailArray = jsonObject.getJSONArray(key);
						ArrayList<ProfileResponse> profileIndividualResponseList = parseProfileDetailIndividualList(profleDetailArray);
						profileDetailResponse.setIndividualResponse(profileIndividualResponseList);
					}
				}
				else if(key.equalsIgnoreCase("code"))
				{
					if(!jsonObject.getString("code").equalsIgnoreCase("null"))
					{
						profileDetailResponse.setCode(jsonObject.getString("code"));
					}
				}
				else if(key.equalsIgnoreCase("description"))
				{
					if(!jsonObject.getString("description").equalsIgnoreCase("null"))
					{
					
						profileDetailResponse.setDescription(jsonObject.getString("description"));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		return profileDetailResponse;
	}

	/**
	 * Each element is read as a string and reparsed as its own object; a failing element is
	 * printed and skipped, so the list can be shorter than the array.
	 */
	private ArrayList<ProfileResponse> parseProfileDetailIndividualList(JSONArray profleDetailArray) {
		
		
		ArrayList<ProfileResponse> bloodIndividualResponseList = new ArrayList<ProfileResponse>();
		for(int i=0 ; i<profleDetailArray.length() ; i++ )
		{
			try 
			{
				ProfileResponse individualBloodResponse = parseIndividualDetail(profleDetailArray.getString(i));
				bloodIndividualResponseList.add(individualBloodResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return bloodIndividualResponseList;
	}

	/**
	 * Unknown keys are ignored, and absent ones leave their setter uncalled. Every value is read
	 * as a string, so a numeric mobile_no arrives as its decimal text; text that is not an object
	 * throws to the caller.
	 */
	private ProfileResponse parseIndividualDetail(String individualString) throws JSONException {

		JSONObject jsonObject =  new JSONObject(individualString);
		ProfileResponse individualBlodResponse = new ProfileResponse();
		Iterator<String> iterator = jsonObject.keys();
		String key = null;
		while(iterator.hasNext()){
			key = iterator.next();
			if(key.equalsIgnoreCase("full_name"))
			{
				individualBlodResponse.setUserName(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("email_id"))
			{
				individualBlodResponse.setEmailAddress(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("blood_group"))
			{
				individualBlodResponse.setBloodGroup(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("mobile_no"))
			{
				individualBlodResponse.setMobileNo(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("address"))
			{
				individualBlodResponse.setAddress(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("company_city"))
			{
				individualBlodResponse.setCity(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("password"))
			{
				individualBlodResponse.setPassword(jsonObject.getString(key));
			}
			else if(key.equalsIgnoreCase("blood_donation_frequency"))
			{
				individualBlodResponse.setDonateFreq(jsonObject.getString(key));
			}else if(key.equalsIgnoreCase("countryCode")) {
				individualBlodResponse.setCountryCode(jsonObject.getString(key));
			}

		}

		return individualBlodResponse;
	}


}
