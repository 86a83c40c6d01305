/*
 * Runs a blood donor search screen. The user picks a blood group from a popup list and types an
 * address and city. Submitting shows a progress dialog and asks InstantLocationUtil for a
 * location, and locationDataUpdate then starts BloodSearchTask. The task posts the form, saves the
 * response body to a file, and parses it into needBloodResponse. Back on the main thread, it
 * either opens SeekerLocation or shows an error dialog. The form fields, the location and the
 * parsed response are shared between the activity and the task through instance fields.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.LocationUtils.InstantLocationUtil;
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
import java.net.URLEncoder;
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
import org.json.JSONException;

public class SearchBloodActivity extends NavigationActivity implements View.OnClickListener,InstantLocationUtil.LocationDataUpdate
{
	private ArrayAdapter<String> spinnerArrayAdapter;
	private PopupWindow popup;
	private Point mPoint;
	/**
	 * Endpoint that doInBackground posts the search form to; static, so every instance shares it.
	 */
	private static String url = "https://www.app-backend.example/service/searchBlood.php";
	ArrayList<String>bloodGrpList;
	/**
	 * Null while nothing is chosen or the prompt row was picked; onClick refuses to search in that
	 * case.
	 */
	String selectedBloodGroup;
	String enteredAddress;
	String enteredCity;
	EditText mBloodGroup;
	EditText mLocation;
	TextView mSubHeading;
	ListView mDonorListView;
	Button searchBloodbutton;
	EditText mCity;
	ArrayList<DonorListResponse> donorList = new ArrayList<DonorListResponse>();
	BloodSearchAdapter donorAdapter;
	/**
	 * Created only in the submit branch of onClick; onPostExecute reads it without a null check,
	 * so a search must always start from that branch.
	 */
	public ProgressDialog mBloodSearchDialog;
	public Context bloodDonorContext;
	private String blood_req_type;
	private String user_Id;
	Location mUserLocation;
	/**
	 * Cleared in onPreExecute and filled in doInBackground; null when it reaches onPostExecute
	 * means the request or parsing failed.
	 */
	NeedBloodResponse needBloodResponse;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup vg = (ViewGroup)findViewById(R.id.layoutContainer);
		View.inflate(this, R.layout.search_blood_layout, vg);
		mTitle.setText("Search Blood");
		 Typeface face = Typeface.createFromAsset(getAssets(),
	                "roboto_bold.ttf");
		 Typeface robotoLight =Typeface.createFromAsset(getAssets(),
	                "roboto_light.ttf");
	    mTitle.setTypeface(face);
		mSubHeading = (TextView) findViewById(R.id.loginTitle);
		mSubHeading.setTypeface(robotoLight);
		mBloodGroup = (EditText) findViewById(R.id.bloodGrp);
		mLocation = (EditText) findViewById(R.id.address);
		mCity = (EditText) findViewById(R.id.city);
		searchBloodbutton = (Button) findViewById(R.id.submit); 
		searchBloodbutton.setOnClickListener(this);
		searchBloodbutton.setTypeface(face);
		mBloodGroup.setClickable(true);
		// Not focusable, so a tap goes to onClick and opens the list instead of the keyboard.
		mBloodGroup.setFocusable(false);
		mBloodGroup.setOnClickListener(this);
		bloodGrpList = new ArrayList<String>();
		// Must run after bloodGrpList is created; index 0 becomes the prompt row.
		insertBloodGroup();
		
		
	}

	@Override
	public void onClick(View v) 
	{	
		switch (v.getId()) 
		{
			case R.id.bloodGrp:
				showPopup(this, mBloodGroup, bloodGrpList,R.id.bloodGrp);
				break;
			case R.id.submit:
				enteredAddress = mLocation.getText().toString();
				enteredCity = mCity.getText().toString();
				// Only a real group counts; the prompt row sets selectedBloodGroup back to null in
				// the popup listener.
				if (selectedBloodGroup != null && !selectedBloodGroup.equals(""))
				{
					if (enteredAddress.equals(""))
					{
						Toast.makeText(getApplicationContext(), "Please enter Address.", Toast.LENGTH_SHORT).show();
					}
					else if (enteredCity.equals(""))
					{
						Toast.makeText(getApplicationContext(), "Please enter city.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						mBloodSearchDialog = new ProgressDialog(this);
						mBloodSearchDialog.setMessage("Search Blood in Progress. Please wait...");
						mBloodSearchDialog.show();
						// The search itself starts later, from locationDataUpdate, once a location
						// arrives.
						InstantLocationUtil instantLoc = new InstantLocationUtil(getApplicationContext(),this); 
						  instantLoc.initialize();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Please select atleast one blood group.", Toast.LENGTH_SHORT).show();
				}
			default:
				break;
		}

	}
	/**
	 * Pop up window for spinner is displayed with the list of items.
	 * @param context
	 * @param editText
	 * @param dataList
	 * @param spinnerClicked
	 */
	private void showPopup(Context context,final EditText editText, final List dataList, final int spinnerClicked)
	{
		// Inflate the dialog_layout.xml
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.dialog_layout, null);

		// loc receives the field's on-screen x and y, so the popup can be placed relative to it.
		final ListView list = (ListView) layout.findViewById(R.id.list);
		int[] loc = new int[2];

		mPoint = new Point();
		editText.getLocationOnScreen(loc);

		mPoint = new Point();
		mPoint.x = loc[0];
		mPoint.y = loc[1];

		popup = new PopupWindow(context);

		// Creating the PopupWindow
		popup.setContentView(layout);
		// Fixed height of 300 pixels, with the width matching the field, so the list drops down
		// like a spinner.
		popup.setHeight(300);
		popup.setWidth(editText.getWidth());
		popup.setFocusable(true);
		spinnerArrayAdapter = new ArrayAdapter<String>(context,R.layout.registration_screen_list_item, dataList);
		popup.setBackgroundDrawable(new BitmapDrawable());
		/** The location is set after the delay of 500 ms of the appearance of the parent Layout. */
		Handler   handler  = new Handler();

		Runnable  runnable = new Runnable() 
		{
			@Override
			public void run()
			{
				// Anchored at the field's left edge, directly below it: y is its top plus its
				// height.
				popup.showAtLocation(layout, Gravity.NO_GRAVITY, mPoint.x, mPoint.y+editText.getHeight());
			}
		};

		// The popup is shown only after 500 ms, so a selection made in the list happens after this
		// method has returned.
		handler.postDelayed(runnable, 500);

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		list.setAdapter(spinnerArrayAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) 
			{
				String item =(String) dataList.get(position);
				// The first item is only a prompt and does not count as a selection
				if ( spinnerClicked==R.id.bloodGrp)
					selectedBloodGroup = position != 0 ? item : null;
				// For the prompt row, the text is cleared so the prompt appears as a hint, leaving
				// the field looking empty.
				if (position !=0)
				{
					editText.setText(item);
				}
				else
				{
					editText.getText().clear();
					editText.setHint(item);
				}
				/** If an item is clicked in the PopupWindow list, then it is set as the text of the EditText. */
				popup.dismiss();
			}
		});
	}
	
	/**
	 * Shows the message in an alert with an empty title; Ok only dismisses it, and the screen
	 * stays as it was.
	 */
	public  void showBloodSearchErrorDialog(String mesage) {
		new AlertDialog.Builder ( this )
	   .setTitle( "" )
	   .setMessage(mesage)
		 .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		   {
			public void onClick(DialogInterface dialog, int which) 
		    {
		    	dialog.dismiss();
		    }
		   })
		   .show();
	    }
	
	/**
	 * Sends the search on a worker thread and turns the parsed reply into the next screen or an
	 * error dialog on the main thread.
	 */
	private class BloodSearchTask extends AsyncTask<String, Void, HttpResponse>
	{
		private SearchBloodActivity bloodDonorActivity;
		private ProgressDialog dialog;
		/**
		 * These stay at 0.0 unless a location was delivered, so a null mUserLocation sends
		 * latitude and longitude of 0.0.
		 */
		private double mLat;
		private double mLong; 
		private float mAccuracy;
		
		public BloodSearchTask(SearchBloodActivity activity)
		{
			bloodDonorActivity = activity;
			// Also sets the outer activity's bloodDonorContext field.
			bloodDonorContext = activity;
		}
		@Override
		protected void onPreExecute()
		{
			// A failed search must not show the previous search's result.
			needBloodResponse = null;
		}
		@Override
		protected HttpResponse doInBackground(String... params) 
		{
			HttpResponse response = null;
			HttpClient httpClient = new DefaultHttpClient();
			
   		 if (mUserLocation != null)
   		 {
   			 mLat = mUserLocation.getLatitude();
   			 mLong = mUserLocation.getLongitude();
   			 mAccuracy = mUserLocation.getAccuracy();
   		 }
   		 String selectedBloodGroupEncode = null;
   		 if (selectedBloodGroup != null)
   		 {
   			 // Keeps only the letters and sign: "AB+ve" becomes "AB+", and "O-ve" becomes "O-".
   			 if (selectedBloodGroup.equalsIgnoreCase("AB+ve")||selectedBloodGroup.equalsIgnoreCase("AB-ve"))
   					 {
   				 		selectedBloodGroupEncode = selectedBloodGroup.substring(0, 3);
   					 }
   			 else
   			 {
   				selectedBloodGroupEncode = selectedBloodGroup.substring(0, 2);
   			 }
   			 // URLEncoder turns '+' into "%2B", so "O+" becomes "O%2B" before it is added to the
   			 // form.
   			 selectedBloodGroupEncode = URLEncoder.encode(selectedBloodGroupEncode);
   		 }
			
			 // Setting up the URl and the data in URL placed in post method .
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("userId", UtilityClass.getLoginUserId(getApplicationContext())));
			nameValuePair.add(new BasicNameValuePair("searchBloodRequestType", "1"));
			nameValuePair.add(new BasicNameValuePair("bloodGrp", selectedBloodGroupEncode));
			nameValuePair.add(new BasicNameValuePair("address", enteredAddress));
			nameValuePair.add(new BasicNameValuePair("city", enteredCity));
			nameValuePair.add(new BasicNameValuePair("latitude",String.valueOf(mLat)));
			nameValuePair.add(new BasicNameValuePair("longitude",String.valueOf(mLong)));
			nameValuePair.add(new BasicNameValuePair("alerttype","6"));
			nameValuePair.add(new BasicNameValuePair("apiuname","API_USERNAME"));
			nameValuePair.add(new BasicNameValuePair("apiupass","API_PASSWORD"));
			nameValuePair.add(new BasicNameValuePair("accuracy",String.valueOf(mAccuracy)));
			
			try 
			{
				// If encoding fails, the post has no body but is still sent.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			} catch (UnsupportedEncodingException e1) 
			{
				e1.printStackTrace();
			}
			HttpParams httpParameters = httpClient.getParams();
			// Both timeouts come from Constants and bound how long doInBackground can block.
			HttpConnectionParams.setConnectionTimeout(httpParameters, Constants.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, Constants.SOCKET_TIMEOUT);
			//	 For receiving the response from URL.
			try
			{
				// On a protocol or I/O error, response stays null. Parsing is skipped, and
				// onPostExecute shows the generic failure message, because onPreExecute cleared
				// needBloodResponse.
				response = httpClient.execute(httpPost);
  			 
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			
			if (response != null)
			{
				File fileName = getFilePathFromResponse(response,"bloodSearch.json");
				if (fileName.exists() && fileName.isFile())
				{
					// Written on the worker thread and read in onPostExecute on the main thread
					// after this method returns.
					needBloodResponse = (NeedBloodResponse) parseRespone(fileName);
					UtilityClass.setNeedBloodResponse(needBloodResponse);
				}
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(HttpResponse result) 
		{
			// Closes the progress dialog opened in onClick before any result dialog or screen
			// change.
			if (mBloodSearchDialog.isShowing())
			{
				mBloodSearchDialog.dismiss();				
			}
			if (needBloodResponse!= null)
			{
				String errorCode = needBloodResponse.getCode();
				String description = needBloodResponse.getDescription();
				// "200" opens SeekerLocation; "000" shows a fixed no-donor message; any other code
				// shows the server's own description.
				if (!errorCode.equals("200"))
				{
					if (errorCode.equals("000"))
					{
						showBloodSearchErrorDialog("Currently no donor is available for this requirement.");
					}
					else
					{
						showBloodSearchErrorDialog(description);
					}
				}
				else
				{
					Intent intent = new Intent(SearchBloodActivity.this, SeekerLocation.class);
					startActivity(intent);
				}
			}
			else
			{
				showBloodSearchErrorDialog("Request is not successful. Please try again later.");
			}
			super.onPostExecute(result);
		}

		
		
	}
	
	/**
	 * Parses the saved file with CustomParser and returns the result, or null if the file is
	 * missing or holds invalid JSON.
	 */
	public Object parseRespone(File file) 
	{
		
		CustomParser customParser = new CustomParser();
		Object responseObject = null;
		try 
		{
			responseObject = customParser.parseFile(file);
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return responseObject;

	}
	
	
	private File getFilePathFromResponse(HttpResponse response,String jsonFileName) 
	{

		// Always the same file in the app's private files directory, so each search overwrites the
		// previous reply.
		File jsonFile = new File(getApplicationContext().getFilesDir(), jsonFileName);
		try
		{
			if(jsonFile.exists()==false)
			{	// if the file is not exist it is created
				jsonFile.createNewFile();	
			}else
			{	// if it exists , then it is deleted again created and response is stored in the file.
				// Recreating the file means a shorter reply cannot leave bytes from an older one
				// behind.
				jsonFile.delete();
				jsonFile.createNewFile();
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		HttpEntity requestEntity = response.getEntity(); 
		try 
		{
			inputStream = requestEntity.getContent();
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		try 
		{
			outputStream = new FileOutputStream(jsonFile);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// One KB buffer is allocated 
		byte[] buffer = new byte[1024];
		int bytesRead = -1;
		try 
		{
			// Copies the body 1 KB at a time until read returns -1 at the end of the stream.
			while ((bytesRead = inputStream.read(buffer)) != -1) 
			{
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();	
		} catch (IOException e)
		{
			e.printStackTrace();
		}finally 
		{
			// Streams are closed even after a failed copy, and errors during closing are ignored.
			if (outputStream != null)
			{
				try 
				{
					outputStream.close();
				} catch (IOException e) 
				{}
			}
			if (inputStream != null) 
			{
				try
				{
					inputStream.close();
				} catch (IOException e)
				{}
			}
		}

		// The file is returned even if the copy failed; the caller only checks that it exists, so
		// a partial file goes on to the parser.
		return jsonFile;
	}
	public void insertBloodGroup()
	{
		// Position 0 is the prompt; the popup listener treats index 0 as no selection, so it must
		// stay first.
		bloodGrpList.add("Select Blood Group");
		bloodGrpList.add("O+ve");
		bloodGrpList.add("O-ve");
		bloodGrpList.add("A+ve");
		bloodGrpList.add("A-ve");
		bloodGrpList.add("B+ve");
		bloodGrpList.add("B-ve");
		bloodGrpList.add("AB+ve");
		bloodGrpList.add("AB-ve");
	}

	@Override
	public void locationDataUpdate(Location location) 
	{
		 mUserLocation = location;
		 // Each location callback starts a new search, using the form values captured when submit
		 // was pressed.
		 new BloodSearchTask(this).execute();
	}	

}
