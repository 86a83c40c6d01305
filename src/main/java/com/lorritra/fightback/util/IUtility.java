/*
 * Declares one contract that gathers several concerns: device identity, network checks, location
 * coordinates, shared-preference and resource access, contact lists, HTTP calls and
 * server-response parsing. Most members come in getter and setter pairs, so an implementation
 * keeps state that callers read and replace through this interface. That state covers the current
 * activity, server address, port, context root, counter, and location and contact lists. Members
 * that touch Android storage or resources take a Context, and the HTTP members declare
 * ClientProtocolException and IOException for callers to handle.
 */
package com.lorritra.fightback.util;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.quadalia.fightback.ContactsDemo;
import com.quadalia.fightback.pojo.ICounterUtil;
import com.quadalia.fightback.pojo.LocationData;
import com.quadalia.fightback.pojo.NewServerResponse;
import com.quadalia.fightback.pojo.ServerResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public interface IUtility {
	public String getIMSINumber();

	public void setIMSINumber(Context context);

	/**
	 * Returns an int rather than a boolean, so callers must compare it against codes that an
	 * implementation defines.
	 */
	public int isNetworkConnectionAvailable();

	// Other functions
	public boolean isKeepAlive();

	// Setters getters
	public void setKeepAlive(boolean flag);

	/**
	 * Coordinates travel as Strings, not numbers, so a caller must parse them before doing any
	 * arithmetic.
	 */
	public String getCurrentLatitude();

	public void setCurrentLatitude(String currentLatitude);

	public String getCurrentLongitude();

	public void setCurrentLongitude(String currentLongitude);
	
	// LocationManager stuff
	public LocationManager getMlocManager() ;
	// Current Activity
	public Activity getCurrentActivity();
	public void setCurrentActivity(Activity activity);
	
	public String getProvider();

	/**
	 * Returns nothing, so a caller gets no coordinates back from this call itself.
	 */
	public void getAndSetLocationCoordinates(Context context);

	// Others
	public void startApplicationOperations(final Context context);
	public void startOperations(final Context context) ;

	public String getLocationTableName();

	public String postDataToServer(Context context, Location location)
			throws ClientProtocolException, IOException;

	/**
	 * Parses a String response into a ServerResponse; parseXml below yields the separate
	 * NewServerResponse type from the same kind of input.
	 */
	public ServerResponse parseResultantXml(String response, Context context);

	public String getStringSharedPrefs(Context context, String identifier);

	public void writeStringSharedPrefs(Context context, String identifier,
			String data);

	public String getStringFromResource(Context context, int resourceId);

	// Others
	public ArrayList<ContactsDemo> getContacts(Context mContext);

	public ArrayList<ContactsDemo> getContactsList();

	public void setContactsList(ArrayList<ContactsDemo> contactsList);

	public String getData(String requesturi, String jsonData)
			throws ClientProtocolException, IOException;

	/**
	 * Extra request values are passed as Apache HttpClient NameValuePair entries, and the reply
	 * comes back as a String.
	 */
	public String postData(String requesturi, List<NameValuePair> additionalheaders)
			throws ClientProtocolException, IOException;
	public String getCurrentDateTime();

	public void sendPanicAlertToServer(String postdata, Context mContext) throws ClientProtocolException, IOException;
	
	
	public void setCurrentCounter(ICounterUtil txtCounter);
	public ICounterUtil getCurrentCounter();
	
	// Preconnection Stuff
	public boolean isDataConnection();
	public void setDataConnection(boolean isDataConnection);

	public NewServerResponse parseXml(String inStream, Context context);

	// Server address
	public String getServerAddr();
	public void setServerAddr(String serverAddr);
	// Server port 
	public String getServerPort() ;
	/**
	 * The port is held as a String, like the address and context root.
	 */
	public void setServerPort(String serverPort);
	// Server Context root
	public String getServerContextRoot();
	public void setServerContextRoot(String serverContextRoot) ;
	// Location data array list
	public ArrayList<LocationData> getLocationDataArrayList();
	public void setLocationDataArrayList(ArrayList<LocationData> locationDataArrayList);
	
	// Other contacts lists
	public ArrayList<ContactsDemo> getAddedContactsList() ;
	public void setAddedContactsList(ArrayList<ContactsDemo> addedContactsList);

	// Panic and Location alert timers
	public long getPanicAlertTimerLimit();
	/**
	 * Both panic-alert timer values are plain longs, with no unit stated here.
	 */
	public long getPanicAlertTimerInteval();
}
