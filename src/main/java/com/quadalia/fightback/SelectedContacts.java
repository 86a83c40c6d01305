/*
 * Shows the contacts chosen for the logged-in user, lets the user edit each email, delete rows or
 * go back to ContactList to pick again, and saves the list to a web service. The contacts come
 * from the intent's "selected_contact" parcelable or, when there are no extras, from
 * SharedPreferences. On save, non-empty emails are checked and the list is posted as form fields
 * by ContactListAsyncTask. A reply of "0" rewrites the stored contacts under keys suffixed with
 * the user name. mSelectedContactsList is the shared state: the adapter, the email watchers, both
 * request builders and the preference writers all index it by position, and edits are mirrored
 * into ContactList.mSelectedContacts.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.parser.NewGenericXmlParser;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.pojo.NewServerResponse;
import com.quadalia.wsa.view.R;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.TextUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Everything is built in onStart rather than onCreate, so each return to the foreground sets the
 * layout again and rebuilds the handler, the adapter and the listeners, and restarts the logo
 * load.
 */
public class SelectedContacts extends Activity {

	TextView mTitle, mSubHeading;
	/**
	 * Screen size strings and fixed tags filled in onStart; for example a 1080 by 1920 display
	 * gives mySize "1080x1920".
	 */
	String mysHeight, mysWidth, mySize, client, logoTypeL, logoTypeR, desc;
	int wt, ht;
	ImageView imLeft, imRight;
	String urlL, urlR;
	PopupWindow popupWindow;
	LinearLayout invisible_layout;
	/**
	 * The list behind the adapter, the email watchers, both request builders and the preference
	 * writers; its index i pairs with index i of the key arrays below.
	 */
	private ParcelableContactList mSelectedContactsList;
	private ListView mContactList;
	private Button mOptionsButton;
	private Button mBackButton;
    Drawable image1,image2;
    Typeface face;
	private ContactAdapter mContactListAdapter;
	ViewGroup.LayoutParams layoutParams;
	/**
	 * Parallel key arrays with five entries each: entry i names the fields for the i-th contact,
	 * so the list must hold no more than five contacts when requests or preferences are built.
	 */
	public static final String[] mPhonesNames = { "msisdn_1", "msisdn_2",
			"msisdn_3", "msisdn_4", "msisdn_5" };
	public static final String[] mEmailNames = { "email_1", "email_2",
			"email_3", "email_4", "email_5" };
	public static final String[] mDisplayNames = { "name_1", "name_2",
			"name_3", "name_4", "name_5" };
	/**
	 * These serve both as form field names in the save request and, with the logged-in user name
	 * appended, as SharedPreferences keys; for example "KinName1" with user "user" gives
	 * "KinName1user".
	 */
	public static final String[] mContactName = { "KinName1","KinName2","KinName3","KinName4","KinName5"};
	public static final String[] mContactMobileNo = {"KinMobileNumber1","KinMobileNumber2","KinMobileNumber3","KinMobileNumber4","KinMobileNumber5"};
	public static final String[] mContactEmailId = {"KinEmailID1","KinEmailID2","KinEmailID3","KinEmailID4","KinEmailID5"};
	
