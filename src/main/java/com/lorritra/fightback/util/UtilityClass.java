/*
 * Static helpers shared across the app, with no instances needed: every member except
 * setNetWorkCounterLimit is static, so each cached field has one copy per process. Session results
 * (profile, user name, login id, contact list, the two blood-request results) sit in static
 * fields, while preferences go to three separate files: the package-named file, the file read by
 * getLoginUserId, and the file read by getUserId and wiped by clearAllPref. Location lookup shares
 * the static lm: createLocationObject registers listeners, then getCurrentLocation picks the
 * newest last-known fix. The HTTP helpers block the calling thread until the whole response body
 * is read.
 */
package com.lorritra.fightback.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quadalia.fightback.LocationUtils.TrackLocationListener;
import com.quadalia.fightback.ParcelableContactList;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.pojo.NeedBloodResponse;
import com.quadalia.fightback.pojo.UserDetailResponse;
import com.quadalia.fightback.service.PollService;
import com.quadalia.fightback.service.PowerButtonSensorService;
import com.quadalia.fightback.service.SensorListnerService;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UtilityClass {

	/**
	 * Starts at 3, but getData sets it to 0 before it checks it, so this initial value never
	 * decides anything there.
	 */
	private static int mNetWorkCounter = 3;
	/**
	 * getData sends its request only when the counter, always 0 at that check, is below this
	 * limit, so a limit of 0 or less skips the request.
	 */
	private static int mNetWorkCounterLimit = 3;

	public static final String TAG = "UtilityClass";
	/**
	 * Public and also reachable through the setter. Like the other static caches here, it lasts
	 * only as long as the process and starts out null.
	 */
	public static UserDetailResponse profileResponse;
	public static String loggedInUserName;
	private static ParcelableContactList mContactList;
	public static String loginUserId;
	public static NeedBloodResponse needBloodResponse;
	public static NeedBloodResponse searchBloodResponse;
	/**
	 * Key for the login id in the file used by getLoginUserId and setLoginUserId. getUserId reads
	 * a different key in a different file.
	 */
	public static final String USER_ID_KEY = "LOGIN_USER_ID";

	public static UserDetailResponse getProfileResponse() {
		return profileResponse;
	}

	public static void setProfileResponse(UserDetailResponse profileResponse) {
		UtilityClass.profileResponse = profileResponse;
	}

	/**
	 * Reads the "com.quadalia.fightback" file, which is separate from the "USER_ID" key read by
	 * getUserId. Every call overwrites the cached static, and the result is null if never set.
	 */
	public static String getLoginUserId(Context context) {
		SharedPreferences pSharedPref = context.getSharedPreferences("com.quadalia.fightback", Context.MODE_PRIVATE);
		loginUserId = pSharedPref.getString(USER_ID_KEY, null);
		return loginUserId;
	}

	/**
	 * Updates the static cache before the write. commit() writes synchronously, so a
	 * getLoginUserId call made after this returns sees the new value.
	 */
	public static void setLoginUserId(Context context, String loginuserid) {
		loginUserId = loginuserid;
		SharedPreferences pref = context.getSharedPreferences("com.quadalia.fightback", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(USER_ID_KEY, loginuserid);
		editor.commit();
	}

	public static String getLoggedInUserName() {
		return loggedInUserName;
	}

	public static void setLoggedInUserName(String loggedInUserName) {
		UtilityClass.loggedInUserName = loggedInUserName;
	}

	public static ParcelableContactList getmContactList() {
		return mContactList;
	}

	public static void setmContactList(ParcelableContactList mContactList) {
		UtilityClass.mContactList = mContactList;
	}

	/**
	 * One of three overloads (boolean, int, String) that all write the package-named file. The
	 * matching getters return false, "" or -1 when a key is absent.
	 */
	public static void setSharedPreference(Context pSharedContext, String pKeyValue, boolean pBooleanValue) {
		SharedPreferences preference = pSharedContext.getSharedPreferences(pSharedContext.getPackageName(), Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = preference.edit();
		edit.putBoolean(pKeyValue, pBooleanValue);
		edit.commit();

	}

	public static boolean getBooleanSharedPreference(Context pSharedContext, String pKeyValue) {
		SharedPreferences prefs = pSharedContext.getSharedPreferences(pSharedContext.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getBoolean(pKeyValue, false);
	}

	/**
	 * Shared by createLocationObject, which always fetches it again, and getCurrentLocation, which
	 * fetches it only while it is still null.
	 */
	private static LocationManager lm;

	/**
	 * Registers the listener with GPS and network at 0 ms and 0 m, so it receives every update,
	 * and nothing here removes it. Updates arrive on the main thread, so any thread may call this.
	 * The return value is the last known fix, not a fresh one.
	 */
	public static Location createLocationObject(Context pContext, TrackLocationListener pLocationListener) {
		lm = null;

		lm = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, pLocationListener, Looper.getMainLooper());
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, pLocationListener, Looper.getMainLooper());
		return getCurrentLocation(pContext);
	}

	/**
	 * Returns null when no provider is enabled. Otherwise it returns the fix with the newest
	 * timestamp across all enabled providers, and a provider with no fix is skipped.
	 */
	public static Location getCurrentLocation(Context pContext) {
		Location bestLoc = null;
		if (lm == null) {
			lm = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);
		}
		if (lm != null) {
			// getProviders(true) lists only enabled providers; an empty list skips the whole block
			// and leaves bestLoc null.
			List<String> allEnabledProviders = lm.getProviders(true);
			if (!allEnabledProviders.isEmpty()) {
				for (ListIterator<String> listIterate = allEnabledProviders.listIterator(); listIterate.hasNext();) {
					String provider = listIterate.next();
					Location loc = lm.getLastKnownLocation(provider);
					if (loc != null) {
						MitraLog.e("MITRA",
								"Kim " + loc.getProvider() + "====" + loc.getLatitude() + "====" + loc.getLongitude() + "===" + loc.getAccuracy());
					}
					// The first provider sets bestLoc even when its fix is null. After that, a
					// non-null fix replaces it only when its timestamp is newer; e.g. gps at 1000
					// ms and network at 2000 ms gives the network fix.
					if (bestLoc == null) {
						bestLoc = loc;
					} else if (loc != null && (loc.getTime() > bestLoc.getTime())) {
						bestLoc = loc;
					}
				}

				// When every enabled provider lacks a fix, an empty Location with time 0 is used.
				// It then always fails the 1800000 ms (30 × 60 × 1000) test below, so the caller
				// gets 0,0 rather than null.
				if (bestLoc == null) {
					bestLoc = new Location("");
				}

				// Locations older than 30 minutes are reported as 0,0
				if (System.currentTimeMillis() - bestLoc.getTime() > 1800000) {
					bestLoc.setLatitude(0);
					bestLoc.setLongitude(0);
				}
			}
		}

		return bestLoc;
	}

	/**
	 * Returns a code: 0 with no active network or a type other than Wi-Fi or mobile, 1 for mobile
	 * not roaming, 2 for mobile roaming, 3 for Wi-Fi.
	 */
	public static int checkNetwork(Context pContext) {
		int result = 0;

		ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			@SuppressWarnings("deprecation")
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null) {
				// Only the two mobile branches read roaming from this manager.
				TelephonyManager telephonyManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
				if (netInfo != null) {
					int netType = netInfo.getType();
					netInfo.getSubtype();
					if (netType == ConnectivityManager.TYPE_WIFI) {
						MitraLog.d("Network User>>>>>", "ConnectivityManager.TYPE_WIFI value:" + ConnectivityManager.TYPE_WIFI);
						result = 3;
					} else if (netType == ConnectivityManager.TYPE_MOBILE && !telephonyManager.isNetworkRoaming()) {
						MitraLog.d("Network User>>>>>", "ConnectivityManager.TYPE_MOBILE value:" + ConnectivityManager.TYPE_MOBILE);
						result = 1;
					} else if (netType == ConnectivityManager.TYPE_MOBILE && telephonyManager.isNetworkRoaming()) {
						MitraLog.d("Network User>>>>>", "ConnectivityManager.TYPE_MOBILE value:" + ConnectivityManager.TYPE_MOBILE);
						result = 2;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Unlike checkNetwork, it ignores roaming and which network is active: it returns true when
	 * the mobile or the Wi-Fi network is CONNECTED. A connecting state counts as offline.
	 */
	public static boolean isNetworkOnline(Context pContext) {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Mobile is checked
			// first and Wi-Fi only when mobile is not connected.
			NetworkInfo netInfo = cm.getNetworkInfo(0);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(1);

				if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}
		} catch (Exception e) {
			// Any exception, such as a missing service, reports offline instead of propagating.
			e.printStackTrace();
			return false;
		}
		Log.e("Pat", "network status" + status);
		return status;
	}

	/**
	 * The connect and socket timeouts come from Constants. The body is read line by line and
	 * joined with no separators; e.g. "a\nb" becomes "ab". Any exception is swallowed, and the
	 * text read so far, possibly "", is returned.
	 */
	public static String doGet(String pUrlNew) {
		String resutstring;
		StringBuilder alert_responseString = new StringBuilder();

		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, Constants.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, Constants.SOCKET_TIMEOUT);

			HttpClient client = new DefaultHttpClient(params);
			HttpGet request = new HttpGet();
			request.setURI(new URI(pUrlNew));
			HttpResponse response = client.execute(request);
			if (response != null)
				System.out.println("response not null");

			String tempResult;
			DataInputStream in = new DataInputStream(response.getEntity().getContent());
			while ((tempResult = in.readLine()) != null) {
				MitraLog.i("MITRA", "tempResult" + tempResult);
				alert_responseString.append(tempResult);
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resutstring = alert_responseString.toString();
		MitraLog.i("MITRA", "resutstring=========" + resutstring);
		return resutstring;
	}

	/**
	 * The single button only dismisses the dialog and opens no settings. pContext must be able to
	 * host a dialog, such as an Activity.
	 */
	public static void showNetworkNotAvailable(Context pContext) {
		new AlertDialog.Builder(pContext).setMessage(" Data Connection is disabled in your device. Would you like to enable it?")

		.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * "Yes" sends the task to the back and then kills this process, so every static cache in this
	 * class is lost. "No" only dismisses.
	 */
	public static void showExitDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("").setMessage("Do you want to exit from the app ?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				activity.moveTaskToBack(true);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	/**
	 * GPS is not switched on here. When it is disabled, the user is sent to the location settings
	 * screen; otherwise nothing happens.
	 */
	public static void turnGPSOn(Context pContext) {
		LocationManager locationManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);

		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if (!enabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			pContext.startActivity(intent);
		}
	}

	/**
	 * Reads the allowed-providers setting and, only when it contains "gps", sends a broadcast with
	 * data "3" to the settings widget provider class.
	 */
	public static void turnGPSOff(Context pContext) {
		String provider = Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (provider.contains("gps")) { // if gps is enabled
			final Intent poke = new Intent();
			poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
			poke.setData(Uri.parse("3"));
			pContext.sendBroadcast(poke);
		}
	}

	/**
	 * GPS_MANUALLY_ON lives in the same file as USER_ID, so clearAllPref resets it to its default
	 * of false.
	 */
	public static boolean getGPSPref(Context pContext) {
		SharedPreferences prefs = pContext.getSharedPreferences("com.quadalia.mitra", pContext.MODE_PRIVATE);
		MitraLog.d("MITRA", "GPS MANUAL VALUE" + prefs.getBoolean("GPS_MANUALLY_ON", false));
		return (prefs.getBoolean("GPS_MANUALLY_ON", false));
	}

	public static void writeGPSPref(Context pContext, boolean pGPSPrefValue) {
		SharedPreferences prefs = pContext.getSharedPreferences("com.quadalia.mitra", pContext.MODE_PRIVATE);
		prefs.edit().putBoolean("GPS_MANUALLY_ON", pGPSPrefValue).commit();
	}

	/**
	 * Clears only the "com.quadalia.mitra" file. The login id in "com.quadalia.fightback" and the
	 * package-name file are kept.
	 */
	public static void clearAllPref(Context pContext) {
		SharedPreferences settings = pContext.getSharedPreferences("com.quadalia.mitra", pContext.MODE_PRIVATE);
		settings.edit().clear().commit();
	}

	/**
	 * Reads the same key as getUserId; true exactly when getUserId would return non-null.
	 */
	public static boolean hasUserId(Context pContext) {
		SharedPreferences prefs = pContext.getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
		if (prefs.getString("USER_ID", null) != null)
			return true;
		return false;
	}

	/**
	 * Returns null when the key is absent. The second getString reads the same value as the check
	 * before it.
	 */
	public static String getUserId(Context pContext) {
		SharedPreferences prefs = pContext.getSharedPreferences("com.quadalia.mitra", Context.MODE_PRIVATE);
		String userId = null;
		if (prefs.getString("USER_ID", null) != null)
			userId = prefs.getString("USER_ID", null);
		return userId;
	}

	/**
	 * Uses 60000 ms connect and read timeouts and TCP_NODELAY. Pairs are sent as a UTF-8 form
	 * body; e.g. (a,"1"),(b,"x y") becomes "a=1&b=x+y". As in doGet, lines are joined with no
	 * separators, and on an exception the partial text or "" is returned.
	 */
	public static String doPost(String pUrlNew, List<NameValuePair> pNameValuePairs) {

		System.out.println("resultString1");
		String resutstring;
		StringBuilder alert_responseString = new StringBuilder();
		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 60000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpConnectionParams.setTcpNoDelay(httpParameters, true);
			// Instantiate an HttpClient
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(pUrlNew);

			httpPost.setEntity(new UrlEncodedFormEntity(pNameValuePairs, "UTF-8"));

			HttpResponse resp = httpClient.execute(httpPost);
			String tempResult;
			if (resp != null)
				System.out.println("response not null");
			DataInputStream in = new DataInputStream(resp.getEntity().getContent());

			while ((tempResult = in.readLine()) != null) {
				MitraLog.i("MITRA", "tempResult" + tempResult);
				alert_responseString.append(tempResult);
			}
			httpClient.getConnectionManager().shutdown();
			resutstring = alert_responseString.toString();
			System.out.println("resultString" + resutstring);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alert_responseString.toString();
	}

	/**
	 * Only does anything when external storage is mounted. mkdir makes just one level, under the
	 * storage root. Opening the stream creates the named file, or empties an existing one; nothing
	 * is written to it.
	 */
	public static void writeFileToSDcard(Context pContext, String fileName) {
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File root_folder = new File(Environment.getExternalStorageDirectory() + "/com.quadalia.mitra");
			if (!root_folder.exists())
				root_folder.mkdir();

			File outputFile = new File(root_folder, fileName);
			try {
				new FileOutputStream(outputFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the binary request built by WriteData and parses the reply. A short and a byte are
	 * skipped, then an int code is read; code 0 is followed by two ints in millionths of a degree,
	 * e.g. 12971599 gives about 12.971599. Any other code, or an IOException, leaves 0,0.
	 */
	public static Location RqsLocation(int cid, int lac)
	{
		MitraLog.i("MITRA", "RqsLocation");

		Location location;
		String urlmmap = "http://www.google.com/glm/mmap";

		location = new Location("");

		try {
			URL url = new URL(urlmmap);
			URLConnection conn = url.openConnection();
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setRequestMethod("POST");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.connect();

			OutputStream outputStream = httpConn.getOutputStream();
			WriteData(outputStream, cid, lac);
			InputStream inputStream = httpConn.getInputStream();
			DataInputStream dataInputStream = new DataInputStream(inputStream);

			dataInputStream.readShort();
			dataInputStream.readByte();
			int code = dataInputStream.readInt();
			MitraLog.d("MITRA", "code" + code);

			if (code == 0) {
				location.setLatitude(dataInputStream.readInt() / 1000000F);
				location.setLongitude(dataInputStream.readInt() / 1000000F);

				MitraLog.e("MITRA", "latitude" + location.getLatitude());
				MitraLog.e("MITRA", "longitude" + location.getLongitude());
			} else {
				location.setLatitude(0);
				location.setLongitude(0);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * DataOutputStream writes big-endian values, and writeUTF puts a two-byte length before each
	 * string. cid and lac sit between fixed fields, whose order must not change. The flush pushes
	 * every byte out before the caller reads the reply.
	 */
	private static void WriteData(OutputStream out, int cid, int lac) throws IOException {
		DataOutputStream dataOutputStream = new DataOutputStream(out);
		dataOutputStream.writeShort(21);
		dataOutputStream.writeLong(0);
		dataOutputStream.writeUTF("en");
		dataOutputStream.writeUTF("Android");
		dataOutputStream.writeUTF("1.0");
		dataOutputStream.writeUTF("Web");
		dataOutputStream.writeByte(27);

		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(3);
		dataOutputStream.writeUTF("");

		dataOutputStream.writeInt(cid);
		dataOutputStream.writeInt(lac);

		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.writeInt(0);
		dataOutputStream.flush();
	}

	/**
	 * Lists running services and matches by fully qualified class name. The two checks that follow
	 * do the same for the power-button and sensor services.
	 */
	public static boolean isPollServiceRunning(Context pContext) {
		ActivityManager manager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PollService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPowerButtonClickRunning(Context pContext) {
		ActivityManager manager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (PowerButtonSensorService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isShakeSericeRunning(Context pContext) {
		ActivityManager manager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (SensorListnerService.class.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The first message (sms_count 0) is tagged sos and later ones non-sos. Coordinates are
	 * appended inside "123(...)", e.g. "...reply 123(12.9,77.6)".
	 */
	public static void sendSMSMessage(Context context, Location current_location, Location last_known_location, int sms_count, String userID, String phone_no) {
		String message;
		 Log.i("Send SMS", "to .... "+phone_no);
		 if (sms_count == 0) {
			 message = "mob|sos|" + "" + userID + ":SOS,inquire location please reply 123(";
			 }
		 else {
			 message = "mob|non-sos|" + "" + userID + ":SOS,inquire location please reply 123(";
			 }
		StringBuilder sb = new StringBuilder(message);
		// A location counts only when both latitude and longitude exceed 0.1, so the 0,0 that
		// getCurrentLocation gives for stale fixes falls through to the last known location, then
		// to "0.0,0.0".
		if (current_location != null && current_location.getLatitude() > 0.1 && current_location.getLongitude() > 0.1) {
			sb.append(current_location.getLatitude() + "," + current_location.getLongitude() + ")");
		} else if (last_known_location != null && last_known_location.getLatitude() > 0.1 && last_known_location.getLongitude() > 0.1) {
			sb.append(last_known_location.getLatitude() + "," + last_known_location.getLongitude() + ")");
		} else {
			sb.append("0.0,0.0)");
		}

		try {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits text over one SMS length into parts. No sent or delivery
			// intents are passed, so no result is reported back.
			ArrayList<String> parts = smsManager.divideMessage(sb.toString());
			smsManager.sendMultipartTextMessage(phone_no, null, parts, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs outside the try, so the message is recorded in the sent-SMS provider even when
		// sending threw.
		ContentValues values = new ContentValues();
		values.put("address", phone_no); // phone number to send
		values.put("body", sb.toString());
		context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	}

	public static boolean isStorageAvailable() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast widens to long before multiplying: 4096-byte blocks × 1,000,000 blocks is
		// 4,096,000,000, which exceeds the int range.
		long bytesAvailable = stat.getBlockSize() * (long) stat.getAvailableBlocks();
		long kbAvailable = bytesAvailable / 1024;
		System.out.println("KB :" + kbAvailable);
		// Free space must be strictly greater than Constants.MIN_SPACE_REQUIRED, in KB.
		if (Math.abs(kbAvailable) > Constants.MIN_SPACE_REQUIRED)
			return true;
		return false;
	}

	public static void showMemomryNotAvailableMsg(Context pContext) {
		new AlertDialog.Builder(pContext).setTitle("Alert !!! ").setMessage("Sufficient memory not available to record audio ")

		.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	/**
	 * Only the folder's direct children are deleted. File.delete fails on a non-empty directory,
	 * so a child folder with files stays, and so does the parent.
	 */
	public static void clearFolder() {
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File dir = new File(filepath, "FightBackAudioRecorder");
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
		dir.delete();
	}

	public static void playAlarm(Context pContext) {
		// The resource URI joins the package name with a fixed number. Playback uses the music
		// stream, so the music volume applies.
		Uri myUri = Uri.parse("android.resource://" + pContext.getPackageName() + "/2130968576");
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(pContext, myUri);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mediaPlayer.prepare();
			// Started only once prepared: a failed data source or prepare leaves nothing to play.
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the subscriber id from TelephonyManager, which may be null when no SIM is available,
	 * and needs the phone-state permission.
	 */
	public static String getImsiNumber(Context pContext) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}

	/**
	 * Unlike doGet, it uses a default client without the Constants timeouts and lets
	 * ClientProtocolException and IOException reach the caller. Lines are joined with no
	 * separators.
	 */
	public static String getData(String pUrlNew, String pNameValuePairs) throws ClientProtocolException, IOException {
		String resultString = "";
		UtilityClass.setNetWorkCounter(0);
		if (UtilityClass.getNetWorkCounter() < UtilityClass.getNetWorkCounterLimit()) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(pUrlNew);
			HttpResponse resp = httpClient.execute(httpGet);
			String tempResult;

			DataInputStream in = new DataInputStream(resp.getEntity().getContent());

			while ((tempResult = in.readLine()) != null) {
				resultString += tempResult;
			}
			httpClient.getConnectionManager().shutdown();
			UtilityClass.setNetWorkCounter(0);
		}
		return resultString;
	}

	public static void setNetWorkCounter(int pNetWorkCounter) {
		mNetWorkCounter = pNetWorkCounter;
	}

	public static int getNetWorkCounter() {
		return mNetWorkCounter;
	}

	/**
	 * An instance method, yet it writes the shared static limit, so any instance changes it for
	 * every caller of getData.
	 */
	public void setNetWorkCounterLimit(int pNetWorkCounterLimit) {
		mNetWorkCounterLimit = pNetWorkCounterLimit;
	}

	public static int getNetWorkCounterLimit() {
		return mNetWorkCounterLimit;
	}

	/**
	 * Appends one line to a file at the external storage root: the text, then the time from
	 * convertSecondsToHMmSs with no separator between them. The file is created first when
	 * missing.
	 */
	public static void writeLogsInExternalStorage(String text) {

		File myFile = null;
		File sdDir = Environment.getExternalStorageDirectory();
		myFile = new File(sdDir, "fightback_SoS.txt");
		BufferedWriter writer;

		if (!myFile.exists()) {
			try {
				myFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		try {

			FileOutputStream fostream = new FileOutputStream(myFile, true);

			OutputStreamWriter oswriter = new OutputStreamWriter(fostream);

			writer = new BufferedWriter(oswriter);

			// Epoch seconds have no time-zone offset, so the time written is UTC time of day.
			long seconds = System.currentTimeMillis() / 1000;
			String time = convertSecondsToHMmSs(seconds);
			writer.write(text + time);
			writer.newLine();
			writer.close();
			oswriter.close();
			fostream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps only the time of day: hours wrap at 24 and are not zero-padded. E.g. 90061 s is 1 day
	 * plus 3661 s, which gives "1:01:01".
	 */
	public static String convertSecondsToHMmSs(long seconds) {
		long s = seconds % 60;
		long m = (seconds / 60) % 60;
		long h = (seconds / (60 * 60)) % 24;
		return String.format("%d:%02d:%02d", h, m, s);
	}

	/**
	 * Looks up this app's own package and returns its versionCode; a lookup failure is rethrown as
	 * RuntimeException.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static void setSharedPreference(Context pSharedContext, String pKeyValue, int pValue) {
		SharedPreferences preference = pSharedContext.getSharedPreferences(pSharedContext.getPackageName(), Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = preference.edit();
		edit.putInt(pKeyValue, pValue);
		edit.commit();

	}

	public static void setSharedPreference(Context pSharedContext, String pKeyValue, String pValue) {
		SharedPreferences preference = pSharedContext.getSharedPreferences(pSharedContext.getPackageName(), Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = preference.edit();
		edit.putString(pKeyValue, pValue);
		edit.commit();

	}

	/**
	 * Returns "" when the key is absent, so a stored "" cannot be told apart from no value.
	 */
	public static String getSharedPreference(Context pSharedContext, String pKeyValue) {
		SharedPreferences prefs = pSharedContext.getSharedPreferences(pSharedContext.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(pKeyValue, "");
	}

	/**
	 * Returns -1 when the key is absent, so a stored -1 looks the same as no value.
	 */
	public static int getIntSharedPreference(Context pSharedContext, String pKeyValue) {
		SharedPreferences prefs = pSharedContext.getSharedPreferences(pSharedContext.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getInt(pKeyValue, -1);
	}

	/**
	 * needBloodResponse and searchBloodResponse share a type but are separate caches; setting one
	 * leaves the other unchanged.
	 */
	public static void setNeedBloodResponse(NeedBloodResponse response) {
		needBloodResponse = response;
	}

	public static NeedBloodResponse getNeedBloodResponse() {
		return needBloodResponse;
	}

	public static void setSearchBloodResponse(NeedBloodResponse response) {

		searchBloodResponse = response;
	}

	public static NeedBloodResponse getSearchBloodResponse() {

		return searchBloodResponse;
	}

}
