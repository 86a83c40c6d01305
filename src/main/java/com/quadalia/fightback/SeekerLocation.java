/*
 * Shows a map centred on the device's position with two rings around it, plus a marker for each
 * blood donor that has coordinates; tapping a marker opens a dialog with that donor's details.
 * onCreate sets up the map, places it from the last known fix and asks for updates every 20
 * seconds, then starts BloodSearchMap. That task copies the donor list held by UtilityClass in the
 * background and hands it to plotMarkers on the UI thread. plotMarkers fills mMarkersHashMap,
 * which onMarkerClick reads to find the donor behind a marker. Everything after the map lookup
 * needs a non-null map, so onCreate returns early without one.
 */
package com.quadalia.fightback;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.pojo.BloodIndividualResponse;
import com.quadalia.wsa.view.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SeekerLocation extends NavigationActivity implements
LocationListener,GoogleMap.OnMarkerClickListener {

	String LOG_TAG = "LOCATE SEEKER";

	protected LocationManager locationManager;


	boolean isGPSEnabled = false; 

	boolean isNetworkEnabled = false;

	boolean canGetLocation = false;

	float accuracy = (float) 0.0;

	Location location;

	String latitude; 

	String longitude; 

	String user_latitude;

	String user_longitude;

	LocationListener locationListner;


	private GoogleMap seekerMap;



	public BloodSearchMap seekBloodSearchMap;
	Button viewList;

	Circle myCircle;

	private Context mContext;

	static InputStream is = null;
	public MarkerOptions mOptions;
	/**
	 * Links each marker added by plotMarkers to the donor record it stands for. Each
	 * BloodSearchMap run creates it afresh before plotMarkers fills it.
	 */
	public HashMap<Marker, BloodIndividualResponse> mMarkersHashMap;

	static JSONObject jObj = null;

    public SeekerLocation () { }

	static String json = "";

	/**
	 * getLocation looks the service up through this activity itself, not through the given
	 * context.
	 */
	public SeekerLocation(Context context) {
		mContext = context;
		getLocation();
	}

	private void getLocation() {
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		Typeface face = Typeface.createFromAsset(getAssets(),
				"roboto_bold.ttf");
		// Inflates this screen's layout into the container from the parent activity's layout, so
		// the findViewById calls below can reach its views.
		ViewGroup vg = (ViewGroup) findViewById(R.id.layoutContainer);
		View.inflate(this, R.layout.locate_seeker, vg);
		mTitle.setText("Blood Donors");
		mTitle.setTypeface(face);

		viewList = (Button) findViewById(R.id.viewList);
		viewList.setTypeface(face);
		viewList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the results list and finishes this screen, so Back from the list does not
				// return to the map.
				Intent intent = new Intent(SeekerLocation.this, BloodSearchActivity.class);
				startActivity(intent);
				SeekerLocation.this.finish();

			}
		});

		MapFragment myMapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		seekerMap = myMapFragment.getMap();
		// Without map services there is no map to show the seeker or the donors on.
		if (seekerMap == null) {
			return;
		}
		seekerMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		seekerMap.getUiSettings().setZoomControlsEnabled(true);
		seekerMap.getUiSettings().setZoomGesturesEnabled(true);
		// Turns on the map's own layer that marks the device position.
		seekerMap.setMyLocationEnabled(true);

		// Get LocationManager object from System Service
		// LOCATION_SERVICE = location
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Create a criteria object to retrieve provider
		Criteria criteria = new Criteria();

		// Get the name of the best provider
		String provider = locationManager.getBestProvider(criteria, true);

		// Get Current Location; with no provider enabled there is none.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

		// Centres the map and draws the rings straight away from the cached fix, without waiting
		// for the first update.
		if (location != null) {
			onLocationChanged(location);
		}

		// Set the criteria of how often the location
		// must be updated.
		// Here, we will update location every 20 seconds.
		if (provider != null) {
			// Asks for an update at most every 20000 ms, with a minimum distance of 0 so no move
			// is too small to report. onDestroy removes this listener.
			locationManager.requestLocationUpdates(provider, 20000, 0, this);
		}

		if (seekerMap != null) {
			// The Map is verified. It is now safe to manipulate the map.
			setUpMap();
		}
	}


	@Override
	protected void onDestroy() {
		// The updates asked for in onCreate end with the screen.
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	private void setUpMap() {


		// Starts the donor fetch. Plotting waits for onPostExecute, which runs on the UI thread
		// where markers can be added.
		new BloodSearchMap().execute();


	}


	/**
	 * Skips donors whose latitude or longitude is empty or the text "null". The rest are parsed as
	 * decimal degrees: "12.97" and "77.59" give a marker at LatLng(12.97, 77.59). A value that is
	 * not a number makes parseDouble throw NumberFormatException. Each marker is stored against
	 * its donor for onMarkerClick. The click listener is set once per drawn marker, so it is never
	 * set if no donor can be plotted.
	 */
	private void plotMarkers(ArrayList<BloodIndividualResponse> markers)
	{
		if(markers.size() > 0)
		{
			double mCurrentlatitude = 0.0;
			double mCurrentlogitude = 0.0;
			for (BloodIndividualResponse myMarker : markers){

				if(!myMarker.getLatitude().equals("") && !myMarker.getLongitude().equals("") && !myMarker.getLatitude().equals("null") && !myMarker.getLongitude().equals("null"))
				{

					Log.d("Map Location: ", "Map Location: "+myMarker.getLatitude() + " "+ myMarker.getLongitude());
					mCurrentlatitude = Double.parseDouble(myMarker.getLatitude());
			        mCurrentlogitude = Double.parseDouble(myMarker.getLongitude());

				} else {
					// a donor without a location gets no marker
					continue;
				}
				// Create user marker with custom icon
				MarkerOptions markerOption = new MarkerOptions().position(new LatLng(mCurrentlatitude, mCurrentlogitude));
				markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location));



			          //Add marker on map
				Marker currentMarker = seekerMap.addMarker(markerOption);
				mMarkersHashMap.put(currentMarker, myMarker);

				seekerMap.setOnMarkerClickListener(this);
			}

		}


	}


	/**
	 * Each fix moves the camera to the position, then animates a zoom to 15 and then to a position
	 * centred there at zoom 12. The later animation cancels the earlier one, so the view ends at
	 * zoom 12. Every call adds a 5000 m ring and a 2000 m ring, and rings from earlier fixes stay
	 * on the map. myCircle ends up holding the inner ring.
	 */
	@Override
	public void onLocationChanged(Location location) {

		double latitude = location.getLatitude();
		double longitude = location.getLongitude();

		LatLng seekerLocate = new LatLng(latitude, longitude);
		seekerMap.moveCamera(CameraUpdateFactory.newLatLng(seekerLocate)); 
		seekerMap.animateCamera(CameraUpdateFactory.zoomTo(15));		

		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(location.getLatitude(), location.getLongitude()))      // Sets the center of the map
		.zoom(12)                   // Sets the zoom
		.build();



		
		// A fill of 0x000000 has a zero alpha byte, so the ring is transparent inside and only its
		// stroke shows.
		CircleOptions circleTop = new CircleOptions()
				.center(seekerLocate)
				.radius(5000) // In meters
				.fillColor(0x000000)
				.strokeColor(getResources().getColor(R.color.topCircle))
				.strokeWidth(4);
				

		CircleOptions circleInner = new CircleOptions()
			.center(seekerLocate)
			.radius(2000)
			.fillColor(0x000000)
			.strokeColor(getResources().getColor(R.color.innerCircle))
			.strokeWidth(2);
			

		seekerMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		myCircle = seekerMap.addCircle(circleTop);
		myCircle = seekerMap.addCircle(circleInner);

	}



	/**
	 * Provider status changes need no handling here. These callbacks exist only because
	 * LocationListener declares them.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Fills a dialog from the donor stored for the tapped marker; its OK button only dismisses the
	 * dialog. Returning false lets the map also run its default marker handling.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		 
        //check if marker is not null
        if(marker != null){


        	//inflate custom marker callout xml
        	View viewUserInfo = getLayoutInflater().inflate(R.layout.marker_user_info, null);
        	TextView user_name = (TextView)viewUserInfo.findViewById(R.id.tvName);
        	TextView user_mob_no = (TextView)viewUserInfo.findViewById(R.id.tvMobileNumber);
        	TextView user_blood_group = (TextView)viewUserInfo.findViewById(R.id.tvBloodGroup);
        	TextView user_city = (TextView)viewUserInfo.findViewById(R.id.tvCity);
        	TextView user_distance = (TextView)viewUserInfo.findViewById(R.id.tvDistance);
        	Button mOK = (Button)viewUserInfo.findViewById(R.id.btnOK);

        	AlertDialog.Builder alertadd = new AlertDialog.Builder(SeekerLocation.this);
        	//get marker object stored in HashMap
        	BloodIndividualResponse myMarker = mMarkersHashMap.get(marker);


        	user_name.setText(myMarker.getName());
        	user_mob_no.setText(myMarker.getMobileNo());
        	user_blood_group.setText(myMarker.getBloodGrp());
        	user_city.setText(myMarker.getCompanyCity());
        	user_distance.setText(myMarker.getDistance());

        	alertadd.setView(viewUserInfo);

        	final AlertDialog alertMarker = alertadd.create();
        	alertMarker.show();

        	mOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertMarker.isShowing()) {
	     	            alertMarker.dismiss();
	     	        }
					
				}
			});
        	

        }

		return false;
	}
	
	


	/**
	 * Shows a progress dialog while the donor records from UtilityClass are copied into
	 * mMyMarkersArray, then plots them and dismisses the dialog.
	 */
	public class BloodSearchMap extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		public ArrayList<BloodIndividualResponse> mMyMarkersArray = new ArrayList<BloodIndividualResponse>();

		/**
		 * These fields are overwritten for each record in the loop, so after the task they hold
		 * the last record's values.
		 */
		String user_latitude; 
		String user_longitude;
		String user_full_name; 
		String user_mobile_no;
		String user_blood_group;
		String user_city;
		String user_distance;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(SeekerLocation.this);
			dialog.setMessage("Loacte Blood");
			dialog.show();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			System.out.println("GOING INSIDE BLOOD SEARCH BACK GROUND");

			// Replaces the map before any markers exist, so markers from an earlier run are not
			// looked up.
			mMarkersHashMap = new HashMap<Marker, BloodIndividualResponse>();
			ArrayList<BloodIndividualResponse> response = UtilityClass.getNeedBloodResponse().getIndividualResponse();
			for (int i = 0; i < response.size(); i++) {

				BloodIndividualResponse mUserDatawithLocation = response.get(i);
				user_latitude = mUserDatawithLocation.getLatitude();
				user_longitude = mUserDatawithLocation.getLongitude();
				user_full_name = mUserDatawithLocation.getName();
				user_mobile_no = mUserDatawithLocation.getMobileNo();
				user_blood_group = mUserDatawithLocation.getBloodGrp();
				user_city = mUserDatawithLocation.getCompanyCity();
				user_distance = mUserDatawithLocation.getDistance();
				
				
				Log.d("@@@User Details-->", user_latitude);
				Log.d("@@User Details-->-->", user_longitude);
				Log.d("@@User Details-->-->", user_full_name);
				Log.d("@@User Details-->-->", user_mobile_no);
				Log.d("@@@User Details-->", user_blood_group);
				Log.d("@@User Details-->-->", user_city);
				Log.d("@@User Details-->-->", user_distance);

				// The constructor's argument order is name, mobile, latitude, longitude, blood
				// group, city, distance.
				mMyMarkersArray.add(new BloodIndividualResponse(user_full_name, user_mobile_no, user_latitude, user_longitude, user_blood_group, 
						user_city, user_distance));


			}

			return null;
		}



		public void LatLng() {

		}



		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			
			plotMarkers(mMyMarkersArray);
			dialog.dismiss();


		}


	}

}
