/*
 * Fetches blood donor search results and hands them to the results screen. onCreate starts
 * BloodSearchTask, which shows a progress dialog, posts the logged-in user id with request type
 * "0" to the search URL, copies the reply body into bloodSearch.json in the app's files directory,
 * parses that file into a NeedBloodResponse and stores it through UtilityClass. When the task
 * finishes it dismisses the dialog and opens BloodSearchActivity, which reads the stored response.
 * The store therefore has to come before that start, and it does, because doInBackground completes
 * before onPostExecute runs.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.adapter.BloodSearchAdapter;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.DonorListResponse;
import com.quadalia.fightback.pojo.NeedBloodResponse;
import com.quadalia.wsa.view.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

public class BloodDonorActivity extends Activity {

	public Context bloodDonorContext;
	private String blood_req_type;
	private String user_Id;

	/**
	 * Endpoint for the form POST in doInBackground; every search uses this same URL.
	 */
	private static String url = "https://www.service-host.example/service/searchBlood.php";

	/**
	 * Set on the background thread in doInBackground; stays null when no reply arrives or parsing
	 * fails.
	 */
	NeedBloodResponse needBloodResponse;


	private static final String TAG_FULL_NAME = "full_name";
	private static final String TAG_PHONE_MOBILE = "mobile_no";
	private static final String TAG_EMAIL = "email_id";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_LAT = "user_lat";
	private static final String TAG_LON = "user_long";
	private static final String TAG_CITY = "company_city";
	private static final String TAG_DIST = "distance";
	private static final String TAG_BLOODGROUP = "blood_group";
	private static final String TAG_DONORDETAIL = "donorDetail";
	
	JSONArray donorDetail = null;
	ArrayList<DonorListResponse> donorList = new ArrayList<DonorListResponse>();

	BloodSearchAdapter donorAdapter;

	ListView mDonorListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.blood_donor_list);
	    mDonorListView = (ListView) findViewById(R.id.donor_list_view);
		// doInBackground does not read the task's varargs, so execute is called with none.
		new BloodSearchTask(this).execute();

	}

	/**
	 * Parses the saved reply with CustomParser; file-not-found and JSON errors are only printed,
	 * so the caller gets null in those cases and its cast passes the null through.
	 */
	public Object parseRespone(File jsonFile) {
		CustomParser parser = new CustomParser();
		Object bloodResponse = null;

		try {
			bloodResponse = parser.parseFile(jsonFile);

		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return bloodResponse;
	}

	private class BloodSearchTask extends AsyncTask<String, Void, HttpResponse> {

		private ProgressDialog dialog;
		private BloodDonorActivity bloodDonorActivity;

		public BloodSearchTask(BloodDonorActivity bloodDonorActivity) {
			this.bloodDonorActivity = bloodDonorActivity;
			// Points the outer bloodDonorContext at the activity so the progress dialog is built
			// on an activity context, which a dialog window needs.
			bloodDonorContext = bloodDonorActivity;
			dialog = new ProgressDialog(bloodDonorContext);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Search For Blood !!!");
			dialog.show();
		}

		@Override
		protected HttpResponse doInBackground(String... arg0) {

			HttpResponse response = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);

			nameValuePair
					.add(new BasicNameValuePair("userId", UtilityClass
							.getLoginUserId(getApplicationContext())));
			nameValuePair.add(new BasicNameValuePair("searchBloodRequestType",
					"0"));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			HttpParams params = httpclient.getParams();

			// Timeouts are set on the client's params before execute so they apply to this
			// request.
			HttpConnectionParams.setConnectionTimeout(params, Constants.REQUEST_TIMEOUT);

			HttpConnectionParams.setSoTimeout(params, Constants.SOCKET_TIMEOUT);

			// A protocol or I/O failure leaves response null, which skips the saving and parsing
			// below.
			try {
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (response != null) {
				File fileName = getFilePathFromResponse(response,
						"bloodSearch.json");
				if (fileName.exists() && fileName.isFile()) {
					needBloodResponse = (NeedBloodResponse) parseRespone(fileName);
					// Stored where BloodSearchActivity reads it after onPostExecute starts that
					// screen.
					UtilityClass.setNeedBloodResponse(needBloodResponse);
				}

			}
			
			return response;

		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Started whatever the task returned, so the next screen sees whatever UtilityClass
			// currently holds.
			Intent intent = new Intent(BloodDonorActivity.this, BloodSearchActivity.class);
			startActivity(intent);
			
			super.onPostExecute(result);
		}
	}

	/**
	 * Copies the reply body into a file of the given name under getFilesDir and returns that File.
	 * Exceptions are printed rather than thrown, so the returned File may be empty or partial.
	 */
	private File getFilePathFromResponse(HttpResponse response,
			String jsonFileName) {

		InputStream is = null;
		OutputStream output = null;

		File file = new File(getApplicationContext().getFilesDir(),
				jsonFileName);

		try {
			// An existing file is deleted and recreated so bytes from an earlier search never
			// remain after a shorter reply.
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		HttpEntity entity = response.getEntity();

		try {
			is = entity.getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			output = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// Copies in 1024-byte chunks: a 2500-byte body is read as 1024, 1024 and 452 bytes, then
		// read returns -1 and the loop ends.
		byte data[] = new byte[1024];
		int count;

		try {
			while ((count = is.read(data)) != -1) {

				output.write(data, 0, count);
			}

			output.flush();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally even after a copy error; close failures are
			// ignored.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {

				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {

				}
			}
		}

		return file;
	}

}
