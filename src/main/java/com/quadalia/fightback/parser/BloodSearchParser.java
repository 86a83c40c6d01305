/*
 * Sends a form-encoded HTTP POST carrying the logged-in user's id and a fixed BloodReqType of "0",
 * and returns the raw reply body. An instance must first be built with a Context, because the
 * request method reads the user id through it. The result is kept in a static field shared by all
 * instances.
 */
package com.quadalia.fightback.parser;

import android.content.Context;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BloodSearchParser {


	    /**
	     * response is static and shared by all instances; each call clears it first, so a failed
	     * call returns null rather than an earlier body.
	     */
	    static  String response = null;
	    public static int POST = 1; 
	

    Context context;
    String mBloodReqType;
    String mUserId;

    public BloodSearchParser(Context context,String url, int method,
            List<NameValuePair> params)
    {
        this.context = context;
    }

	/**
	 * Despite its name this is an ordinary method, not a constructor. It returns the body, or null
	 * when encoding, protocol or I/O errors occur; those errors are printed and not rethrown. Only
	 * url decides the target, and the form fields are built here.
	 */
	public String BloodSearchParser(String url, int method, List<NameValuePair> params) { 
		
		mUserId = UtilityClass.getLoginUserId(context);
		response = null;
	

    try {

        DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpParams httpParams = new BasicHttpParams();

        // Connection and socket timeouts come from Constants, so a silent server ends in an
        // IOException and a null result rather than a hang.
        HttpConnectionParams.setConnectionTimeout(httpParams, Constants.REQUEST_TIMEOUT);

        HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);

        httpClient.setParams(httpParams);

        
        HttpPost httpPost = new HttpPost(url);



            List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
            
            postParams.add(new BasicNameValuePair("UserId", mUserId));
            postParams.add(new BasicNameValuePair("BloodReqType", "0"));

	            if (postParams != null) {
	            httpPost.setEntity(new UrlEncodedFormEntity(postParams));
	        }


        HttpResponse responses = httpClient.execute(httpPost);

        response = EntityUtils.toString(responses.getEntity());


    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    } catch (ClientProtocolException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }

    return response;

	}
}
