/*
 * Gathers the app's device, network, location, preference and server helpers into one object that
 * other code reaches through static accessors. The private constructor sets server host, port,
 * retry limits and timer values, which are read back through getters, while the HTTP GET and POST
 * retry loops share the mNetWorkCounter field. Location updates run on a background thread with
 * its own Looper. The panic alert path posts form data on a worker thread, parses the XML reply
 * with a SAX parser and hands the outcome to a Handler that opens a dialog or writes a preference.
 * Contacts, IMSI/IMEI values and selected contacts are cached in fields, static fields or shared
 * preferences, and setIMSINumber has to run before setIMEINumber, whose short-ID fallback copies
 * the imsi field.
 */
package com.lorritra.fightback.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import com.quadalia.fightback.BusinessManager;
import com.quadalia.fightback.CommonDialogActivity;
import com.quadalia.fightback.ContactsDemo;
import com.quadalia.fightback.LocationUtils.TrackLocationListener;
import com.quadalia.fightback.Model;
import com.quadalia.fightback.parser.GenericXmlParser;
import com.quadalia.fightback.parser.NewGenericXmlParser;
import com.quadalia.fightback.pojo.ICounterUtil;
import com.quadalia.fightback.pojo.LocationData;
import com.quadalia.fightback.pojo.NewServerResponse;
import com.quadalia.fightback.pojo.ServerResponse;
import com.quadalia.wsa.view.R;
import com.google.android.gms.maps.MapView;
import com.google.android.maps.ItemizedOverlay;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements IUtility with per-object state in instance fields. A few static fields, namely the
 * selected contacts, mIMSI and the dialog flags, are shared by every instance.
 */
public class NewUtilityClass implements IUtility {
	private static final String TAG = "UtilityClass";
	private String imsi;
	private String imei;
	private Context appContext;
	/**
	 * Upper bound for each retry loop: with 3, getData and postData make at most three attempts
	 * before returning an empty string.
	 */
	private static final int NETWORK_COUNTER_LIMIT = 3;
	private static final String CLIENT_NAME = "android";
	private ArrayList<LocationData> mLocationDataArrayList;
	private String mServerAddr;
	private String mServerPort;
	private String mServerContextRoot;
	private String mCurrentLatitude;
	private String mCurrentLongitude;
	private String mSharedPrefsFileName;
	private TrackLocationListener mlocListener;
	private LocationManager mlocManager;
	private String provider;
	/**
	 * Minimum time in milliseconds between location updates requested in
	 * getAndSetLocationCoordinates.
	 */
	public final long LOCATION_SEND_INTERVAL = 15000;
	/**
	 * Built eagerly when the class loads. getUtilHandler and getUtilsReference return this object,
	 * which is distinct from the one getInstance creates lazily in mInstance, so values set on one
	 * are not seen through the other.
	 */
	private static NewUtilityClass utilObj = new NewUtilityClass();
	/**
	 * Message text written by the panic-alert worker thread and read by myHandler when it opens
	 * the dialog for message 1212.
	 */
	private String desc = "";

	/** Data of selected contacts */
	public static ArrayList<Model> selectedContactsArray;

	private ArrayList<ContactsDemo> mContactsList;

	private ArrayList<ContactsDemo> mAddedContactsList;
	/**
	 * Attempt count shared by getData, getDataTwice and postData. Each loop resets it to 0 at the
	 * start and after success, so calls running at once on different threads use the same value.
	 */
	private int mNetWorkCounter;
	private int mNetWorkCounterLimit;
	private Activity mCurrentActivity;
	private long mPanicAlertTimerLimit;
	private long mPanicAlertTimerInteval;
	private ICounterUtil mCurrentCounter;
	private String locationTableName;
	/**
	 * Read by isNetworkConnectionAvailable: when the active network is neither Wi-Fi nor mobile
	 * and this is false, that method opens the "Network is not available" dialog.
	 */
	private boolean dataConnection;
	private long mCounterLimit;
	private long mCounterStartVar;
	private long mCounterRepeatInterval;
	public static final String WHY_POLL_FILE = "whyPoll_logo.png";
	public static final String QUADALIA_LOGO_FILE = "quadaLia_logo.png";
	private static String mLogoUrl = "https://www.safety-alerts.example:8080/fbservices/company/getlogo";
	private String bestProvider;
	static NewUtilityClass mInstance = null;
	/**
	 * Static, so every instance sees the same IMSI; setIMSINumber and setmIMSI assign it.
	 */
	private static String mIMSI = null;
	private int mScreenHeight;
	private int mScreenWidth;

	protected boolean keepAlive;
	public static boolean isOnLocationChangedCalled = false;
	public static boolean mExittingPrgressDialogVisible = false;
	public static boolean mCancelAlertPrgressDialogVisible = false;

	ItemizedOverlay itemizedOverlay;
	MapView mapview;

	/**
	 * Sets the defaults, with times in milliseconds: the counter limit is 60000 with a 4000
	 * repeat, and the panic timer is 6000 with 1000 steps. Preferences are read from and written
	 * to the file named here, so values written under an earlier name are no longer read after it
	 * changes.
	 */
	private NewUtilityClass() {

		setCounterLimit(60000); // 60 secs -- 1min interval
		setCounterRepeatInterval(4000); // 4 secs -- 4secs interval

		setServerAddr("www.safety-alerts.example");
		setServerPort("8080");
		setPanicAlertTimerLimit(6000); // 6 secs
		setPanicAlertTimerInteval(1000); // 1 sec
		setLocationTableName("location_data_service_temp");
		setServerContextRoot("fbservices");
		setKeepAlive(true);
		setNetWorkCounterLimit(NETWORK_COUNTER_LIMIT);
		setLocationDataArrayList(new ArrayList<LocationData>());
		setSharedPrefsFileName("perfsfile");

	}
	