	private ProgressDialog mSavingProgress;
	Typeface robotoLight;
	Context context;
	/**
	 * The suffix for every preference key; it is fetched again from UtilityClass before each read,
	 * write or clear.
	 */
	String loginUserName =null;
	 private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void onStart() {
		super.onStart();
		// Extras take precedence: if any extras are present the list comes from the
		// "selected_contact" parcelable, otherwise the saved contacts for the current user are
		// loaded into a new list.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mSelectedContactsList = b.getParcelable("selected_contact");
		} else {
			mSelectedContactsList = new ParcelableContactList();
			readContactFromSharedPref();

		}
		// The layout is set after the list is ready and before initializeUI looks up its views,
		// because the adapter reads the list as soon as it is attached.
		setContentView(R.layout.contents_contacts_display);
		// Both typefaces must exist before initializeUI runs, since it applies them to the header,
		// the buttons and later to each row.
		face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
		robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		// Created on the main thread in onStart, so handleMessage runs there. arg1 selects the
		// case: 1 drops the progress reference; 2 dismisses a showing progress dialog and opens
		// CommonDialogActivity with a saved message and no negative button. startWorker sends case
		// 2.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 1:
					if (mSavingProgress != null) {
						mSavingProgress = null;
					}
					break;
				case 2:
					if (mSavingProgress != null && mSavingProgress.isShowing()) {
						mSavingProgress.dismiss();
						showDialog(1);
					Intent intent=new Intent(SelectedContacts.this, CommonDialogActivity.class);
					intent.putExtra("isNegativeButton",false);	
					intent.putExtra("desc", "Contacts have been saved");
					SelectedContacts.this.startActivity(intent);
					}
					break;
				default:
					break;
				}
			}

		};

		// Must follow setContentView and the typeface setup above, because it calls findViewById
		// and setTypeface.
		initializeUI();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		wt = dm.widthPixels;
		ht = dm.heightPixels;

		mysHeight = Integer.toString(ht);
		mysWidth = Integer.toString(wt);

		client = "android";
		logoTypeL = "left";
		logoTypeR = "right";

		mySize = mysWidth + "x" + mysHeight;
		
		// image1 and image2 are assigned only in MyAsyncOnCon, so until that task, started here,
		// has run these set null drawables.
		imLeft.setImageDrawable(image1);
		imRight.setImageDrawable(image2);
		new MyAsyncOnCon().execute();
		
		// Opens ContactList with the current list under "SELECTED_CONTACTS_MAPPING" and finishes
		// this screen. CLEAR_TOP closes any activities above an existing ContactList in the task.
		mOptionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putParcelable("SELECTED_CONTACTS_MAPPING",
						mSelectedContactsList);
				Intent intent = new Intent(SelectedContacts.this,
						ContactList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtras(b);
				startActivity(intent);
				finish();
			}
		});

		// This button saves. It runs Patterns.EMAIL_ADDRESS over every email that is non-null and
		// non-empty, and it stops at the first one that fails, so contacts with no email pass.
		// After that a network is required before ContactListAsyncTask starts.
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click = true;
				// Save the contacts to the server
				if (mSelectedContactsList != null
						&& mSelectedContactsList.size() > 0) {
						
					for (int i = 0; i < mSelectedContactsList.size(); i++) {
						if(mSelectedContactsList.get(i).getmEmail()!=null &&!mSelectedContactsList.get(i).getmEmail().isEmpty()){
							String emailaddress = mSelectedContactsList.get(i).getmEmail();
							if(!Patterns.EMAIL_ADDRESS.matcher(emailaddress).matches()){
								showRegistartionErrorDialog("Please enter valid Email Id.");
								return;
							}
						
					}
					}
					// A result of 0 is treated as no connection.
					if(UtilityClass.checkNetwork(SelectedContacts.this)!=0){
					new ContactListAsyncTask().execute();
					}else{
						showRegistartionErrorDialog("Network error.Please enable your data connection and try again.");
					}
					
				} else {
					showRegistartionErrorDialog("Contacts to be saved are not added. Select atleast one contact.");
				}
			}

		});
	}

	/**
	 * Runs callingWebService off the main thread behind an indeterminate, non-cancelable progress
	 * dialog, then turns the plain-text reply code into a message shown on the main thread.
	 */
	private class ContactListAsyncTask extends AsyncTask<Void, Void, String> {
		ProgressDialog mDialog;
		
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = ProgressDialog.show(SelectedContacts.this,
					"Saving Contacts", "Wait a moment please", true,
					false);
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				// callingWebService catches its own request failures and returns what it has read,
				// often an empty string; together with a null left by these catches, that lands in
				// the empty branch of onPostExecute.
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
			// This TextUtils comes from org.apache.http.util and is true for both null and an
			// empty string.
			if (!TextUtils.isEmpty(response)) {
				String msg = null;
				// Only "0" writes the contacts to preferences. Any other reply is told as not
				// successful.
				if (response.equals("0")) {
					fillSharedPrefContacts();
					msg = "Contacts saved successfully.";
				} else if (response.equals("1")) {
					msg = "Parameters are missing .Please check and try again";
				} else if (response.equals("2")) {
					msg = "Invalid User. Please try again.";
				} else if (response.equals("3")) {
					msg = "Request failed due to technical error. please try again later";
				} else {
					msg = "Request is not successful. Please try again";
				}
				showRegistartionErrorDialog(msg);
			
			} else {
				showRegistartionErrorDialog("Request is not successful. Please try again");
			}
		}

	}

	/**
	 * Posts the form built by getRequestParamsForSavingContacts and returns the body's lines
	 * joined without separators, so a body of "0" followed by a newline yields "0". Any exception
	 * during execute or reading is caught here, and the result is whatever was read before it.
	 */
	private String callingWebService() throws ConnectTimeoutException,SocketTimeoutException {
		String serviceUrl = "https://www.contacts-service.example/service/addContact.php";
		HttpPost post = new HttpPost(serviceUrl);
		StringBuilder alert_responseString = new StringBuilder();
		HttpParams httpParams = new BasicHttpParams();
		// Connect and read limits come from Constants; past them the request fails inside the try
		// below.
		HttpConnectionParams.setConnectionTimeout(httpParams, Constants.REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, Constants.SOCKET_TIMEOUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		List<NameValuePair> params = getRequestParamsForSavingContacts();
		try {
			// UTF-8, so names outside ISO-8859-1 reach the server intact.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {
			HttpResponse response = client.execute(post);
			if (response != null) {
				response.getEntity().toString();
				DataInputStream in = new DataInputStream(response.getEntity()
						.getContent());
				String tempResult;
				// readLine strips line endings, so the lines of a multi-line body run together in
				// the result.
				while ((tempResult = in.readLine()) != null) {
					MitraLog.i("MITRA", "tempResult  "+tempResult);
					alert_responseString.append(tempResult);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whether the request succeeded or threw, since the exception is caught above, so
		// connections are released on both paths.
		client.getConnectionManager().shutdown();

		return alert_responseString.toString();
	}

	/**
	 * Used for every outcome of the save, success included, as a cancelable dialog with one "Ok"
	 * button.
	 */
	public void showRegistartionErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		builder.setMessage(message);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Feeds an XML string to a SAX reader whose content handler is a NewGenericXmlParser, and
	 * returns that handler's parsed data. An IOException or SAXException during the parse leaves
	 * the result null.
	 */
	public NewServerResponse parseXml(String inputXml, Context context) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = null;
		XMLReader xr = null;
		try {
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// Do not resolve external entities from the server response
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {

		} catch (SAXException e) {

		}
		NewGenericXmlParser res = new NewGenericXmlParser();
		xr.setContentHandler(res);
		InputStream in = null;
		// For null or empty input, in stays null and no bytes are handed to the parser.
		if (null != inputXml) {
			if (!inputXml.equals("")) {
				try {
					in = new ByteArrayInputStream(inputXml.getBytes("UTF-8"));
				} catch (IOException e) {

				}
			}
		}
		NewServerResponse mResult = null;
		try {
			xr.parse(new InputSource(in));
			mResult = res.getParsedData();

		} catch (IOException e) {

		} catch (SAXException e) {

		}
		return mResult;

	}

	/**
	 * Runs saveContactsToSever on a new thread, then sends a message with arg1 2 so mHandler, on
	 * the main thread, closes the progress dialog and shows the confirmation.
	 */
	private void startWorker() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				saveContactsToSever();
				Message msg = new Message();
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
			}
		});
		worker.start();
	}

	/**
	 * Sends the contacts as a GET query and reads the XML reply. The code parsed from it picks the
	 * outcome: 200 stores the contacts in preferences, 101 reports invalid input, 102 reports a
	 * missing profile and any other value reports no response.
	 */
	private void saveContactsToSever() {
		String url = "https://www.contacts-service.example:8080/fbservices/myprofile/alertsetting";
		// Ensures the query starts after a "?", which the base address lacks, so for example
		// "msisdn_1=123&email_1=a%40b.c" follows directly.
		if (!url.endsWith("?"))
			url += "?";
		List<NameValuePair> params = getRequestParams();
		// URLEncodedUtils joins the pairs with "&" and percent-encodes names and values as UTF-8.
		String paramString = URLEncodedUtils.format(params, "utf-8");
		url += paramString;
		try {
			String result;
			String resultString = "";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);
			DataInputStream in = new DataInputStream(response.getEntity()
					.getContent());
			while ((result = in.readLine()) != null) {
				resultString += result;
			}
			httpClient.getConnectionManager().shutdown();
			// The reply is parsed by BusinessManager's utility handler, not by this class's
			// parseXml.
			NewServerResponse serverResponse = BusinessManager.getHandler()
					.getUtilityHandler().parseXml(resultString, context);
			if (serverResponse.getExtractedInt() == 200) {
				fillSharedPrefContacts();
				Toast.makeText(context, "Contacts saved successfully",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (serverResponse.getExtractedInt() == 101) {
				Toast.makeText(context, "Invalid input", Toast.LENGTH_SHORT)
						.show();
				return;
			} else if (serverResponse.getExtractedInt() == 102) {
				Toast.makeText(context, "User profile does not exist",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(context,
						"There is no reponse from server, Please try again later",
						Toast.LENGTH_SHORT).show();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			showDialog(2);
		} catch (IOException e) {
			showDialog(2);
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		 Log.i("dev_tag","onStop selected Contacts");
	}
	
	/**
	 * Replaces the stored contacts of the current user. All five slots are cleared first so that a
	 * shorter list leaves no stale entries; then name, phone and email are written for each index
	 * and contact_flag plus the user name is set to true.
	 */
	private void fillSharedPrefContacts(){
		 loginUserName = UtilityClass.getLoggedInUserName();
		 clearSharedPrefContacts();
		 SharedPreferences myPrefs = getSharedPreferences("CONTACT_PREF",
				MODE_PRIVATE);
		 SharedPreferences.Editor prefsEditor = myPrefs.edit();
		 for(int i=0; i<mSelectedContactsList.size(); i++) {
			
				prefsEditor.putString(mContactName[i]+loginUserName,mSelectedContactsList.get(i).getmName());
				prefsEditor.putString(mContactMobileNo[i]+loginUserName,mSelectedContactsList.get(i).getmPhoneNo());
				prefsEditor.putString(mContactEmailId[i]+loginUserName,mSelectedContactsList.get(i).getmEmail());
			}
		 prefsEditor.putBoolean("contact_flag"+loginUserName, true);
		 // commit writes synchronously; clearSharedPrefContacts has already committed its own
		 // edit, so the clear and this write are two separate saves.
		 prefsEditor.commit();
		
	}
	
	/**
	 * Putting null for a key in a SharedPreferences.Editor removes that key, so each of the five
	 * slots of this user ends up absent.
	 */
	private void clearSharedPrefContacts(){
		 loginUserName = UtilityClass.getLoggedInUserName();
		 SharedPreferences myPrefs = getSharedPreferences("CONTACT_PREF",
					MODE_PRIVATE);
		 SharedPreferences.Editor prefsEditor = myPrefs.edit();
		 for(int i=0; i<mContactMobileNo.length; i++) {
			
				prefsEditor.putString(mContactMobileNo[i]+loginUserName,null);
				prefsEditor.putString(mContactEmailId[i]+loginUserName,null);
				prefsEditor.putString(mContactName[i]+loginUserName,null);
			}
		 prefsEditor.commit();
	
	}
	
	/**
	 * Loads up to five saved contacts in slot order. A slot is used only if its name key exists,
	 * so its phone and email may still be null; an empty slot is skipped and later slots are still
	 * read.
	 */
	private void readContactFromSharedPref(){
		 loginUserName = UtilityClass.getLoggedInUserName();
        
		 SharedPreferences sharePref = getSharedPreferences("CONTACT_PREF", MODE_PRIVATE);
	   
			for(int i=0; i<mContactMobileNo.length; i++) {
				
				String name = sharePref.getString(mContactName[i]+loginUserName,null);
				String phone = sharePref.getString(mContactMobileNo[i]+loginUserName,null);
				String email = sharePref.getString(mContactEmailId[i]+loginUserName,null);
				
				
				if (name != null ) {
					Contacts contact = new Contacts();
					contact.setmName(name);
					contact.setmPhoneNo(phone);
					contact.setmEmail(email);
					mSelectedContactsList.add(contact);
					
				}
			}
	}

	/**
	 * Builds msisdn_i and email_i pairs for each contact and then adds the device IMSI from
	 * UtilityClass under "imsicode".
	 */
	private List<NameValuePair> getRequestParams() {
		String imsi = UtilityClass.getImsiNumber(getApplicationContext());
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		for (int i = 0; i < mSelectedContactsList.size(); i++) {
			nameValuePairs.add(new BasicNameValuePair(mPhonesNames[i],
					mSelectedContactsList.get(i).getmPhoneNo()));
			nameValuePairs.add(new BasicNameValuePair(mEmailNames[i],
					mSelectedContactsList.get(i).getmEmail()));

		}
		nameValuePairs.add(new BasicNameValuePair("imsicode", imsi));
		return nameValuePairs;
	}
	
	private List<NameValuePair> getRequestParamsForSavingContacts() {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// userId always comes first, followed by the fields of each contact in list order.
		nameValuePair.add(new BasicNameValuePair("userId", UtilityClass.getLoginUserId(this)));
		for (int i = 0; i < mSelectedContactsList.size(); i++) {
			// Spaces are removed and only the last ten characters are kept. For example "+12 34567
			// 89012" becomes "+123456789012" and then "3456789012", which passes the digit check.
			String mPhoneNumber= mSelectedContactsList.get(i).getmPhoneNo().replace(" ", "");
			int length = mPhoneNumber.length();
			// keep only the last 10 digits of the number
			mPhoneNumber = mPhoneNumber.substring(Math.max(0, length-10), length);
			String pattern = "^[0-9]*$";
			// The pattern also matches an empty string, so an empty number is sent as an empty
			// field. A number that still holds "+" or "-" within its last ten characters fails,
			// and that contact is sent with its name and email only.
			if(mPhoneNumber.matches(pattern)){	
				nameValuePair.add(new BasicNameValuePair(mContactName[i], mSelectedContactsList.get(i).getmName()));
				nameValuePair.add(new BasicNameValuePair(mContactMobileNo[i], mPhoneNumber));
				nameValuePair.add(new BasicNameValuePair(mContactEmailId[i], mSelectedContactsList.get(i).getmEmail()));
				
			} else{
				nameValuePair.add(new BasicNameValuePair(mContactName[i], mSelectedContactsList.get(i).getmName()));
				nameValuePair.add(new BasicNameValuePair(mContactEmailId[i], mSelectedContactsList.get(i).getmEmail()));
								
			}
		}	
		
		return nameValuePair;
	}

	/**
	 * Positions index mSelectedContactsList directly. getItem returns null and getItemId returns 0
	 * for every row, so everything here works by position.
	 */
	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int size = -1;
			if (mSelectedContactsList != null)
				size = mSelectedContactsList.size();
			return size;

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates its layout, stores its views in a holder and gets exactly one
			// MutableWatcher. The watcher stays on the EditText for the row's whole life, so
			// recycling moves it to a new position instead of adding another watcher.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.selected_contact_list_item, null);

				holder.mName = (TextView) convertView
						.findViewById(R.id.selected_name);
				holder.mEmail = (EditText) convertView
						.findViewById(R.id.selected_email);
				holder.mPhone = (TextView) convertView
						.findViewById(R.id.selected_number);
				holder.mName.setTypeface(robotoLight);
				holder.mEmail.setTypeface(robotoLight);
				holder.mPhone.setTypeface(robotoLight);
				holder.mDelete = (LinearLayout) convertView
						.findViewById(R.id.delete_contact_layout);
				holder.mTextWatcher = new MutableWatcher();
			
				holder.mName.setText(mSelectedContactsList.get(position)
						.getmName());
				setPhoneNo(
						mSelectedContactsList.get(position).getmPhoneNo(),
						holder.mPhone);
				setEmail(mSelectedContactsList.get(position).getmEmail(),
						holder.mEmail);
				// The tag carries the bound position to the delete handler, which reads it at
				// click time.
				holder.mDelete.setTag(position);
				setClickListener(holder.mDelete);
				holder.mEmail.setHintTextColor(getResources().getColor(R.color.white));
			
				holder.mTextWatcher.setPosition(position);
				holder.mTextWatcher.setActive(true);
				holder.mEmail.addTextChangedListener(holder.mTextWatcher);
				// The listener captures this call's final position, which is why the recycled
				// branch installs a new one. On any focus change it closes an open popupWindow; on
				// losing focus it copies the field's text into both lists, and the size check
				// skips rows deleted in the meantime.
				holder.mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(popupWindow != null){
							popupWindow.dismiss();
							click=true;
						}
						
						if (hasFocus == false) {
							// v is the email field itself, and findViewById on a view matches that
							// view's own id, so et is v.
							EditText et = (EditText)v.findViewById(R.id.selected_email);
							if(position < mSelectedContactsList.size()){
								mSelectedContactsList.get(position).setmEmail(et.getText().toString());
								// ContactList keeps its own static list in step by position, the
								// same way as the watcher does.
								if(ContactList.mSelectedContacts!=null){
									 ContactList.mSelectedContacts.get(position).setmEmail(et.getText().toString());
								 }
							}
						}
						
							
					}
				});
			} else {
				// A recycled row may show a different position, so texts, the delete tag, the
				// watcher's position and the focus listener are all re-bound. The watcher rests
				// while the texts are set, so binding changes no contact.
				holder = (ViewHolder) convertView.getTag();
				holder.mTextWatcher.setActive(false);
				holder.mName.setText(mSelectedContactsList.get(position)
						.getmName());
				setPhoneNo(
						mSelectedContactsList.get(position).getmPhoneNo(),
						holder.mPhone);
				setEmail(mSelectedContactsList.get(position).getmEmail(),
						holder.mEmail);
				holder.mTextWatcher.setPosition(position);
				holder.mTextWatcher.setActive(true);
				holder.mEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(popupWindow != null){
							popupWindow.dismiss();
							click=true;
						}
						
						if (hasFocus == false) {
							EditText et = (EditText)v.findViewById(R.id.selected_email);
							if(position < mSelectedContactsList.size()){
								mSelectedContactsList.get(position).setmEmail(et.getText().toString());
								if(ContactList.mSelectedContacts!=null){
									 ContactList.mSelectedContacts.get(position).setmEmail(et.getText().toString());
								 }
							}
						}
						
							
					}
				});
			
				holder.mDelete.setTag(position);
				setClickListener(holder.mDelete);
			}
			// The holder is stored on every call so that a later recycle of this view can fetch it
			// in the else branch.
			convertView.setTag(holder);
			return convertView;
		}

		private void setPhoneNo(String phone, TextView phoneTextView) {
			phoneTextView.setVisibility(View.VISIBLE);
			phoneTextView.setText(phone);
		}

		private void setEmail(String email, TextView EmailTextView) {
			EmailTextView.setVisibility(View.VISIBLE);
			EmailTextView.setText(email);
		}

		/**
		 * Deleting the last remaining contact is refused with a notice, so the list keeps at least
		 * one entry. Otherwise the user confirms, and the tagged position is removed here and,
		 * through ContactList.updateDeletedContact, from ContactList's copy.
		 */
		private void setClickListener(LinearLayout delete) {
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSelectedContactsList.size() == 1) {
						showDialog(4);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SelectedContacts.this);
						builder.setCancelable(true);
						builder.setMessage("There should be atleast one contact in Contact List");
						builder.setInverseBackgroundForced(true);
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						final int position = (Integer) v.getTag();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SelectedContacts.this);
						builder.setCancelable(true);
						builder.setMessage("Do you want to delete contact?");
						builder.setInverseBackgroundForced(true);
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										mSelectedContactsList.remove(position);
										// Rebinding after removal resets each visible row's delete
										// tag and watcher position to the shifted indices; for
										// example, after deleting index 1, the row that showed
										// index 2 is bound to index 1.
										notifyDataSetChanged();
										ContactList.updateDeletedContact(position);
									}
								});
						builder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

	 /**
	  * Holds one row's views and its watcher so getView can rebind a recycled row without looking
	  * the views up again.
	  */
	 static class ViewHolder {
		private TextView mName;
		private EditText mEmail;
		private TextView mPhone;
		private LinearLayout mDelete;
		private MutableWatcher mTextWatcher;
	}

	/**
	 * Returns whatever URL.getContent yields for the address; a malformed address throws
	 * MalformedURLException before any connection is made.
	 */
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		return url.getContent();
	}

	/**
	 * Looks up the views of the layout set in onStart, applies the typefaces created before it,
	 * and attaches a new ContactAdapter over mSelectedContactsList.
	 */
	private void initializeUI() {
		mOptionsButton = (Button) findViewById(R.id.options);
		mBackButton = (Button) findViewById(R.id.back);
		imLeft = (ImageView) findViewById(R.id.why_img_selectedcon);
		imRight = (ImageView) findViewById(R.id.can_selectedcon);
		mTitle = (TextView) findViewById(R.id.headerText);
		mTitle.setTypeface(face);
		mSubHeading = (TextView)findViewById(R.id.loginTitle);
		mSubHeading.setTypeface(robotoLight);
		
		mBackButton.setTypeface(face);
		mOptionsButton.setTypeface(face);

		mContactList = (ListView) findViewById(R.id.selected_contact_list);
		mContactListAdapter = new ContactAdapter();
		mContactList.setAdapter(mContactListAdapter);
	}

	/**
	 * Finishes without saving and asks ContactList to clear its retained contacts.
	 */
	@Override
	public void onBackPressed() {
		finish();
		ContactList.clearRetainedContacts();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 is handled: the exit flag is checked, which may end the process, and
		// otherwise this screen finishes.
		if (requestCode == 1) {
			exitAppActivity();
			finish();
		}
	}
	
	private void exitAppActivity() {
		// When ExitAppDialogActivity.ExitApp is 1, the whole app process is killed here rather
		// than just this activity.
		if (ExitAppDialogActivity.ExitApp == 1) {
			try {
				android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception ex) {
				Log.d("========== kill process ",
						"Exception in Kill Process.: " + ex.toString());
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();

	}
	
	/**
	 * Reads two PNG logos from the app's internal files off the main thread and sets them on the
	 * two image views in onPostExecute. A missing or unreadable file leaves its drawable as it
	 * was, null if it was never loaded.
	 */
	private class MyAsyncOnCon extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			try {
				FileInputStream fis = openFileInput("whyPoll_logo.png");
				// For a local file, available() gives the remaining length, which here sizes the
				// buffer for the whole file before one read call.
				byte[] faceData = new byte[fis.available()];
				fis.read(faceData);
				fis.close();

				// decodeByteArray returns null for data it cannot decode, which then gives a
				// drawable with no bitmap.
				image1 = new BitmapDrawable(BitmapFactory.decodeByteArray(
						faceData, 0, faceData.length));

			} catch (FileNotFoundException e) {
                     e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				FileInputStream fis = openFileInput("quadaLia_logo.png");

				byte[] faceData = new byte[fis.available()];
				fis.read(faceData);
				fis.close();

				image2 = new BitmapDrawable(BitmapFactory.decodeByteArray(
						faceData, 0, faceData.length));

			} catch (FileNotFoundException e) {
                 e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the views are updated safely after both files have been
			// tried.
			imLeft.setImageDrawable(image1);
			imRight.setImageDrawable(image2);
		}
	}
	
	/**
	 * Set to true by the save button and whenever a focus change closes popupWindow.
	 */
	Boolean click = true;	

	/**
	 * Attached to a row's email field. While active, copies typed text into both lists at the
	 * row's position; it is inactive while getView sets a recycled row's texts.
	 */
	class MutableWatcher implements TextWatcher {
		private boolean mActive;
		private int mPosition;

		/**
		 * getView sets the position while the watcher is inactive and only then reactivates it, so
		 * setting a recycled row's text never writes into another contact.
		 */
		void setPosition(int position) {
			this.mPosition = position;
		}

		void setActive(boolean active) {
			this.mActive = active;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Every change to the text while active replaces the email at mPosition, so the list
			// holds the field's current text even before the field loses focus.
			if (mActive) {
				mSelectedContactsList.get(mPosition) .setmEmail(s.toString()) ;
				// Like the focus listener, ContactList.mSelectedContacts may be null.
				if (ContactList.mSelectedContacts != null) {
					ContactList.mSelectedContacts.get(mPosition).setmEmail(s.toString());
				}
			}
		}
	}

}
