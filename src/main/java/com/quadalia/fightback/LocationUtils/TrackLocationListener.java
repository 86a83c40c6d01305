/*
 * A location listener that buffers good fixes and, once 15 have piled up, formats them into one
 * string and posts them to the alert server from a background task. Batches go out only while an
 * SOS alert is active and the shared SosFlags singleton says the first alert has already been sent
 * (flag 0). The two-argument constructor starts a one-second countdown while that flag is 1. When
 * the countdown ends, a thread posts a single alert with the current position, falling back to a
 * cell-tower lookup when the fix is 0,0. Each server reply is handled by
 * checkErrorandSendNextPacket, which sets the flag to 0 and may start audio recording, or stops
 * the poll service and broadcasts UI intents.
 */
package com.quadalia.fightback.LocationUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.constants.SosFlags;
import com.quadalia.fightback.parser.AlertResponseParser;
import com.quadalia.fightback.pojo.AlertResponse;
import com.quadalia.fightback.pojo.MitraLog;
import com.quadalia.fightback.service.AudioRecorder;
import com.quadalia.fightback.service.PollService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class TrackLocationListener implements LocationListener {
	/**
	 * Used for broadcasts, preferences, network checks and the audio recorder's user id; it must
	 * stay valid as long as the listener is registered.
	 */
	private final Context context;
	/**
	 * Set only by the two-argument constructor, so it stays null when the one-argument constructor
	 * is used.
	 */
	private PollService pollSrv;
	private AudioRecorder mAudioRecorder;
	/**
	 * Created on the first non-null fix and replaced with a new list after each batch of
	 * MAX_LOC_TO_SEND is handed off.
	 */
	private ArrayList<Location> locationData;
	/**
	 * Sets the batch size and so the number of semicolon-separated entries in each location
	 * string.
	 */
	public static final int MAX_LOC_TO_SEND = 15;
	/**
	 * Makes the hideText broadcast happen once per listener instance, on its first non-null fix.
	 */
	private boolean LOCATION_FIND = false;
	/**
	 * Set to true only when a batch (alert type 0) request is built, and nothing here sets it back
	 * to false; onPostExecute handles a reply only while it is true.
	 */
	boolean keepServiceRunning = false;
	/**
	 * Countdown before the first SOS alert is raised.
	 */
	private CountDownTimer mcountDownTimer = null;

	public TrackLocationListener(Context context) {
		this.context = context;
	}

	/**
	 * pollMainObj must be a PollService or the cast throws ClassCastException; the countdown
	 * starts only for an SOS alert whose first alert is still pending.
	 */
	public TrackLocationListener(Context context, Object pollMainObj) {
		this.context = context;
		pollSrv = (PollService) pollMainObj;
		mAudioRecorder = new AudioRecorder();
		if (SosFlags.getInstance().getAlert_type_raise() == Constants.SOS_ALERT_TYPE) {
			if (SosFlags.getInstance().getSend_sos_alert_first() == 1) {
				startSOSCountDownTimer(1);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		MitraLog.w("MITRA", "TrackLocationListener.this");
		if (location != null) {
			if (location != null && !LOCATION_FIND) {
				Intent intent = new Intent();
				intent.setAction("com.quadalia.hideText");
				context.sendBroadcast(intent);
				LOCATION_FIND = true;
			}
			if (locationData == null)
				locationData = new ArrayList<Location>();

			// A fix within 0.1 degrees of 0,0 is taken for no fix and dropped, so it never counts
			// toward a batch; fixes in every hemisphere are buffered.
			if (Math.abs(location.getLatitude()) > .100000
					|| Math.abs(location.getLongitude()) > .100000)
				locationData.add(location);

		}

		// The list grows by at most one per call and is replaced after each batch, so an exact
		// size test is enough: the 15th accepted fix triggers the send and the 16th starts the
		// next list.
		if (locationData != null && locationData.size() == MAX_LOC_TO_SEND) {
			// Copies the buffer into an array because the list is replaced right after execute.
			Location[] loc = new Location[MAX_LOC_TO_SEND];
			for (int i = 0; i < MAX_LOC_TO_SEND; i++) {
				loc[i] = locationData.get(i);
			}

			// The array reaches the task through execute; the constructor does not keep its
			// argument.
			FetchData fetch = new FetchData(loc);
			fetch.execute(loc);
			locationData = new ArrayList<Location>();
		}

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/***
	 * method to send location update request to server
	 */
	public String sendLocationUpdateReq(String locationData) {
		// Null is returned when no request is made, the server reply when one is, and the text
		// "Exception " if anything throws.
		String alert_responseString = null;
		try {
			// Batches are sent only after the first alert has gone out, which is when
			// checkErrorandSendNextPacket sets the flag to 0.
			if (SosFlags.getInstance().getAlert_type_raise() == Constants.SOS_ALERT_TYPE) {
				if (SosFlags.getInstance().getSend_sos_alert_first() == 0) {
					int cancelData = 0;
					pollSrv.acquireLock(context);

					UtilityClass.writeLogsInExternalStorage("TrackLocationListener sendLocationUpdateReq sendingSos...");
					alert_responseString = sendPostRequestSOS(context,
							locationData, cancelData);
				} else {
					// Reached for any flag value other than 0, such as 1 while the first alert is
					// still pending; the batch is then dropped and null is returned.
					MitraLog.e("MITRA", "EElse getSend_sos_alert_first() == -1");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This is non-null, so FetchData passes it on exactly like a server reply.
			alert_responseString = "Exception ";
		}
		return alert_responseString;
	}

	/* method to send sos request */
	private String sendPostRequestSOS(Context context, String locationData,
			int cancelData) throws ClientProtocolException, IOException {
		MitraLog.d("postpanicdata", "to server");
		Log.d("Alex:Alert raised from: ", "Alex:Alert raised");
		// Assigned in both branches of the current-position path before it is read; the batch path
		// never reads it.
		float accuracy;
		UtilityClass.writeLogsInExternalStorage("TrackLocationListener sendPostRequestSOS");
		SharedPreferences prefrences = context.getSharedPreferences(
				"com.quadalia.mitra", Context.MODE_PRIVATE);
		// Null if no user id was ever stored under this key.
		String userId = prefrences.getString("USER_ID", null);

		List<NameValuePair> nameValuePair = null;
		// alert type 1, or type 0 without location data: send the current position
		if (cancelData == 1 || (locationData == null && cancelData == 0)) {
			UtilityClass
					.writeLogsInExternalStorage("Alert Raised");
			Location loc = UtilityClass.createLocationObject(context, this);

			// Gather cell location details to get latitude and longitude
			TelephonyManager tManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Only a GSM cell gives a cell id and area code; on a CDMA network there is none.
			CellLocation cell = tManager.getCellLocation();
			GsmCellLocation gsmloc = cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
			Double latiude = 0.0;
			Double longitude = 0.0;
			/*
			 * If latitude and longitude are 0,0 look the location up from the
			 * cell id and area code, else use the current location
			 */
			if (gsmloc != null && loc.getLatitude() == 0.0
					&& loc.getLongitude() == 0.0) {

				// The cell lookup runs only when a GSM cell is known and the fix is exactly
				// 0.0,0.0; on any other network a 0,0 fix is sent as it is.
				MitraLog.e("MITRA", "latitude and longitude 0,0");
				int cid = gsmloc.getCid();
				int lac = gsmloc.getLac();
				MitraLog.e("MITRA", "cid" + cid + "lac" + lac);

				// The looked-up location replaces loc, so the reported accuracy also comes from
				// the lookup.
				loc = UtilityClass.RqsLocation(cid, lac);
				latiude = loc.getLatitude();
				longitude = loc.getLongitude();
				accuracy = loc.getAccuracy();

				MitraLog.e("MITRA", "latitude" + latiude + "longitude"
						+ longitude);
			} else {
				MitraLog.e("MITRA", "latitude and longitude not 0,0");
				latiude = loc.getLatitude();
				longitude = loc.getLongitude();
				accuracy = loc.getAccuracy();
				MitraLog.e("MITRA", "latitude" + latiude + "longitude"
						+ longitude);
			}

			nameValuePair = new ArrayList<NameValuePair>(6);

			nameValuePair.add(new BasicNameValuePair(
					"userId", userId));
			nameValuePair.add(new BasicNameValuePair(
					"latitude",String.valueOf(latiude)));
			nameValuePair.add(new BasicNameValuePair(
					"longitude",String.valueOf(longitude)));
			nameValuePair.add(new BasicNameValuePair(
					"alerttype", cancelData + ""));
			nameValuePair.add(new BasicNameValuePair(
					"apiuname",
					"YOUR_API_USERNAME"));
			nameValuePair.add(new BasicNameValuePair(
					"apiupass",
					"YOUR_API_PASSWORD"));
			nameValuePair.add(new BasicNameValuePair(
					"accuracy", String.valueOf(accuracy)));
		} else if (cancelData == 0) {
			// push the collected location data
			UtilityClass
					.writeLogsInExternalStorage("Location pus from device.");
			// The location value is the string built by prepareData, for example
			// "12.5,77.25,5,8.0;..." with 15 entries.
			nameValuePair = new ArrayList<NameValuePair>(5);
			nameValuePair.add(new BasicNameValuePair(
					"userId", userId));
			nameValuePair.add(new BasicNameValuePair(
					"location", locationData));
			nameValuePair.add(new BasicNameValuePair(
					"alerttype", cancelData + ""));
			nameValuePair.add(new BasicNameValuePair(
					"apiuname",
					"YOUR_API_USERNAME"));
			nameValuePair.add(new BasicNameValuePair(
					"apiupass",
					"YOUR_API_PASSWORD"));
			// Makes onPostExecute process this reply and every later one.
			keepServiceRunning = true;
		}
		// resposne from server.
		String alert_responseString;
		// Both branches post to the same endpoint and differ only in their parameters.
		alert_responseString = UtilityClass.doPost(
				"https://www.sos-server.example/receivepacket.php?",
				nameValuePair);
		MitraLog.i("MITRA", alert_responseString);
		return alert_responseString;
	}

	/* method to send sos request */
	public String sendGetRequestSOS(Context context, String locationData,
			int alertType) {
		SharedPreferences prefrences = context.getSharedPreferences(
				"com.quadalia.mitra", Context.MODE_PRIVATE);

		String userId = prefrences.getString("USER_ID", null);

		String postUrl = null;
		// Any alertType other than 0 or 1 leaves postUrl null when it reaches doGet.
		if (alertType == 1) {
			Location loc = UtilityClass.getCurrentLocation(context);
			postUrl = "https://www.sos-server.example/receivepacket.php?"
					+ "userId"
					+ "="
					+ userId
					+ "&"
					+ "latitude"
					+ "="
					+ loc.getLatitude()
					+ "&"
					+ "longitude"
					+ "="
					+ loc.getLongitude()
					+ "&"
					+ "alerttype"
					+ "="
					+ alertType
					+ "&"
					+ "apiuname"
					+ "="
					+ "YOUR_API_USERNAME"
					+ "&"
					+ "apiupass"
					+ "="
					+ "YOUR_API_PASSWORD"
					+ "&"
					+ "accuracy"
					+ "="
					+ loc.getAccuracy();
			MitraLog.i("MITRA", postUrl);
		} else if (alertType == 0) {
			postUrl = "https://www.sos-server.example/receivepacket.php?"
					+ "userId"
					+ "="
					+ userId
					+ "&"
					+ "location"
					+ "="
					+ locationData
					+ "&"
					+ "alerttype"
					+ "="
					+ alertType
					+ "&"
					+ "apiuname"
					+ "="
					+ "YOUR_API_USERNAME"
					+ "&"
					+ "apiupass"
					+ "="
					+ "YOUR_API_PASSWORD";
			MitraLog.i("MITRA", "location" + locationData);
			MitraLog.i("MITRA", postUrl);
			// As in the POST path, only a batch request makes later replies get processed.
			keepServiceRunning = true;
		}

		// resposne from server.
		String alert_responseString;
		alert_responseString = UtilityClass.doGet(postUrl);
		MitraLog.i("MITRA", alert_responseString);
		return alert_responseString;
	}

	/***
	 * Handles the server response to an alert packet: starts audio recording
	 * on the first accepted alert, or stops the service when the server
	 * reports an error or wants no more packets.
	 * 
	 * @return false when no further packets should be sent
	 */
	private boolean checkErrorandSendNextPacket(String responseString) {
		// Stays true when the reply matches no branch or parsing throws, so sending carries on.
		boolean return_value = true;
		AlertResponse alert_response;
		try {
			// A parse failure is caught below and returns true without changing any state.
			alert_response = AlertResponseParser.parse(responseString);

			MitraLog.i("MITRA", "alert_response.getSendNextPacket()"
					+ alert_response.getSendNextPacket());
			MitraLog
					.e("MITRASosFlags.getInstance().getSend_sos_alert_first()",
							SosFlags.getInstance().getSend_sos_alert_first()
									+ "");
			// The branches are checked in order, so acceptance of the first alert wins over any
			// error code; for example, sendNextPacket 1 with the flag at 1 starts recording when
			// status is 0, then sets the flag to 0.
			if (alert_response.getSendNextPacket() == 1
					&& SosFlags.getInstance().getSend_sos_alert_first() == 1) {
				if (alert_response.getStatus() == 0) {
					// start audio recording
					MitraLog.e("Robin", "mAudioRecorder");
					mAudioRecorder.startAudioRecording(UtilityClass
							.getUserId(context));
				}

				// Setting the flag to 0 lets later batches pass the check in
				// sendLocationUpdateReq.
				SosFlags.getInstance().setSend_sos_alert_first(0);
				Intent i = new Intent();
				i.setAction("com.quadalia.showCancelButton");
				context.sendBroadcast(i);

			} else if (alert_response.getErrorCode() == 1) {
				// stop sending alert
				if (pollSrv != null) {
					// do cancel task
					PositionProvider.cancelSmsSending = true;
					MitraLog.i("MITRA", "stopping service");
					pollSrv.stopService();
					pollSrv.releaseLock();
					Intent i = new Intent();
					i.setAction("com.quadalia.resetUI");
					context.sendBroadcast(i);
				}
				return_value = false;
			} else if (alert_response.getErrorCode() == 0) {
				// clear all preferences and close the home screen
				PositionProvider.cancelSmsSending = true;
				UtilityClass.clearAllPref(context);
				if (pollSrv != null) {
					// do cancel task
					pollSrv.stopService();
				}
				pollSrv.releaseLock();
				Intent i = new Intent();
				i.setAction("com.quadalia.finishHomeScreenActivity");
				context.sendBroadcast(i);
				return_value = false;
			} else if (alert_response.getSendNextPacket() == 0) {
				PositionProvider.cancelSmsSending = true;
				if (pollSrv != null) { // do cancel task
					MitraLog.i("MITRA", "stopping service");
					pollSrv.stopService();
					pollSrv.releaseLock();
					Intent i = new Intent();
					i.setAction("com.quadalia.closeTicket");
					context.sendBroadcast(i);
				}
				return_value = false;
			} else
				MitraLog.i("MITRA", "alert_response.getSendNextPacket() "
						+ alert_response.getSendNextPacket());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return return_value;
	}

	/**
	 * doInBackground does the network work off the main thread; onPostExecute then handles the
	 * reply on the main thread.
	 */
	private class FetchData extends AsyncTask<Location[], String, String> {

		public FetchData(Location[] loc) {
		}

		@Override
		protected String doInBackground(Location[]... params) {
			MitraLog.e("MITRA", "FetchData doInBackground");
			// Only the first array passed to execute is used.
			Location[] locArrayToSend = params[0];

			String returnString = "";
			StringBuilder locationData = new StringBuilder();
			try {
				locationData = prepareData(locArrayToSend);
				MitraLog.d("MITRA", locationData.toString());
				// When checkNetwork returns 0 the batch is not sent and an empty string is
				// returned.
				if (UtilityClass.checkNetwork(context) != 0) {
					MitraLog.d("MITRA", "Location send from FetchData ");
					returnString = sendLocationUpdateReq(locationData
							.toString());
				}
			} catch (Exception e) {
				// Any failure while preparing or sending clears the is_sos_raised preference.
				UtilityClass.setSharedPreference(context, "is_sos_raised",
						false);
				e.printStackTrace();
			}
			return returnString;
		}

		/**
		 * Writes 14 entries ending in ";" and then the last entry with no separator, each as
		 * latitude,longitude,seconds,accuracy; a fix at 12.5,77.25 taken at 5000 ms with 8.0
		 * accuracy becomes "12.5,77.25,5,8.0".
		 */
		private StringBuilder prepareData(Location[] loc) {
			StringBuilder locationData = new StringBuilder("");
			for (int index = 0; index < MAX_LOC_TO_SEND - 1; index++) {
				Location l = loc[index];
				locationData.append(l.getLatitude()).append(",")
						.append(l.getLongitude()).append(",")
						.append(unxTime(l.getTime())).append(",")
						.append(l.getAccuracy()).append(";");
			}
			locationData.append(loc[MAX_LOC_TO_SEND - 1].getLatitude())
					.append(",").append(loc[MAX_LOC_TO_SEND - 1].getLongitude())
					.append(",").append(unxTime(loc[MAX_LOC_TO_SEND - 1].getTime()))
					.append(",").append(loc[MAX_LOC_TO_SEND - 1].getAccuracy());
			return locationData;
		}

		@Override
		protected void onPostExecute(String result) {
			MitraLog.e("MITRA", "onPostExecute");
			// A null reply, or one that arrives before any batch request has been built, is only
			// logged.
			if (keepServiceRunning && result != null) {
				MitraLog.i("MITRA", "process response");
				checkErrorandSendNextPacket(result);
				super.onPostExecute(result);
			} else {
				MitraLog.i("MITRA", "Don'stop service");
			}

		}
	}

	/**
	 * Starts a countdown of the given number of seconds. When it ends and the
	 * first SOS alert has not been sent yet, the alert is raised.
	 */
	public void startSOSCountDownTimer(int duration) {
		MitraLog.d("MITRA", "inside startSOSCountDownTimer method");
		// The duration is in seconds, so 1 gives a 1000 ms countdown; onTick does nothing.
		mcountDownTimer = new CountDownTimer(duration * 1000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				MitraLog.i("Sam", " onFinish 1");
				// The flags are checked again because a reply may have changed them while the
				// countdown ran.
				if (SosFlags.getInstance().getAlert_type_raise() == Constants.SOS_ALERT_TYPE) {
					if (SosFlags.getInstance().getSend_sos_alert_first() == 1) {
						MitraLog.i("Sam", " onFinish 2");
						// onFinish runs on the thread that created the timer, so the network call
						// is moved to a new thread.
						new Thread() {
							public void run() {
								String responseString;
								UtilityClass.writeLogsInExternalStorage("TrackLocationListener startSosCountDownTimer OnFinish SendingSOS...");
								try {
									MitraLog.d("MITRA", "RAISE SOS LOC 1");
									// Null location data with type 1 takes the current-position
									// branch of sendPostRequestSOS.
									responseString = sendPostRequestSOS(
											context, null, 1);
									boolean sent = checkErrorandSendNextPacket(responseString);
									MitraLog.d("MITRA", sent + "");
									if (sent) {
										Intent i = new Intent();
										i.setAction("com.quadalia.showCancelButton");
										context.sendBroadcast(i);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Cleared after the attempt whether it succeeded or threw.
								mcountDownTimer = null;
							}
						}.start();
					}
				}
			}
		}.start();
	}

	/**
	 * Integer division drops the remainder, so 1999 ms becomes 1 second.
	 */
	public long unxTime(long millis) {

		return millis / 1000;
	}

}
