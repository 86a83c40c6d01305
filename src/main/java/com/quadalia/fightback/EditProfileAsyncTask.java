/*
 * Runs the profile update request off the main thread and passes the raw reply, with the request
 * id it was built with, to an OnTaskCompleted listener. A blocking progress dialog appears in
 * onPreExecute and is dismissed in onPostExecute before the listener runs. Field values come from
 * EditProfileRequest.getInstance(), so that object must be filled before execute().
 * getRequestParamsForSavingContacts turns the screen labels into the short codes the service
 * takes, and callingWebService posts them as a UTF-8 form and reads the reply.
 */
package com.quadalia.fightback;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.EditProfileRequest;
import com.quadalia.fightback.pojo.MitraLog;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class EditProfileAsyncTask extends AsyncTask<Void, Void, String> {

    Context context;
    OnTaskCompleted listener;
    ProgressDialog mDialog;
    int requestId;

    /**
     * The context is used both to show the progress dialog and to look up the logged-in user id
     * for the request.
     */
    public EditProfileAsyncTask(Context context,
                                OnTaskCompleted task, int requestId) {
        this.context = context;
        listener = task;
        this.requestId = requestId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog = ProgressDialog.show(context, "Saving Contacts", "Wait a moment please", true, false);
    }

    @Override
    protected String doInBackground(Void... params) {
        String response = null;
        try {
            // Only PROFILE_UPDATE_REQUEST_ID calls the service. Any other id gives the listener a
            // null response.
            if (requestId == Constants.PROFILE_UPDATE_REQUEST_ID)
                response = callingWebService();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        mDialog.dismiss();
        // The listener may receive null (another request id, or a timeout), or an empty string
        // when the request failed inside callingWebService.
        listener.handleResponse(response, requestId);
    }

    /**
     * Returns the reply body lines joined without separators. Exceptions from execute or reading
     * are caught, so the connection manager is still shut down and the partial text, possibly
     * empty, is returned.
     */
    private String callingWebService() throws ConnectTimeoutException,
            SocketTimeoutException {

        HttpResponse response;
        HttpPost httpPost = null;
        httpPost = new HttpPost("https://www.service-host.example/service/edit_registration.php");
        StringBuilder alert_responseString = new StringBuilder();
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = Constants.REQUEST_TIMEOUT;
        int timeoutSocket = Constants.SOCKET_TIMEOUT;
        HttpConnectionParams.setConnectionTimeout(httpParams,
                timeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        HttpClient mClient = new DefaultHttpClient(httpParams);
        List<NameValuePair> params = getRequestParamsForSavingContacts();
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            response = mClient.execute(httpPost);
            if (response != null) {
                response.getEntity().toString();
                String tempResult = "";
                DataInputStream in = new DataInputStream(response.getEntity()
                        .getContent());

                while ((tempResult = in.readLine()) != null) {
                    MitraLog.i("MITRA", "tempResult  " + tempResult);
                    alert_responseString.append(tempResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mClient.getConnectionManager().shutdown();
        return alert_responseString.toString();
    }

    /**
     * Blood group labels are cut to the group letters and sign: "AB+ve" and "AB-ve" keep 3
     * characters ("AB+"), all others keep 2 ("B-ve" gives "B-"). URLEncoder then turns "AB+" into
     * "AB%2B" and leaves "-" as it is, and UrlEncodedFormEntity encodes that result again when the
     * form is built.
     */
    private List<NameValuePair> getRequestParamsForSavingContacts() {
        String selectedBloodGroupEncode;
        EditProfileRequest request = EditProfileRequest.getInstance();

        if (request.getBloodGroup().equalsIgnoreCase("AB+ve") || request.getBloodGroup().equalsIgnoreCase("AB-ve")) {
            selectedBloodGroupEncode = request.getBloodGroup().substring(0, 3);
        } else {
            selectedBloodGroupEncode = request.getBloodGroup().substring(0, 2);
        }
        selectedBloodGroupEncode = URLEncoder.encode(selectedBloodGroupEncode);

        // Turns picker labels into service codes, the reverse of the mapping in
        // EditProfile.onCreate; a value that matches no label, such as one already in code form,
        // is sent unchanged.
        String donateFreq = request.getDonateFreq();
        if (donateFreq.equalsIgnoreCase("Do not want to donate")) {
            donateFreq = "0";
        } else if (donateFreq.equalsIgnoreCase("Once/3 months")) {
            donateFreq = "3M";
        } else if (donateFreq.equalsIgnoreCase("Once/4 months")) {
            donateFreq = "4M";
        } else if (donateFreq.equalsIgnoreCase("Once/6 months")) {
            donateFreq = "6M";
        } else if (donateFreq.equalsIgnoreCase("Once/Year")) {
            donateFreq = "1Y";
        }

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        // The user id is read from UtilityClass with this task's context rather than from
        // EditProfileRequest.
        nameValuePair.add(new BasicNameValuePair("userId", UtilityClass
                .getLoginUserId(context)));
        nameValuePair.add(new BasicNameValuePair("fullName", request
                .getUserName()));

        nameValuePair.add(new BasicNameValuePair("countryCode", request
                .getCountryCode()));
        nameValuePair.add(new BasicNameValuePair("mobileNumber", request
                .getMobileNo()));
        nameValuePair.add(new BasicNameValuePair("bloodgrp",
                selectedBloodGroupEncode));
        nameValuePair.add(new BasicNameValuePair("address", request
                .getAddress()));
        nameValuePair.add(new BasicNameValuePair("bloodDonationFrequency", donateFreq));
        nameValuePair.add(new BasicNameValuePair("city", request.getCity()));
        nameValuePair.add(new BasicNameValuePair("emailId", request
                .getEmailAddress()));

        return nameValuePair;
    }

}
