/*
 * Drives the emergency-contact screens end to end: each test logs in as a freshly registered user,
 * opens the contact picker from the home screen, and works through searching, ticking, reviewing,
 * deleting and saving contacts. Contacts come from the PhoneContacts provider registered for the
 * com.android.contacts authority and seeded through the content resolver, so the app reads them as
 * it would on a device. Saves are checked on the server side through desk(), which reads back what
 * the logged-in user's save stored. phoneWithContacts must run first, since it starts the server,
 * registers the provider and creates the user that the helpers log in as.
 */
package com.quadalia.fightback;

import static com.quadalia.fightback.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.PhoneContacts;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Contacts are inserted under this URI, and addContact takes the new contact's id from the
	 * last path segment of the URI that insert returns.
	 */
	private static final Uri CONTACTS = Uri.parse("content://com.android.contacts/contacts");
	private String email;

	/**
	 * Inserts the contact, then one data row for each non-null phone or email, linked by
	 * contact_id with the value in data1; passing null skips that kind, which is how Janet gets no
	 * phone and Dan gets no email.
	 */
	private static void addContact(String name, String phone, String mail) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(CONTACTS, contact);
		// Expects the provider to answer with a URI ending in a numeric id; a null URI or a
		// non-numeric segment would throw here and fail the setup.
		long id = Long.parseLong(uri.getLastPathSegment());
		String[][] data = { { "data/phones", phone }, { "data/emails", mail } };
		for (String[] d : data) {
			if (d[1] != null) {
				ContentValues row = new ContentValues();
				row.put("contact_id", id);
				row.put("data1", d[1]);
				RuntimeEnvironment.getApplication().getContentResolver()
						.insert(Uri.parse("content://com.android.contacts/" + d[0]), row);
			}
		}
	}

	@Before
	public void phoneWithContacts() throws Exception {
		startServer();
		// The provider has to be registered before any contact is added, because addContact
		// inserts through the resolver under this authority.
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		// Seven contacts, one of them without a phone; the tests expect six rows in name order, so
		// Janet is left out: Anna, Carl, Dan, Eve, Gus, Ivy at positions 0 to 5.
		addContact("Dan Brown", "+91 98765 00002", null);
		addContact("Anna Bell", "9876500001", "anna@example.org");
		addContact("Janet No Phone", null, "janet@example.org");
		addContact("Carl Łazarz", "9876500003", null);
		addContact("Eve Fox", "9876500004", null);
		addContact("Gus Hale", "9876500005", null);
		addContact("Ivy King", "9876500006", null);
		email = newEmail();
		// Registration goes straight to the server over HTTP rather than through the registration
		// screen, and secret1 is the password home() logs in with.
		register("Lata Menon", email, "9855555555", "secret1", "B-", "0", "Mysore");
	}

	/**
	 * Runs the main looper until the adapter is set and holds exactly count rows; a null adapter
	 * simply keeps the wait going until the timeout.
	 */
	private static ListView loadedList(ContactList screen, int count) {
		ListView list = (ListView) screen.findViewById(R.id.contact_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds a new row view for the position with no recycled view, so clicks on it act on that
	 * position's contact whatever is laid out on screen.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks each row's checkbox; a position given a second time toggles it back off, which the
	 * selection-limit test relies on.
	 */
	private static void tick(ListView list, int... positions) {
		for (int position : positions) {
			row(list, position).findViewById(R.id.check).performClick();
		}
	}

	/**
	 * Logs in, taps the add-contact tile and checks that ContactList is what it asks for, then
	 * builds that screen itself because Robolectric only records the started intent.
	 */
	private ContactList contactListFromHome() {
		// Must run before home() so the login and contact screens all see the raised target SDK.
		onAndroid7();
		HomeScreenActivity home = home(email);
		home.findViewById(R.id.addContactView).performClick();
		assertEquals(ContactList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		return Robolectric.buildActivity(ContactList.class).setup().get();
	}

	@Test
	public void pickContactsSearchAndSelectionLimits() {
		ContactList screen = contactListFromHome();
		ListView list = loadedList(screen, 6);
		View anna = row(list, 0);
		assertEquals("Anna Bell", text(anna, R.id.contact_name));
		assertEquals("9876500001", text(anna, R.id.contact_number));
		assertEquals("anna@example.org", text(anna, R.id.contact_email));

		// Searching for "an" matches Anna Bell and Dan Brown; Janet also contains it but has no
		// phone, so two rows remain, with Dan at position 1.
		type(screen, R.id.contactSearchView, "an");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Dan Brown", text(row(list, 1), R.id.contact_name));
		type(screen, R.id.contactSearchView, "");
		waitFor(() -> list.getAdapter().getCount() == 6);

		// With nothing ticked, confirming shows the empty-selection message instead of moving on.
		screen.findViewById(R.id.select_contacts_ok).performClick();
		assertEquals("There are currently no contacts selected. Please select contacts", message(latestDialog()));
		// Ticking all six goes over the limit of five; ticking position 5 again unticks Ivy King,
		// so five remain and SelectedContacts is started with them.
		tick(list, 0, 1, 2, 3, 4, 5);
		screen.findViewById(R.id.select_contacts_ok).performClick();
		assertEquals("Please select only 5 contacts from Contact List.", message(latestDialog()));
		tick(list, 5);
		screen.findViewById(R.id.select_contacts_ok).performClick();
		Intent selected = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectedContacts.class.getName(), selected.getComponent().getClassName());
		// The picks keep list order, so Anna Bell, the first row, comes first.
		ParcelableContactList picks = selected.getExtras().getParcelable("selected_contact");
		assertEquals(5, picks.size());
		assertEquals("Anna Bell", picks.get(0).getmName());
	}

	@Test
	public void backWithNothingSelectedGoesHome() {
		ContactList screen = contactListFromHome();
		loadedList(screen, 6);
		// With nothing selected, back is expected to return to the home screen.
		screen.findViewById(R.id.contact_back).performClick();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Ticks the positions in the order given, confirms, and builds SelectedContacts from the
	 * intent the picker started.
	 */
	private SelectedContacts selectedFromPicks(int... positions) {
		ContactList screen = contactListFromHome();
		tick(loadedList(screen, 6), positions);
		screen.findViewById(R.id.select_contacts_ok).performClick();
		// A device parcels the extras on their way, so the picks arrive as a copy.
		Parcel parcel = Parcel.obtain();
		shadowOf(screen).getNextStartedActivity().writeToParcel(parcel, 0);
		// The parcel is rewound after writing so createFromParcel reads from the start of what was
		// written.
		parcel.setDataPosition(0);
		return Robolectric.buildActivity(SelectedContacts.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
	}

	/**
	 * Reads the row through the list's laid-out children, so the position has to be a row that is
	 * currently on screen.
	 */
	private static void typeEmail(ListView list, int position, String address) {
		((EditText) list.getChildAt(position).findViewById(R.id.selected_email)).setText(address);
	}

	@Test
	public void reviewDeleteAndSaveContacts() {
		// Ticking positions 2 then 1 yields Dan Brown then Carl Łazarz, which is the order the
		// selected list shows.
		SelectedContacts screen = selectedFromPicks(2, 1);
		ListView list = (ListView) screen.findViewById(R.id.selected_contact_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Dan Brown", text(list.getChildAt(0), R.id.selected_name));

		typeEmail(list, 0, "dan@example");
		// Back is also the save action, so an email without a top-level part such as dan@example
		// stops it with the validation dialog.
		screen.findViewById(R.id.back).performClick();
		assertEquals("Please enter valid Email Id.", message(latestDialog()));
		// A scrolled list hands a row's view to another position: binding it changes no contact,
		// and typing in it edits the contact it now shows.
		ListAdapter rows = list.getAdapter();
		((EditText) rows.getView(1, list.getChildAt(0), list).findViewById(R.id.selected_email)).setText("carl@example.org");
		assertEquals("dan@example", text(rows.getView(0, list.getChildAt(0), list), R.id.selected_email));

		list.getChildAt(0).findViewById(R.id.delete_contact_layout).performClick();
		AlertDialog ask = latestDialog();
		assertEquals("Do you want to delete contact?", message(ask));
		press(ask, AlertDialog.BUTTON_POSITIVE);
		// The extra idle lets the list lay out again after the delete, so its first child is now
		// Carl's row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Carl Łazarz", text(list.getChildAt(0), R.id.selected_name));
		// Deleting the only remaining contact is refused with a message rather than a
		// confirmation.
		list.getChildAt(0).findViewById(R.id.delete_contact_layout).performClick();
		assertEquals("There should be atleast one contact in Contact List", message(latestDialog()));

		// This save now succeeds and stores Carl as kin 1, with the email typed through the
		// recycled view, as the desk read-back shows.
		screen.findViewById(R.id.back).performClick();
		waitFor(() -> "Contacts saved successfully.".equals(message(latestDialog())));
		String desk = desk();
		assertTrue(desk, desk.contains("\"KinName1\":\"Carl Łazarz\""));
		assertTrue(desk, desk.contains("\"KinMobileNumber1\":\"9876500003\""));
		assertTrue(desk, desk.contains("\"KinEmailID1\":\"carl@example.org\""));

		// The options button reopens ContactList; built from that intent it shows Carl at position
		// 1 ticked and Dan at position 2, who was deleted, unticked.
		screen.findViewById(R.id.options).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(ContactList.class.getName(), back.getComponent().getClassName());
		ContactList again = Robolectric.buildActivity(ContactList.class, back).setup().get();
		ListView picks = loadedList(again, 6);
		assertTrue(((CheckBox) row(picks, 1).findViewById(R.id.check)).isChecked());
		assertFalse(((CheckBox) row(picks, 2).findViewById(R.id.check)).isChecked());
	}

	@Test
	public void savedContactsComeBack() {
		// Saves Anna alone, then leaves the screen; the rest of the test expects both the login
		// and the saved contacts to carry over.
		SelectedContacts screen = selectedFromPicks(0);
		screen.findViewById(R.id.back).performClick();
		waitFor(() -> "Contacts saved successfully.".equals(message(latestDialog())));
		screen.onBackPressed();

		// Built without a login intent, yet add-contact now opens SelectedContacts instead of
		// ContactList because contacts were saved.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.findViewById(R.id.addContactView).performClick();
		assertEquals(SelectedContacts.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		SelectedContacts saved = Robolectric.buildActivity(SelectedContacts.class).setup().get();
		ListView list = (ListView) saved.findViewById(R.id.selected_contact_list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Anna Bell", text(list.getChildAt(0), R.id.selected_name));
		typeEmail(list, 0, "bell@example.org");
		// Remembers the current dialog so the wait below passes only on a new success dialog, not
		// on the one left from the first save.
		AlertDialog before = latestDialog();
		saved.findViewById(R.id.back).performClick();
		waitFor(() -> latestDialog() != before && "Contacts saved successfully.".equals(message(latestDialog())));
		String desk = desk();
		assertTrue(desk, desk.contains("\"KinEmailID1\":\"bell@example.org\""));

		// A ContactList built with no intent still has Anna ticked, so the selection comes from
		// the earlier save and not from an intent.
		ContactList fresh = Robolectric.buildActivity(ContactList.class).setup().get();
		assertTrue(((CheckBox) row(loadedList(fresh, 6), 0).findViewById(R.id.check)).isChecked());
	}
}
