/*
 * Sends the logged-in user's id to the donateBlood endpoint off the main thread and returns the
 * server's reply to a callback. onPreExecute shows a blocking progress dialog, and doInBackground
 * runs callingWebService. onPostExecute then dismisses the dialog before passing the reply and
 * requestId to listener.handleResponse. The task must be started through execute so these steps
 * run in this order on the right threads.
 */
package com.quadalia.fightback;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.MitraLog;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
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

/*******************************************************************************************************
 * File : DonorAsynTask.java
 * Description : To set contact details as donor to network
 *
 *******************************************************************************************************/

public class DonorAsynTask extends AsyncTask<Void, Void, String> {
    Context context;
    ProgressDialog mDialog;
    OnTaskCompleted listener;
    int requestId;
    /**
     * requestId is not read here. It is handed back unchanged with the response so one listener
     * can tell its requests apart.
     */
    public DonorAsynTask(Context context, OnTaskCompleted listener, int requestId) {
        this.context = context;
        this.listener=listener;
        this.requestId=requestId;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it; only
        // onPostExecute does.
        mDialog = ProgressDialog.show(context, "Saving Contacts", "Wait a moment please", true, false);
    }

    @Override
    protected String doInBackground(Void... args) {
        // Stays null only if one of the two timeout exceptions escapes callingWebService. Other
        // failures are caught there and return whatever text was read, possibly an empty string.
        String response_from_API = null;
        try {
            response_from_API = callingWebService();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        }
        return response_from_API;
    }

    @Override
    protected void onPostExecute(String response_from_API) {
        super.onPostExecute(response_from_API);

        // Runs on the main thread, where the dialog is dismissed and the listener is called.
        mDialog.dismiss();

        listener.handleResponse(response_from_API, requestId);
    }

    // Calling webservice and getting response from server
    private String callingWebService() throws ConnectTimeoutException, SocketTimeoutException {

        HttpPost httppost = new HttpPost("https://www.service-host.example/service/donateBlood.php");
        StringBuilder response = new StringBuilder();
        DataInputStream dataInputStream = null;

        // Both the connect and read timeouts come from Constants and apply to this client only.
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = Constants.REQUEST_TIMEOUT; //2mins
        HttpConnectionParams
                .setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = Constants.SOCKET_TIMEOUT; //2 mins
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        List<NameValuePair> nameValuePairs = getRequestParamsForSavingContacts();

        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Handle response from server
        try {
            HttpResponse responseFromHttp = httpClient.execute(httppost);

            // Reading response from the residing stream(response input stream)
            if (responseFromHttp != null) {
                responseFromHttp.getEntity().toString();
                dataInputStream = new DataInputStream(responseFromHttp.getEntity().getContent());
                String tempResult = "";
                // readLine strips line terminators and the lines are appended with no separator,
                // so a reply sent on two lines as {"code": and "1"} arrives as {"code":"1"}. Each
                // line is also logged.
                while ((tempResult = dataInputStream.readLine()) != null) {
                    MitraLog.i("MITRA", "tempResult  " + tempResult);
                    response.append(tempResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shutdown runs after the catch, so the client's connections are released whether the
        // request succeeded or threw an exception.
        httpClient.getConnectionManager().shutdown();
        return response.toString();
    }

    /**
     * The form body carries one field, userId, read through UtilityClass for this context.
     */
    private List<NameValuePair> getRequestParamsForSavingContacts() {

        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(new BasicNameValuePair("userId", UtilityClass.getLoginUserId(context)));
        return nameValuePair;
    }
}
