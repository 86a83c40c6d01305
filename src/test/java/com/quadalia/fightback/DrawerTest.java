/*
 * Exercises the home screen's side menu and the screens it opens: profile viewing and editing,
 * donating, searching for blood and setting a PIN. Setup registers a fresh user, and most tests
 * then log in through home(). openMenuItem clicks a menu row and waits for the activity it starts,
 * after which the test builds that screen itself and drives its views. Server results are read
 * back through UtilityClass getters, and refusals are checked through toasts or dialogs.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.fightback.FaceBookConnect;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private String email;

	@Before
	public void loggedIn() throws Exception {
		startServer();
		email = newEmail();
		register("Meera Iyer", email, "0987654321", "secret1", "B+", "6M", "Nagpur");
	}

	/**
	 * Clicks the row at this position and waits for a started activity; a row that starts nothing
	 * would time out the wait, so callers skip such rows.
	 */
	private static Intent openMenuItem(NavigationActivity screen, int position) {
		ListView menu = (ListView) screen.findViewById(R.id.list_left_slidermenu);
		menu.performItemClick(null, position, position);
		return nextStarted(screen);
	}

	@Test
	public void menuListsItsItemsAndOpensEach() {
		HomeScreenActivity home = home(email);
		home.findViewById(R.id.settingView).performClick();
		ListView menu = (ListView) home.findViewById(R.id.list_left_slidermenu);
		// Eight rows are expected, each with this label and a non-null icon.
		String[] labels = { "Home", "Profile", "Contacts", "Donate Blood", "Search Blood", "Set Your PIN", "GPS Settings", "Facebook" };
		assertEquals(labels.length, menu.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertTrue(((ImageView) row.findViewById(R.id.icon)).getDrawable() != null);
		}
		// A null entry is not opened here: Profile and Donate Blood have tests of their own, and
		// GPS Settings is checked below with GPS switched off.
		Class<?>[] opened = { HomeScreenActivity.class, null, ContactList.class, null, SearchBloodActivity.class, SetYourPin.class,
				null, FaceBookConnect.class };
		for (int i = 0; i < opened.length; i++) {
			if (opened[i] != null) {
				assertEquals(opened[i].getName(), openMenuItem(home, i).getComponent().getClassName());
			}
		}
		LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// With the GPS provider off, the GPS Settings row is expected to open the system
		// location-source settings.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, openMenuItem(home, 6).getAction());
	}

	@Test
	public void profileIsFetchedEditedAndFetchedAgain() {
		HomeScreenActivity home = home(email);
		assertEquals(EditProfile.class.getName(), openMenuItem(home, 1).getComponent().getClassName());
		EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
		// Registered values come back reformatted: mobile 0987654321 shows as 987654321, B+ as
		// B+ve, and frequency 6M as Once/6 months.
		String[][] fields = { { "Meera Iyer" }, { "91" }, { "987654321" }, { "Nagpur" }, { "B+ve" }, { "1 Main Road" }, { "Once/6 months" } };
		int[] ids = { R.id.user_name, R.id.country_code, R.id.mobile_no, R.id.city_name, R.id.bloodGroup, R.id.address, R.id.donateFrequency };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(fields[i][0], ((EditText) edit.findViewById(ids[i])).getText().toString());
		}
		// The email appears as a hint rather than as text, so it is read with getHint.
		assertEquals(email, ((EditText) edit.findViewById(R.id.email_id)).getHint().toString());

		// An empty name and then an empty address are each refused with a toast, one check per
		// submit.
		type(edit, R.id.user_name, "");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("Please enter the user name.", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.user_name, "Meera Nair");
		type(edit, R.id.address, "");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("Please enter the address.", ShadowToast.getTextOfLatestToast());

		// A non-ASCII address checks that the text survives the round trip to the server and back.
		type(edit, R.id.address, "4 Hill Road, Łódź");
		edit.findViewById(R.id.submit).performClick();
		assertEquals("Your profile has been updated successfully.", message(latestDialog()));

		// Opening Profile again from the edit screen refetches it, so the stored profile response
		// then holds the new name and address.
		openMenuItem(edit, 1);
		assertEquals("Meera Nair", UtilityClass.getProfileResponse().getIndividualResponse().get(0).getUserName());
		assertEquals("4 Hill Road, Łódź", UtilityClass.getProfileResponse().getIndividualResponse().get(0).getAddress());
	}

	@Test
	public void profileWithoutBloodGroupAsksForOne() throws Exception {
		String noGroup = newEmail();
		// Registered with an empty blood group, so the profile shows an empty field with its hint,
		// and submitting is refused with the app's own string resource.
		register("Ravi Rao", noGroup, "0987654322", "secret1", "", "0", "Nagpur");
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, login(noGroup, "secret1")).setup().get();
		openMenuItem(home, 1);
		EditProfile edit = Robolectric.buildActivity(EditProfile.class).setup().get();
		EditText group = (EditText) edit.findViewById(R.id.bloodGroup);
		assertEquals("", group.getText().toString());
		assertEquals("Select Blood Group", group.getHint().toString());
		edit.findViewById(R.id.submit).performClick();
		assertEquals(edit.getString(R.string.please_enter_blood_grp), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void donateBloodOpensThanksOrShowsTheRefusal() {
		HomeScreenActivity home = home(email);
		assertEquals(DonateBlood.class.getName(), openMenuItem(home, 3).getComponent().getClassName());
		DonateBlood thanks = Robolectric.buildActivity(DonateBlood.class).setup().get();
		thanks.findViewById(R.id.ok).performClick();
		assertTrue(thanks.isFinishing());

		// Changing the stored login id makes the same menu row show the invalid-user dialog
		// instead of opening the thanks screen.
		UtilityClass.setLoginUserId(home, "999999");
		((ListView) home.findViewById(R.id.list_left_slidermenu)).performItemClick(null, 3, 3);
		assertEquals("Invalid User. Please try again.", message(latestDialog()));
	}

	@Test
	public void searchBloodFindsDonorsByGroupAndCity() throws Exception {
		register("Kiran Das", newEmail(), "9811111111", "secret1", "AB-", "1Y", "Nashik");
		home(email);
		SearchBloodActivity search = Robolectric.buildActivity(SearchBloodActivity.class).setup().get();
		// The checks fire in order, one per submit: blood group, then address, then city, each
		// with its own toast.
		search.findViewById(R.id.submit).performClick();
		assertEquals("Please select atleast one blood group.", ShadowToast.getTextOfLatestToast());
		pick(search, R.id.bloodGrp, 8);
		search.findViewById(R.id.submit).performClick();
		assertEquals("Please enter Address.", ShadowToast.getTextOfLatestToast());
		type(search, R.id.address, "MG Road");
		search.findViewById(R.id.submit).performClick();
		assertEquals("Please enter city.", ShadowToast.getTextOfLatestToast());

		type(search, R.id.city, "Nashik");
		search.findViewById(R.id.submit).performClick();
		// A search in Nashik opens the map screen, and the stored result lists Kiran Das first; a
		// search in Shillong is expected to show the no-donor dialog.
		assertEquals(SeekerLocation.class.getName(), nextStarted(search).getComponent().getClassName());
		assertEquals("Kiran Das", UtilityClass.getNeedBloodResponse().getIndividualResponse().get(0).getName());

		type(search, R.id.city, "Shillong");
		search.findViewById(R.id.submit).performClick();
		assertEquals("Currently no donor is available for this requirement.", message(latestDialog()));

		type(search, R.id.city, "Nashik");
		// While the server gives no answer, submitting shows the failure dialog, and no screen is
		// started afterwards.
		whileUnreachable(() -> {
			search.findViewById(R.id.submit).performClick();
			waitFor(() -> "Request is not successful. Please try again later.".equals(message(latestDialog())));
		});
		assertEquals(null, shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void setYourPinSavesOrRefusesThePin() {
		home(email);
		SetYourPin pin = Robolectric.buildActivity(SetYourPin.class).setup().get();
		// An empty PIN and a two-digit PIN are refused; 4321 is accepted and stored under
		// SAVE_PIN.
		pin.findViewById(R.id.savePin).performClick();
		assertEquals("Please enter the PIN.", ShadowToast.getTextOfLatestToast());
		type(pin, R.id.enterPin, "12");
		pin.findViewById(R.id.savePin).performClick();
		assertEquals("PIN should have at least 4 digits.", ShadowToast.getTextOfLatestToast());

		type(pin, R.id.enterPin, "4321");
		pin.findViewById(R.id.savePin).performClick();
		assertEquals("Pin has been saved successfully.", message(latestDialog()));
		assertEquals("4321", UtilityClass.getSharedPreference(pin, "SAVE_PIN"));
	}
}
