/*
 * Tests the need-blood flow: finding donors around the user's GPS position, showing them on a map
 * and in a list, and reaching a donor by phone or SMS. Setup registers a donor, places that donor
 * 0.0004 degrees north of a fresh latitude through the searchBlood service, and registers a seeker
 * with the same group, A-, in the same city. Tests give the device a fix with giveLocation before
 * logging in, so the search starts from that point. A new latitude per test keeps other tests'
 * donors out of the area being searched.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NeedBloodTest {

	private String seeker;
	private double lat;

	@Before
	public void donorNearby() throws Exception {
		startServer();
		lat = newLatitude();
		String donor = newEmail();
		register("Farhan Ali", donor, "9822222222", "secret1", "A-", "4M", "Indore");
		// This call sets the donor's position; the map test later expects a marker at exactly lat
		// + 0.0004 and longitude 75.86.
		post("https://www.service-host.example/service/searchBlood.php", "userId", serverUserId(donor, "secret1"),
				"searchBloodRequestType", "0", "latitude", String.valueOf(lat + 0.0004), "longitude", "75.8600");
		seeker = newEmail();
		register("Neha Jain", seeker, "9833333333", "secret1", "A-", "0", "Indore");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void needBloodShowsNearbyDonorsOnTheMap() {
		// The seeker stands at the fresh latitude and 75.8577, about 0.0023 degrees west of the
		// donor.
		giveLocation(lat, 75.8577);
		HomeScreenActivity home = home(seeker);
		home.findViewById(R.id.needBloodView).performClick();
		assertEquals(SeekerLocation.class.getName(), nextStarted(home).getComponent().getClassName());

		SeekerLocation map = Robolectric.buildActivity(SeekerLocation.class).setup().get();
		assertEquals("Blood Donors", text(map.getWindow().getDecorView(), R.id.headerText));
		GoogleMap google = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The marker appears once the search result arrives, so the test waits for exactly one.
		waitFor(() -> google.getMarkers().size() == 1);
		// The camera centres on the seeker's latitude, and both circles are centred on the
		// seeker's longitude, not the donor's.
		assertEquals(lat, google.getCameraPosition().target.latitude, 1e-9);
		assertEquals(2, google.getCircles().size());
		for (Circle circle : google.getCircles()) {
			assertEquals(75.8577, circle.getCenter().longitude, 1e-9);
		}
		Marker marker = google.getMarkers().get(0);
		assertEquals(lat + 0.0004, marker.getPosition().latitude, 1e-9);
		assertEquals(75.86, marker.getPosition().longitude, 1e-9);

		google.click(marker);
		AlertDialog info = latestDialog();
		assertEquals("Farhan Ali", text(info.getWindow().getDecorView(), R.id.tvName));
		assertEquals("9822222222", text(info.getWindow().getDecorView(), R.id.tvMobileNumber));
		assertEquals("A-", text(info.getWindow().getDecorView(), R.id.tvBloodGroup));
		assertEquals("Indore", text(info.getWindow().getDecorView(), R.id.tvCity));
		// Two decimals in km; the two points are 0.0004 degrees of latitude and 0.0023 of
		// longitude apart, well under a kilometre, so the text starts with 0.
		assertTrue(text(info.getWindow().getDecorView(), R.id.tvDistance).matches("0\\.\\d\\d km"));
		info.findViewById(R.id.btnOK).performClick();
		assertFalse(info.isShowing());
	}

	@Test
	public void noDonorNearbyIsSaid() throws Exception {
		String alone = newEmail();
		// A user with AB- in Kohima at a fresh latitude has no donor nearby, so the no-donor
		// dialog shows and the list screen shows its empty view instead of the list.
		register("Omar Khan", alone, "9844444444", "secret1", "AB-", "0", "Kohima");
		giveLocation(newLatitude(), 94.11);
		HomeScreenActivity home = home(alone);
		home.findViewById(R.id.needBloodView).performClick();
		assertEquals("Currently no donor is available for this requirement.", message(latestDialog()));

		BloodSearchActivity list = Robolectric.buildActivity(BloodSearchActivity.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.listEmptyView).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.bloodDonorListView).getVisibility());
	}

	@Test
	public void donorListCallsAndTextsTheDonor() {
		giveLocation(lat, 75.8577);
		HomeScreenActivity home = home(seeker);
		home.findViewById(R.id.needBloodView).performClick();
		nextStarted(home);
		SeekerLocation map = Robolectric.buildActivity(SeekerLocation.class).setup().get();
		map.findViewById(R.id.viewList).performClick();
		assertEquals(BloodSearchActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		BloodSearchActivity list = Robolectric.buildActivity(BloodSearchActivity.class).setup().get();
		ListView donors = (ListView) list.findViewById(R.id.bloodDonorListView);
		assertEquals(1, donors.getAdapter().getCount());
		View row = donors.getAdapter().getView(0, null, donors);
		assertEquals("Farhan Ali", text(row, R.id.donorName));
		assertEquals("Indore", text(row, R.id.addressValue));
		row.findViewById(R.id.callButton).performClick();
		// The dial and SMS intents are read from the application shadow, not the activity's,
		// because that is where they are recorded.
		Intent dial = shadowOf(list.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9822222222", dial.getDataString());
		row.findViewById(R.id.smsButton).performClick();
		Intent sms = shadowOf(list.getApplication()).getNextStartedActivity();
		// The SMS intent carries the number in the address extra and sets the MMS-SMS type instead
		// of a data URI.
		assertEquals("9822222222", sms.getStringExtra("address"));
		assertEquals("vnd.android-dir/mms-sms", sms.getType());

		list.findViewById(R.id.launchMap).performClick();
		assertEquals(SeekerLocation.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchWithoutServiceOrLocationSaysWhatItCan() {
		giveLocation(lat, 75.8577);
		HomeScreenActivity home = home(seeker);
		home.findViewById(R.id.needBloodView).performClick();
		assertEquals(SeekerLocation.class.getName(), nextStarted(home).getComponent().getClassName());
		whileUnreachable(() -> {
			home.findViewById(R.id.needBloodView).performClick();
			// The wording differs from the search screen's failure message, which adds "is"; no
			// screen is started during the outage.
			assertEquals("Request not successful. Please try again later.", message(latestDialog()));
		});
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// With location switched off, the search still opens the map and finds the single donor.
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		home.findViewById(R.id.needBloodView).performClick();
		assertEquals(SeekerLocation.class.getName(), nextStarted(home).getComponent().getClassName());
		SeekerLocation map = Robolectric.buildActivity(SeekerLocation.class).setup().get();
		GoogleMap google = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		waitFor(() -> google.getMarkers().size() == 1);
	}

	@Test
	public void donorsByGroupAndCityGetMarkersOnlyWhereTheyAre() throws Exception {
		// A city name built from the clock in base 36 with its digits removed, so that no other
		// test's donors share it.
		String city = "Dewas " + Long.toString(System.nanoTime(), 36).replaceAll("[0-9]", "");
		// Ritu Sen is never given a position, unlike Farhan, so the search finds two donors but
		// the map should place only one marker.
		register("Ritu Sen", newEmail(), "9811111112", "secret1", "A-", "1Y", city);
		giveLocation(lat, 75.8577);
		home(seeker);
		SearchBloodActivity search = Robolectric.buildActivity(SearchBloodActivity.class).setup().get();
		pick(search, R.id.bloodGrp, 4);
		type(search, R.id.address, "MG Road");
		type(search, R.id.city, city);
		search.findViewById(R.id.submit).performClick();
		assertEquals(SeekerLocation.class.getName(), nextStarted(search).getComponent().getClassName());
		assertEquals(2, UtilityClass.getNeedBloodResponse().getIndividualResponse().size());

		ActivityController<SeekerLocation> screen = Robolectric.buildActivity(SeekerLocation.class).setup();
		GoogleMap google = ((MapFragment) screen.get().getFragmentManager().findFragmentById(R.id.map)).getMap();
		waitFor(() -> !google.getMarkers().isEmpty());
		// An extra idle after the first marker lets any later markers land, so a second one would
		// be counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, google.getMarkers().size());
		assertEquals(lat + 0.0004, google.getMarkers().get(0).getPosition().latitude, 1e-9);

		LocationManager location = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
		// The map screen is expected to listen for location updates while alive and to stop
		// listening once it is destroyed.
		assertTrue(shadowOf(location).getLocationUpdateListeners().contains(screen.get()));
		screen.get().findViewById(R.id.viewList).performClick();
		screen.pause().stop().destroy();
		assertFalse(shadowOf(location).getLocationUpdateListeners().contains(screen.get()));
	}

	@Test
	public void bloodDonorScreenSearchesAndOpensTheList() {
		giveLocation(lat, 75.8577);
		HomeScreenActivity home = home(seeker);
		home.findViewById(R.id.needBloodView).performClick();
		nextStarted(home);
		BloodDonorActivity donorScreen = Robolectric.buildActivity(BloodDonorActivity.class).setup().get();
		// BloodDonorActivity is expected to run the search by itself and open the list, with one
		// donor found.
		assertEquals(BloodSearchActivity.class.getName(), nextStarted(donorScreen).getComponent().getClassName());
		assertTrue(com.lorritra.fightback.util.UtilityClass.getNeedBloodResponse().getIndividualResponse().size() == 1);
	}
}
