/*
 * Hands one location fix to a LocationDataUpdate callback. initialize() gets the location service,
 * picks the best enabled provider for fine accuracy, and passes that provider's last stored fix to
 * the callback. When this object is registered with the manager as a listener, onLocationChanged
 * forwards the first live fix and then unregisters itself. initialize() must run first, because
 * onLocationChanged uses the manager it sets.
 */
package com.quadalia.fightback.LocationUtils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class InstantLocationUtil implements LocationListener {

	private Context mContext;
	private LocationManager locationManager;
	private LocationListener locationListener;
	private LocationDataUpdate mLocationDataUpdate;

	public InstantLocationUtil(Context context,
			LocationDataUpdate locationDataUpdate) {
		mContext = context;
		mLocationDataUpdate = locationDataUpdate;
	}

	public void initialize() {

		locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);

		Criteria critera = new Criteria();
		// 1 is the value of Criteria.ACCURACY_FINE.
		critera.setAccuracy(1);

		// The callback receives null when no provider is enabled or the provider has no stored
		// fix.
		String provider = locationManager.getBestProvider(critera, true);
		mLocationDataUpdate.locationDataUpdate(provider == null ? null : locationManager
				.getLastKnownLocation(provider));
	}

	/**
	 * Callback that receives each fix this class reports, which may be null.
	 */
	public interface LocationDataUpdate {

		public void locationDataUpdate(Location l);
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocationDataUpdate.locationDataUpdate(location);
		// Unregistering after the first fix means the callback gets at most one live update.
		locationManager.removeUpdates(InstantLocationUtil.this);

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

}