	/**
	 * Creates mInstance on the first call and returns that same object afterwards; it is a
	 * separate object from utilObj.
	 */
	public static NewUtilityClass getInstance() {

        if (mInstance == null) {
            mInstance = new NewUtilityClass();
        }
        return mInstance;
    }
	
	/**
	 * Loads the static list from preferences only while it is null, so later calls return the
	 * cached list even if the preferences change. Passing null to setSelectedContactsArray makes
	 * the next call reload it.
	 */
	public static ArrayList<Model> getSelectedContactsArray(Context activityContext) {
		if (selectedContactsArray == null) {
			fillSelectedContactFromSharedPref(activityContext);
		}
		return selectedContactsArray;
	}

	/**
	 * Reads up to five slots, each from three keys tied to its number: slot 2 uses two_name,
	 * msisdn_2 and email_2. A slot is added when any of its three values is non-null, so a slot
	 * holding only an email still yields a Model with a null name and number. The reads go through
	 * the BusinessManager utility handler rather than directly through this object.
	 */
	private static void fillSelectedContactFromSharedPref(Context acvityContext) {
		selectedContactsArray = new ArrayList<Model>();

		String contact_name = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "one_name");
		String contact_num = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "msisdn_1");
		String contact_mail = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "email_1");
		if (contact_name != null || contact_num != null || contact_mail != null) {
			Model selectedContact = new Model(contact_name, contact_num,
					contact_mail);
			selectedContactsArray.add(selectedContact);
		}

		contact_name = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "two_name");
		contact_num = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "msisdn_2");
		contact_mail = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "email_2");

		if (contact_name != null || contact_num != null || contact_mail != null) {
			Model selectedContact = new Model(contact_name, contact_num,
					contact_mail);
			selectedContactsArray.add(selectedContact);
		}

		contact_name = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "three_name");
		contact_num = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "msisdn_3");
		contact_mail = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "email_3");

		if (contact_name != null || contact_num != null || contact_mail != null) {
			Model selectedContact = new Model(contact_name, contact_num,
					contact_mail);
			selectedContactsArray.add(selectedContact);
		}

		contact_name = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "four_name");
		contact_num = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "msisdn_4");
		contact_mail = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "email_4");
		if (contact_name != null || contact_num != null || contact_mail != null) {
			Model selectedContact = new Model(contact_name, contact_num,
					contact_mail);
			selectedContactsArray.add(selectedContact);
		}

		contact_name = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "five_name");
		contact_num = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "msisdn_5");
		contact_mail = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(acvityContext, "email_5");
		if (contact_name != null || contact_num != null || contact_mail != null) {
			Model selectedContact = new Model(contact_name, contact_num,
					contact_mail);
			selectedContactsArray.add(selectedContact);
		}

	}

	public static void setSelectedContactsArray(
			ArrayList<Model> selectedContactsArray) {
		NewUtilityClass.selectedContactsArray = selectedContactsArray;
	}

	/**
	 * The body is empty, so every LOG call in this class discards its message; output that is kept
	 * goes through the BusinessManager logger.
	 */
	public void LOG(String message) {
	}

	/**
	 * @return the keepAlive
	 */
	public boolean isKeepAlive() {
		return keepAlive;
	}

	/**
	 * @param keepAlive
	 *            the keepAlive to set
	 */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * @return the mlocListener
	 */
	public TrackLocationListener getMlocListener() {
		return mlocListener;
	}

	/**
	 * @param mlocListener
	 *            the mlocListener to set
	 */
	public void setMlocListener(TrackLocationListener mlocListener) {
		this.mlocListener = mlocListener;
	}

	/**
	 * @return the provider
	 */
	public String getProvider() {
		return provider;
	}

	/**
	 * @param provider
	 *            the provider to set
	 */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * @return the mlocManager
	 */
	public LocationManager getMlocManager() {
		return mlocManager;
	}

	/**
	 * @param mlocManager
	 *            the mlocManager to set
	 */
	public void setMlocManager(LocationManager mlocManager) {
		this.mlocManager = mlocManager;
	}

	/**
	 * Returns the eagerly created utilObj typed as IUtility; getUtilsReference returns the same
	 * object with its concrete type.
	 */
	public static IUtility getUtilHandler() {

		return utilObj;
	}

	public static NewUtilityClass getUtilsReference() {
		return utilObj;
	}

	@Override
	public void setContactsList(ArrayList<ContactsDemo> contactsList) {
		this.mContactsList = contactsList;
	}

	@Override
	public ArrayList<ContactsDemo> getContactsList() {
		return mContactsList;
	}

	@Override
	public void setAddedContactsList(ArrayList<ContactsDemo> addedContactList) {
		mAddedContactsList = addedContactList;
	}

	@Override
	public ArrayList<ContactsDemo> getAddedContactsList() {
		return mAddedContactsList;
	}
	
	/**
	 * Starts a counter from BusinessManager with this object's limit and repeat interval, 60000
	 * and 4000 by default.
	 */
	@Override
	public void startApplicationOperations(Context context) {
		BusinessManager.getHandler().getCounterObj(
				getCounterLimit(), getCounterRepeatInterval(), context, 1,
				null, null).counterStart();
	}

	@Override
	public void startOperations(Context context) {
		LOG("UtilityClass : startOperations() entry---------------------->");

		getAndSetLocationCoordinates(context);

		LOG("UtilityClass : startOperations() exit---------------------->");
	}

	/**
	 * Registers for location updates on a new thread, because requestLocationUpdates delivers
	 * callbacks through the calling thread's Looper. Looper.loop does not return while that looper
	 * runs, so each call keeps one more thread alive and replaces loclist with a new listener.
	 */
	@Override
	public void getAndSetLocationCoordinates(final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Looper.prepare must run before the listener is registered so this thread has a
				// message queue for the callbacks.
				Looper.prepare();
				mlocManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria critera = new Criteria();
				critera.setAccuracy(Criteria.ACCURACY_FINE);

				// Asks for the best enabled provider with fine accuracy; getBestProvider returns
				// null when no enabled provider fits.
				bestProvider = mlocManager.getBestProvider(critera, true);

				// Falls back when no provider was found: the network provider if
				// isNetworkConnectionAvailable reports any nonzero status, otherwise GPS. The
				// string check also treats a provider literally named null as missing.
				if (bestProvider == null
						|| (bestProvider != null && bestProvider
								.equalsIgnoreCase("null"))) {
					if (isNetworkConnectionAvailable() != 0) {
						bestProvider = LocationManager.NETWORK_PROVIDER;
						LOG("isNetworkConnectionAvailableAvailable");
					} else {
						bestProvider = LocationManager.GPS_PROVIDER;
						LOG("isNetworkConnectionAvailableGPS");
					}
				}

				loclist = new TrackLocationListener(context);
				// Updates arrive at most every 15000 ms and only after the device moves at least 2
				// metres.
				mlocManager.requestLocationUpdates(bestProvider,
						LOCATION_SEND_INTERVAL, 2.0f, loclist);

				LOG("UtilityClass : getAndSetLocationCoordinates() : gps enabled: Gps on location change value : -------->"
						+ isOnLocationChangedCalled);
				Looper.loop();

			}
		}).start();

	} // ends getAndSetLocationCoordinates()

	/**
	 * Listener from the latest getAndSetLocationCoordinates call; each call overwrites it.
	 */
	TrackLocationListener loclist;

	/**
	 * Sends the location as a single latitude,longitude value together with the cached IMSI
	 * through postData, and returns the reply body. For latitude 12.5 and longitude 77.25 the
	 * position field is 12.5,77.25.
	 */
	@Override
	public String postDataToServer(Context context, Location location)
			throws ClientProtocolException, IOException {

		String locationData = location.getLatitude() + "," + location.getLongitude();

		LOG("UtilityClass : postDataToServer() : Location Data Sent to Server : "
				+ locationData);

		BusinessManager.getHandler()
				.getLoggerUtilityObj()
				.printMsg(getClass(), "Location Data = " + locationData);

		// Uses the static mIMSI, so setIMSINumber or setmIMSI must have run first or the imsi
		// value is null.
		String imsi = getIMSINumber();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

		if (locationData != null) {
			nameValuePairs.add(new BasicNameValuePair("position", locationData));
		} else {
			nameValuePairs.add(new BasicNameValuePair("position", "0.0"));
		}

		nameValuePairs.add(new BasicNameValuePair("imsi", imsi));

		// Host and port come from the BusinessManager utility handler rather than this object's
		// fields, so they follow whichever object that handler returns.
		String url = "https://"
				+ BusinessManager.getHandler().getUtilityHandler()
						.getServerAddr()
				+ ":"
				+ BusinessManager.getHandler().getUtilityHandler()
						.getServerPort() + "/am2/LocationUpdate";

		return postData(url, nameValuePairs);

	}

	/**
	 * Makes up to mNetWorkCounterLimit passes. A pass with status 1, 2 or 3 from
	 * isNetworkConnectionAvailable performs the GET and returns at once; any other status only
	 * counts the pass. With the limit of 3 and no network, three passes run back to back with no
	 * wait and the result is an empty string. Exceptions from execute are not caught here and
	 * reach the caller.
	 */
	@Override
	public String getData(String url, String params) throws ClientProtocolException,
			IOException {
		String result = null;
		String str_response = "";
		setNetWorkCounter(0);
		while (getNetWorkCounter() < getNetWorkCounterLimit()) {

			// The condition can call isNetworkConnectionAvailable up to three times per pass, and
			// each call may start a dialog in that method's no-network branch.
			if (isNetworkConnectionAvailable() == 3
					|| isNetworkConnectionAvailable() == 1
					|| isNetworkConnectionAvailable() == 2) {

				HttpClient httpClient = new DefaultHttpClient();
			    HttpGet httpGet = new HttpGet(url);
			    HttpResponse response = httpClient.execute(httpGet);
			    // readLine drops line terminators, so a two-line body <a> and <b> comes back as
			    // <a><b>.
			    DataInputStream in = new DataInputStream (response.getEntity().getContent());
				String result_temp = null;
				while (true) {
					result_temp = in.readLine();
					if (result_temp == null)
						break;
					result = result_temp;
					str_response += result;
				}
				// Shuts down the client's connection manager to release its connections before
				// returning.
				httpClient.getConnectionManager().shutdown();
				setNetWorkCounter(0);
				return str_response;

			}
			// count the attempt made without a network so the loop ends
			setNetWorkCounter(getNetWorkCounter() + 1);

		}
		return str_response;

	}
	
	/**
	 * Same retry and read flow as getData, but it logs a start message and every line of the reply
	 * through the BusinessManager logger.
	 */
	public String getDataTwice(String url, String params) throws ClientProtocolException, IOException {
        String result = null;
        String str_response = "";
        
        BusinessManager.getHandler().getLoggerUtilityObj()
        .printMsg(getClass(), "Posting data to server");
        
        setNetWorkCounter(0);
        
        while (getNetWorkCounter() < getNetWorkCounterLimit()) {

           if (isNetworkConnectionAvailable() == 3
                 || isNetworkConnectionAvailable() == 1
                 || isNetworkConnectionAvailable() == 2) {

              HttpClient httpClient = new DefaultHttpClient();
              HttpGet httpGet = new HttpGet(url);
              
              HttpResponse response = httpClient
                    .execute(httpGet);

              DataInputStream in = new DataInputStream(response.getEntity()
                    .getContent());

              String result_temp = null;
              while (true) {
                 result_temp = in.readLine();
                 if (result_temp == null)
                    break;
                 result = result_temp;
                 str_response += result;
                 BusinessManager.getHandler().getLoggerUtilityObj()
                       .printMsg(getClass(), result);
              }

              httpClient.getConnectionManager().shutdown();
              setNetWorkCounter(0);
              return str_response;

           }
           // count the attempt made without a network so the loop ends
           setNetWorkCounter(getNetWorkCounter() + 1);

        }
        return str_response;

     }

	/**
	 * Unlike getData, it does not check the network first. It retries whenever any exception is
	 * thrown, up to mNetWorkCounterLimit attempts, and leaves the loop on the first attempt that
	 * reads the whole reply. If every attempt fails the result is the empty string, so callers
	 * cannot tell a failed post from an empty reply by the return value alone.
	 */
	@Override
	public String postData(String url, List<NameValuePair> nameValuePairs)
			throws ClientProtocolException, IOException {

		String str_response = "";
		String result = null;
		setNetWorkCounter(0);

		while (getNetWorkCounter() < getNetWorkCounterLimit()) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// Form-encodes the pairs as the request body; without an explicit charset,
				// UrlEncodedFormEntity uses ISO-8859-1.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);

				DataInputStream in = new DataInputStream(response.getEntity()
						.getContent());

				String result_temp = null;
				while (true) {
					result_temp = in.readLine();
					if (result_temp == null)
						break;
					result = result_temp;
					str_response += result;
					BusinessManager.getHandler().getLoggerUtilityObj()
					.printMsg(getClass(), result);
					
				}

				httpClient.getConnectionManager().shutdown();
				setNetWorkCounter(0);

				// Breaks rather than returning, so the shared return path below hands back the
				// accumulated text.
				break;

			} catch (Exception e) {
				e.printStackTrace();
				// count the failed attempt so retries stay bounded
				setNetWorkCounter(getNetWorkCounter() + 1);
			}

		}

		if (str_response == null) {
			BusinessManager.getHandler().getLoggerUtilityObj()
					.printMsg(this, "Network missing " + getNetWorkCounter());
			setNetWorkCounter(getNetWorkCounter() + 1);
		}

		return str_response;
	}

	/**
	 * Requires context to be an Activity because of the managedQuery cast. Rows are appended to
	 * the list held by the BusinessManager utility handler, so a second call adds every contact
	 * again. Any exception, including one from a null list, is logged and the method returns null.
	 */
	@Override
	public ArrayList<ContactsDemo> getContacts(Context context) {

		try {

			Cursor cursor = ((Activity) context).managedQuery(
					ContactsContract.Contacts.CONTENT_URI, null, null, null,
					null);

			ArrayList<ContactsDemo> contacts = BusinessManager.getHandler()
					.getUtilityHandler().getContactsList();

			while (cursor.moveToNext()) {
				ContactsDemo contact = new ContactsDemo();
				String contactId = cursor.getString(cursor.getColumnIndex("_id"));
				contact.setContactId(contactId);
				String contactName = cursor.getString(cursor
						.getColumnIndex("display_name"));

				String hasPhone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// Runs one phone query per contact, with the contact id placed directly into the
				// selection string.
				Cursor phones = ((Activity) context).getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);

				// Each number overwrites the previous one, so a contact with two numbers keeps
				// whichever row comes last.
				while (phones.moveToNext()) {
					String phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					contact.setContactNumber(phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				}

				// Closes the per-contact cursor; the outer cursor comes from managedQuery, which
				// lets the Activity manage its lifecycle.
				phones.close();

				contact.setContactName(contactName);
				contacts.add(contact);

			}

			return contacts;
		} catch (Exception e) {
			BusinessManager.getHandler().getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		}
		return null;

	}

	@Override
	public void setLocationDataArrayList(
			ArrayList<LocationData> locationDataArrayList) {
		mLocationDataArrayList = locationDataArrayList;
	}

	@Override
	public ArrayList<LocationData> getLocationDataArrayList() {
		return mLocationDataArrayList;
	}

	@Override
	public void setCurrentCounter(ICounterUtil currentCounter) {
		mCurrentCounter = currentCounter;
	}

	@Override
	public ICounterUtil getCurrentCounter() {
		return mCurrentCounter;
	}

	/**
	 * @param counterLimit
	 *            the counterLimit to set
	 */
	public void setCounterLimit(int counterLimit) {
		mCounterLimit = counterLimit;
	}

	/**
	 * @return the counterLimit
	 */
	public long getCounterLimit() {
		return mCounterLimit;
	}

	public void setCounterRepeatInterval(int i) {
		mCounterRepeatInterval = i;
	}

	public long getCounterRepeatInterval() {
		return mCounterRepeatInterval;
	}

	/**
	 * Builds the imsi, lat, long and type=panic fields on the calling thread, then posts them on a
	 * new thread so the network call does not block the caller. The reply is parsed with
	 * parseResultantXml, and its code picks a message for myHandler: 200 writes a preference, 1212
	 * shows desc in a dialog and 1414 shows a fixed invalid-response dialog.
	 */
	@Override
	public void sendPanicAlertToServer(final String url,final Context context)
			throws ClientProtocolException, IOException {
		// appContext must be set before the worker thread starts, because myHandler uses it to
		// write the preference and to start the dialog.
		appContext = context;

		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);

		String imsi = getIMSINumber();

		nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
		// Latitude and longitude are the strings held by the BusinessManager utility handler's
		// object, as stored by setCurrentLatitude, setCurrentLongitude or setGPS.
		nameValuePairs.add(new BasicNameValuePair("lat", BusinessManager
				.getHandler().getUtilityHandler().getCurrentLatitude()));
		nameValuePairs.add(new BasicNameValuePair("long", BusinessManager
				.getHandler().getUtilityHandler().getCurrentLongitude()));
		nameValuePairs.add(new BasicNameValuePair("type", "panic"));

		Thread t = new Thread(new Runnable() {

			public void run() {

				try {
					String resultantString = postData(url, nameValuePairs);

					ServerResponse serverResponse = BusinessManager.getHandler()
							.getUtilityHandler()
							.parseResultantXml(resultantString, context);

					if (serverResponse != null) {

						BusinessManager
								.getHandler()
								.getLoggerUtilityObj()
								.printMsg(NewUtilityClass.this,
										"code = " + serverResponse.getCode());
						BusinessManager
								.getHandler()
								.getLoggerUtilityObj()
								.printMsg(
										NewUtilityClass.this,
										"desc = "
												+ serverResponse.getDescription());

						String panicCode = serverResponse.getCode();
						
						// desc is taken from the reply here and may be replaced below before the
						// message is sent, so for codes 202, 203 and 205 the dialog shows the
						// replacement text.
						desc = serverResponse.getDescription();

						// Code 200 and codes 601 through 606 send message 200, which records
						// cancelalertset=1 instead of showing a dialog.
						if (panicCode.equals("200")
								|| panicCode.equals("601")
								|| panicCode.equals("602")
								|| panicCode.equals("603")
								|| panicCode.equals("604")
								|| panicCode.equals("605")
								|| panicCode.equals("606")

						) {

							myHandler.sendEmptyMessage(200);
						}

						else if (panicCode.equals("202")
								|| panicCode.equals("203")) {

							desc = "Please check your GPS settings or might be some error in loading GPS data.Wait for few minutes...";
							myHandler.sendEmptyMessage(1212);

						}

						else if (panicCode.equals("201")
								|| panicCode.equals("204")
								|| panicCode.equals("1000")
								|| panicCode.equals("701")
								|| panicCode.equals("702")) {

							myHandler.sendEmptyMessage(1212);

						}

						else if (panicCode.equals("205")) {

							desc = context
									.getString(R.string.imsi_auth_msg);
							myHandler.sendEmptyMessage(1212);

						}

						else {

							// Any code not listed above sends 1414.
							myHandler.sendEmptyMessage(1414);

						}

					} else {

						// A null parse result, which parseResultantXml returns when parsing fails,
						// shows this fixed text.
						desc = "There is no reponse from server";
						myHandler.sendEmptyMessage(1212);

					}

				} catch (ClientProtocolException e) {
					// These errors are only logged; no handler message is sent for them.
					BusinessManager.getHandler().getLoggerUtilityObj()
							.error(NewUtilityClass.this.getClass(), e.getMessage());
				} catch (IOException e) {
					BusinessManager.getHandler().getLoggerUtilityObj()
							.error(NewUtilityClass.this.getClass(), e.getMessage());
				}
			}

		}) {};
		t.start();

	}

	@Override
	public String getStringFromResource(Context context, int strCode) {
		return context.getString(strCode);
	}

	@Override
	public void setServerAddr(String host) {
		mServerAddr = host;
	}

	@Override
	public String getServerAddr() {
		return mServerAddr;
	}

	@Override
	public void setServerPort(String port) {
		mServerPort = port;
	}

	@Override
	public String getServerPort() {
		return mServerPort;
	}

	public void setPanicAlertTimerLimit(long limitVal) {
		mPanicAlertTimerLimit = limitVal;
	}

	@Override
	public long getPanicAlertTimerLimit() {
		return mPanicAlertTimerLimit;
	}

	public void setPanicAlertTimerInteval(long intervalVal) {
		mPanicAlertTimerInteval = intervalVal;
	}

	@Override
	public long getPanicAlertTimerInteval() {
		return mPanicAlertTimerInteval;
	}

	public void setLocationTableName(String tableName) {
		locationTableName = tableName;
	}

	@Override
	public String getLocationTableName() {
		return locationTableName;
	}

	@Override
	public void setCurrentActivity(Activity currentActivity) {
		mCurrentActivity = currentActivity;
	}

	@Override
	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	/**
	 * @param netWorkCounter
	 *            the mNetWorkCounter to set
	 */
	public void setNetWorkCounter(int netWorkCounter) {
		mNetWorkCounter = netWorkCounter;
	}

	/**
	 * @return the mNetWorkCounter
	 */
	public int getNetWorkCounter() {
		return mNetWorkCounter;
	}

	/**
	 * @param netWorkCounterLimit
	 *            the mNetWorkCounterLimit to set
	 */
	public void setNetWorkCounterLimit(int netWorkCounterLimit) {
		this.mNetWorkCounterLimit = netWorkCounterLimit;
	}

	/**
	 * @return the mNetWorkCounterLimit
	 */
	public int getNetWorkCounterLimit() {
		return mNetWorkCounterLimit;
	}

	/**
	 * Returns 3 for Wi-Fi, 1 for mobile data at home and 2 for mobile data while roaming. It
	 * returns 0 when there is no current activity, it is finishing, or there is no active network.
	 */
	@Override
	public int isNetworkConnectionAvailable() {

		// 0 is the default, and every branch that finds no usable network returns it.
		int netStatus = 0;

		// Needs a live current activity to reach the system services, so before setCurrentActivity
		// is called this reports 0 even when a network is up.
		if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
			TelephonyManager telephonyManager = (TelephonyManager) getCurrentActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			ConnectivityManager cm = (ConnectivityManager) getCurrentActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cm != null) {

				NetworkInfo netInfo = cm.getActiveNetworkInfo();

				if (netInfo != null) {

					if (netInfo != null) {

						int netType = netInfo.getType();
						int netSubType = netInfo.getSubtype();
						if (netType == ConnectivityManager.TYPE_WIFI) {
							return 3;
						} else if (netType == ConnectivityManager.TYPE_MOBILE
								&& !telephonyManager.isNetworkRoaming()) {
							return 1;
						} else if (netType == ConnectivityManager.TYPE_MOBILE
								&& telephonyManager.isNetworkRoaming()) {
							return 2;
						} else if (!isDataConnection()) {
							// The dialog starts through appContext, which only
							// sendPanicAlertToServer assigns.
							Intent intent = new Intent(appContext,
									CommonDialogActivity.class);
							intent.putExtra("isNegativeButton", false);
							intent.putExtra("desc", "Network is not available");
							appContext.startActivity(intent);
							return netStatus;
						}
					}

					// For any other network type while dataConnection is true, the status is the
					// current retry count. In getData the first pass returns 0 and is only
					// counted, while the second returns 1 and the GET proceeds.
					netStatus = mNetWorkCounter;
				}

			}
		}
		return netStatus;
	}

	/**
	 * Uses the same 3/1/2 mapping as isNetworkConnectionAvailable, without the finishing check or
	 * the dialog; any other network type, or no network, gives 0. getCurrentActivity must be
	 * non-null.
	 */
	public int checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getCurrentActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		int netStatus = 0;

		if (cm != null) {

			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			if (netInfo != null) {

				TelephonyManager telephonyManager = (TelephonyManager) getCurrentActivity()
						.getSystemService(Context.TELEPHONY_SERVICE);

				if (netInfo != null) {

					int netType = netInfo.getType();
					int netSubType = netInfo.getSubtype();
					if (netType == ConnectivityManager.TYPE_WIFI) {
						netStatus = 3;
					} else if (netType == ConnectivityManager.TYPE_MOBILE
							&& !telephonyManager.isNetworkRoaming()) {
						netStatus = 1;
					} else if (netType == ConnectivityManager.TYPE_MOBILE
							&& telephonyManager.isNetworkRoaming()) {
						netStatus = 2;
					}
				}

			}

		}
		return netStatus;

	}

	@Override
	public void setServerContextRoot(String str) {
		mServerContextRoot = str;
	}

	@Override
	public String getServerContextRoot() {
		return mServerContextRoot;
	}

	@Override
	public String getCurrentDateTime() {

		// hh is the 12-hour clock with no AM/PM marker, so 2:05:09 in the afternoon and 2:05:09 at
		// night both format as 02:05:09.
		return DateFormat.format("dd/MM/yyyy hh:mm:ss", new Date()).toString();
	}

	/**
	 * Checks every character against ASCII ranges for the mode alphaNumeric, numeric or alpha,
	 * whose name is matched case-insensitively. An empty text or an unrecognised mode returns
	 * true. For alpha, ab1 fails at its last character, which is checked first because the loop
	 * runs from the end. Non-ASCII letters fail every mode, and validStr must not be null.
	 */
	public static boolean isValid(String text, String validStr) {
		boolean isValid = true;

		if (validStr.equalsIgnoreCase("alphaNumeric")) {
			for (int i = text.length() - 1; i >= 0; --i) {
				if (!((text.charAt(i) >= 'A' && text.charAt(i) <= 'Z')
						|| (text.charAt(i) >= 'a' && text.charAt(i) <= 'z') || (text
							.charAt(i) >= '0' && text.charAt(i) <= '9'))) {
					isValid = false;
					break;
				}
			}
		} else if (validStr.equalsIgnoreCase("numeric")) {
			for (int i = text.length() - 1; i >= 0; --i) {
				if (!((text.charAt(i) >= '0' && text.charAt(i) <= '9'))) {
					isValid = false;
					break;
				}
			}
		} else if (validStr.equalsIgnoreCase("alpha")) {
			for (int i = text.length() - 1; i >= 0; --i) {
				if (!((text.charAt(i) >= 'A' && text.charAt(i) <= 'Z') || (text
						.charAt(i) >= 'a' && text.charAt(i) <= 'z'))) {
					isValid = false;
					break;
				}
			}
		}

		return isValid;
	}

	/**
	 * Returns the static mIMSI, which setIMSINumber and setmIMSI assign.
	 */
	@Override
	public String getIMSINumber() {

		return mIMSI;
	}

	/**
	 * Returns the instance field set by setIMEINumber, which stays null until that method runs on
	 * this object.
	 */
	public String getIMEINumber() {

		return imei;

	}

	/**
	 * On the first run, marked by the absence of the imsiset preference, it reads the subscriber
	 * id from TelephonyManager and stores both a flag and the value; later runs read the stored
	 * value. In both cases the result also goes into the static mIMSI.
	 */
	public void setIMSINumber(Context context) {

		String imsiset = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(context, "imsiset");

		if (imsiset == null) {
			TelephonyManager telephonyManager;

			// The first run needs a current activity to reach TelephonyManager.
			telephonyManager = (TelephonyManager) getCurrentActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();

			// A subscriber id equal to the text null is replaced by the device id; an actual null
			// value is kept.
			if (imsi != null && imsi.equals("null")) {
				imsi = telephonyManager.getDeviceId();
			} else if (imsi != null && !imsi.equals("null")
					&& imsi.length() <= 15) {
			}

			// The flag is written even when the id is null, so later runs do not query the device
			// again.
			BusinessManager.getHandler().getUtilityHandler()
					.writeStringSharedPrefs(context, "imsiset", "1");
			BusinessManager.getHandler().getUtilityHandler()
					.writeStringSharedPrefs(context, "imsi", imsi);

		} else {

			imsi = BusinessManager.getHandler().getUtilityHandler()
					.getStringSharedPrefs(context, "imsi");
		}
		mIMSI = imsi;

	}

	/**
	 * Uses the same first-run caching as setIMSINumber, with the imeiset flag and the imei key.
	 */
	public void setIMEINumber(Context context) {

		String imeiset = BusinessManager.getHandler().getUtilityHandler()
				.getStringSharedPrefs(context, "imeiset");

		if (imeiset == null) {
			TelephonyManager telephonyManager;

			telephonyManager = (TelephonyManager) getCurrentActivity()
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();

			// A device id shorter than 15 characters is replaced by the imsi instance field, which
			// setIMSINumber fills, so calling this first leaves that fallback null. A 14-character
			// id takes the fallback, while a 15-character one is kept.
			if (imei != null && imei.length() < 15) {

				imei = imsi;
			}

			BusinessManager.getHandler().getUtilityHandler()
					.writeStringSharedPrefs(context, "imeiset", "1");
			BusinessManager.getHandler().getUtilityHandler()
					.writeStringSharedPrefs(context, "imei", imei);

		}

		else {

			imei = BusinessManager.getHandler().getUtilityHandler()
					.getStringSharedPrefs(context, "imei");
		}

	}

	public void setmCounterStartVar(long currentTimeMillis) {

		this.mCounterStartVar = currentTimeMillis;
	}

	public long getmCounterStartVar() {
		return mCounterStartVar;
	}

	/**
	 * Parses the reply with NewGenericXmlParser on a SAX reader that has external entities turned
	 * off. It returns the parsed data, or null if parsing throws. A null or empty input leaves the
	 * stream null, so the InputSource gets no bytes.
	 */
	@Override
	public NewServerResponse parseXml(String inputXml, Context context) {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		XMLReader xr = null;

		try {

			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// do not resolve external entities in server responses
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		} catch (ParserConfigurationException e) {

			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		} catch (SAXException e) {
			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());

		}

		NewServerResponse mResult = null;

		NewGenericXmlParser res = new NewGenericXmlParser();
		xr.setContentHandler(res);
		InputStream in = null;
		if (inputXml != null) {
			try {
				if (!inputXml.equals("")) {
					in = new ByteArrayInputStream(inputXml.getBytes("UTF-8"));
				}
			} catch (IOException e) {
				BusinessManager
						.getHandler()
						.getLoggerUtilityObj()
						.error(getClass(), e.getMessage());
			}
		}

		try {
			xr.parse(new InputSource(in));
			mResult = res.getParsedData();

		} catch (IOException e) {
			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		} catch (SAXException e) {
			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		}

		return mResult;
	}

	/**
	 * Follows the same flow as parseXml, but with a namespace-aware factory and a GenericXmlParser
	 * that fills a fresh ServerResponse. sendPanicAlertToServer relies on the null result it gives
	 * on failure to show its no-response dialog.
	 */
	@Override
	public ServerResponse parseResultantXml(String inputXml, Context context) {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		// GenericXmlParser matches the local name, which only a namespace-aware parser reports.
		spf.setNamespaceAware(true);
		SAXParser sp;
		XMLReader xr = null;

		try {

			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// do not resolve external entities in server responses
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		} catch (ParserConfigurationException e) {

			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		} catch (SAXException e) {
			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());

		}

		ServerResponse result = null;

		GenericXmlParser rp = new GenericXmlParser(new ServerResponse());
		xr.setContentHandler(rp);
		InputStream in = null;
		if (inputXml != null) {
			try {
				if (!inputXml.equals("")) {
					in = new ByteArrayInputStream(inputXml.getBytes("UTF-8"));
				}
			} catch (IOException e) {
				BusinessManager
						.getHandler()
						.getLoggerUtilityObj()
						.error(getClass(), e.getMessage());
			}
		}

		try {

			xr.parse(new InputSource(in));
			result = rp.getRespObj();

		} catch (IOException e) {
			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		} catch (SAXException e) {
			BusinessManager
					.getHandler()
					.getLoggerUtilityObj()
					.error(getClass(), e.getMessage());
		}

		return result;
	}

	@Override
	public void setDataConnection(boolean dataConnectionEstablished) {
		dataConnection = dataConnectionEstablished;
	}

	@Override
	public boolean isDataConnection() {
		return dataConnection;
	}

	@Override
	public void setCurrentLatitude(String lat) {
		mCurrentLatitude = lat;
	}

	@Override
	public String getCurrentLatitude() {
		return mCurrentLatitude;
	}

	@Override
	public void setCurrentLongitude(String longi) {
		mCurrentLongitude = longi;
	}

	@Override
	public String getCurrentLongitude() {
		return mCurrentLongitude;
	}

	/**
	 * Writes one key into the private preferences file (mode 0 is MODE_PRIVATE); commit writes
	 * synchronously before returning.
	 */
	@Override
	public void writeStringSharedPrefs(Context context, String name,
			String value) {

		SharedPreferences settings = context.getSharedPreferences(
				getSharedPrefsFileName(), 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(name, value);

		editor.commit();
	}

	/**
	 * Downloads one logo and saves it to app-private storage, replacing any earlier copy: type
	 * left is saved as WHY_POLL_FILE and type right as QUADALIA_LOGO_FILE. Errors are printed or
	 * dropped, and the method returns normally.
	 */
	public static void getLogo(String type, Context context,
			String screenDimension) {

		try {
			String logo_url = mLogoUrl;

			// Ensures a single ? before the query. For type left and size 480x800 the query is
			// logotype=left&client=android&size=480x800.
			if (!logo_url.endsWith("?")) {
				logo_url += "?";
			}

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

			nameValuePairs.add(new BasicNameValuePair("logotype", type));
			nameValuePairs.add(new BasicNameValuePair("client", CLIENT_NAME));
			nameValuePairs.add(new BasicNameValuePair("size", screenDimension));

			String paramString = URLEncodedUtils.format(nameValuePairs,
					"utf-8");

			logo_url += paramString;

			URL url = new URL(logo_url);

			URLConnection connection = url.openConnection();

			InputStream inStream = connection.getInputStream();

			String file = null;

			if (type.equalsIgnoreCase("left")) {
				file = WHY_POLL_FILE;
			} else if (type.equalsIgnoreCase("right")) {
				file = QUADALIA_LOGO_FILE;
			}

			FileOutputStream fos = context.openFileOutput(file,
					Context.MODE_PRIVATE);

			// Copies the download in 1024-byte chunks until read returns -1 at the end of the
			// stream.
			byte[] buffer = new byte[1024];

			int len1;
			while ((len1 = inStream.read(buffer)) != -1) {

				fos.write(buffer, 0, len1);
			}

			fos.close();
			inStream.close();

		} catch (ClientProtocolException e) {
			e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns null for a missing key, which setIMSINumber and setIMEINumber use as their first-run
	 * marker. Every read is logged together with its value.
	 */
	@Override
	public String getStringSharedPrefs(Context context, String name) {

		SharedPreferences settings = context.getSharedPreferences(
				getSharedPrefsFileName(), 0);

		String result = settings.getString(name, null);
		BusinessManager.getHandler().getLoggerUtilityObj()
				.printMsg(this, "String name = " + name + " : value = " + result);

		return result;
	}

	public void setSharedPrefsFileName(String fileName) {
		mSharedPrefsFileName = fileName;
	}

	public String getSharedPrefsFileName() {
		return mSharedPrefsFileName;
	}

	/**
	 * Takes the last known fix from enabled providers only, checking them from the end of the
	 * list: with providers [gps, network], network is tried first and gps only if network has no
	 * fix. With no fix at all, the stored coordinates keep their earlier values.
	 */
	public void setGPS(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		Location l = null;

		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}

		if (l != null) {
			mCurrentLatitude = "" + l.getLatitude();
			mCurrentLongitude = "" + l.getLongitude();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object, and handleMessage runs there rather than on the panic-alert worker.
	 * Construction throws on a thread without a Looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Writes cancelalertset=1 for codes 200 and 601 through 606.
			case 200:
				BusinessManager.getHandler().getUtilityHandler()
						.writeStringSharedPrefs(appContext, "cancelalertset", "1");
				break;

			// Shows the current desc in CommonDialogActivity with no negative button.
			case 1212:

				Intent intent = new Intent(appContext,CommonDialogActivity.class);
				intent.putExtra("isNegativeButton", false);
				intent.putExtra("desc", desc);
				appContext.startActivity(intent);
				break;

			// Shows a fixed invalid-response text for codes the panic path does not list.
			case 1414:
				Intent intent1 = new Intent(appContext,CommonDialogActivity.class);
				intent1.putExtra("isNegativeButton", false);
				intent1.putExtra("desc", "Invalid Server Response");
				appContext.startActivity(intent1);
				break;

			default:
				break;
			}

		}
	};
	/**
	 * Handles 1212 and every other message by doing nothing.
	 */
	private Handler myHandler1 = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1212:

				break;

			default:
				break;
			}

		}

	};
	/**
	 * Static accessors for the same mIMSI that getIMSINumber returns.
	 */
	public static String getmIMSI() {
		return mIMSI;
	}

	public static void setmIMSI(String mIMSI) {
		NewUtilityClass.mIMSI = mIMSI;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public void setmScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

	public int getmScreenHeight() {
		return mScreenHeight;
	}

	public void setmScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
	}

}
