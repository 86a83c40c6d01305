/*
 * Shows the device's contacts that have a phone number in a searchable list, with one checkbox per
 * row, so the user can pick contacts to hand on to SelectedContacts. onCreate starts a
 * CursorLoader. onLoadFinished wraps the loaded cursor in a listBuilder adapter and installs a
 * query provider. Typing in the search field runs ContactFilter, which swaps in a cursor of
 * matching names. The selection is kept in the static lists mSelectedContacts and
 * mTempSelectedContacts, which outlive any one instance of this activity and are seeded from the
 * intent's extras or from the CONTACT_PREF preferences. Each checkbox click adds the contact to
 * both lists or removes it from both, and OK passes mSelectedContacts on only when it holds one to
 * five contacts.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.wsa.view.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ContactList extends NavigationActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Upper limit the OK button enforces: five selected contacts pass, while six show the "only 5"
	 * alert and stay on this screen.
	 */
	private static final int MAX_CONTACT = 5;
	/**
	 * Static, so it keeps its contents across instances of this activity. OK hands this list to
	 * SelectedContacts, and clearRetainedContacts and updateDeletedContact change it from outside.
	 */
	public static ParcelableContactList mSelectedContacts;
	/**
	 * Set to the incoming selection's size, decremented by updateDeletedContact and reset to zero
	 * on back press and by clearRetainedContacts.
	 */
	static int totalSelectedContacts;
	/**
	 * Checkbox state is read from this list: isSelected scans it when a row is bound. It gets the
	 * same adds and removes as mSelectedContacts, but click handlers put a separate Contacts copy
	 * into each list.
	 */
	public static ParcelableContactList mTempSelectedContacts;
	private ListView mContactList;
	private Button mOkButton;
	private Button mBackButton;
	/**
	 * Its length, five, sets how many preference slots readContactFromSharedPref reads.
	 */
	public static final String[] mPhonesNames = { "msisdn_1", "msisdn_2",
			"msisdn_3", "msisdn_4", "msisdn_5" };
	public static final String[] mEmailNames = { "email_1", "email_2",
			"email_3", "email_4", "email_5" };

	public static final String[] mDisplayNames = { "name_1", "name_2",
			"name_3", "name_4", "name_5" };
	/**
	 * Filled by getAllPhoneContacts, then cleared and set to null in onDestroy.
	 */
	public ParcelableContactList mTotalContactList;
	/**
	 * Snapshot of the selection this screen was opened with, passed back by the Back button so
	 * that ticks made here are dropped.
	 */
	private ParcelableContactList mCloneContacts;
	private LayoutInflater mInflator;
	/**
	 * Closed in onDestroy when set; ContactFilter uses a local variable of the same name that does
	 * not touch this field.
	 */
	private Cursor mCursor;
	ContactListAdapter mContactListAdapter;
	/**
	 * One filter instance shared by both adapters' getFilter methods, created on first use.
	 */
	ContactFilter mContactFilterClass;
	ProgressDialog mDialog;
	/**
	 * Static list filled alongside mTotalContactList by getAllPhoneContacts; onDestroy clears it
	 * and sets it to null.
	 */
	public static ParcelableContactList mContactss;
	public ParcelableContactList moneMoreContactList;
	/**
	 * Cursor delivered by the loader; getAllPhoneContacts walks it, then closes it and sets it to
	 * null.
	 */
	private Cursor cursor;
	Typeface face, robotoLight;
	/**
	 * Null until onLoadFinished creates it, and replaced each time the loader delivers a cursor.
	 */
	listBuilder builder;
	EditText mContactFilter;
	SearchView mSearchView;
	/**
	 * Loader id given to initLoader; onCreateLoader does not check it.
	 */
	private static final int URL_LOADER = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Results arrive later in onLoadFinished, which sets the adapter on mContactList, so
		// initializeUI must have assigned that view by then.
		getSupportLoaderManager().initLoader(URL_LOADER, null, this);
		ViewGroup vg = (ViewGroup) findViewById(R.id.layoutContainer);

		View.inflate(this, R.layout.contact_list, vg);
		mTitle.setText("Contact List");
		face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
		robotoLight = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		mTitle.setTypeface(face);

		// The static lists survive earlier instances, so they are created only when still null.
		if (mSelectedContacts == null) {
			mSelectedContacts = new ParcelableContactList();
		}
		if (mTempSelectedContacts == null) {
			mTempSelectedContacts = new ParcelableContactList();
		}
		if (mTotalContactList == null) {
			mTotalContactList = new ParcelableContactList();
		}

		if (mContactss == null) {
			mContactss = new ParcelableContactList();
		}
		SharedPreferences shareContact = getSharedPreferences(
				"CONTACT_PREF", Context.MODE_PRIVATE);
		boolean contact_flag = shareContact.getBoolean("contact_flag", false);

		Bundle bundle = getIntent().getExtras();
		// A selection in the extras wins. Extras without that key give empty lists, and no extras
		// at all means the selection is restored from preferences.
		if (bundle != null) {
			mSelectedContacts = (ParcelableContactList) bundle
					.getParcelable("SELECTED_CONTACTS_MAPPING");

			if (mSelectedContacts != null) {

				totalSelectedContacts = mSelectedContacts.size();

				// Both copies hold the same Contacts references as mSelectedContacts, but they are
				// separate lists, so later adds and removes on one leave the others alone.
				mTempSelectedContacts = new ParcelableContactList();
				for (int i = 0; i < mSelectedContacts.size(); i++) {
					mTempSelectedContacts.add(mSelectedContacts.get(i));
				}

				mCloneContacts = new ParcelableContactList();
				for (int i = 0; i < mSelectedContacts.size(); i++) {
					mCloneContacts.add(mSelectedContacts.get(i));
				}

			} else {
				mSelectedContacts = new ParcelableContactList();
				mTempSelectedContacts = new ParcelableContactList();
			}

		} else {
			// Contacts restored from preferences go into both lists, so they show ticked.
			mSelectedContacts = new ParcelableContactList();
			totalSelectedContacts = 0;
			mTempSelectedContacts = new ParcelableContactList();
			readContactFromSharedPref();

		}

		initializeUI();

	}

	@Override
	protected void onStart()

	{
		super.onStart();
	}

	/**
	 * Reads slot i with the keys SelectedContacts saves under: its arrays' entries plus the logged-in
	 * user name. A slot without a name is skipped, and phone or email may stay null.
	 */
	private void readContactFromSharedPref() {

		SharedPreferences shareContact = getSharedPreferences(
				"CONTACT_PREF", Context.MODE_PRIVATE);
		// Five iterations, one per slot. Keys append the logged-in user name, so each user reads
		// only their own slots.
		for (int i = 0; i < mPhonesNames.length; i++) {

			String name = shareContact.getString(SelectedContacts.mContactName[i] + UtilityClass.getLoggedInUserName(),
					null);
			String phone = shareContact.getString(SelectedContacts.mContactMobileNo[i] + UtilityClass.getLoggedInUserName(),
					null);
			String email = shareContact.getString(SelectedContacts.mContactEmailId[i] + UtilityClass.getLoggedInUserName(),
					null);

			// Here the same Contacts object goes into both lists, whereas a checkbox click builds
			// a separate copy for each.
			if (name != null) {

				Contacts contact = new Contacts();

				contact.setmName(name);
				contact.setmPhoneNo(phone);
				contact.setmEmail(email);
				mSelectedContacts.add(contact);
				mTempSelectedContacts.add(contact);
			}

		}

	}

	private void initializeUI() {
		mContactList = (ListView) findViewById(R.id.contact_list_view);
		mOkButton = (Button) findViewById(R.id.select_contacts_ok);
		mBackButton = (Button) findViewById(R.id.contact_back);
		mContactFilter = (EditText) findViewById(R.id.contactSearchView);

		mOkButton.setTypeface(face);
		mBackButton.setTypeface(face);

		// Each keystroke runs the shared filter on the current text; builder must already exist,
		// so this relies on onLoadFinished having run.
		mContactFilter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				builder.getFilter().filter(s.toString());

				// When the text trims to nothing, the adapter is also told to redraw. A fully
				// erased field reaches runQuery as an empty constraint, which reloads all
				// contacts.
				if (s.toString().trim().length() == 0) {
					builder.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Three outcomes: no selection shows an alert; more than MAX_CONTACT shows the limit
		// alert; otherwise the selection is sent to SelectedContacts under "selected_contact" and
		// this screen finishes.
		mOkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mSelectedContacts.size() == 0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							ContactList.this);
					builder.setCancelable(true);
					builder.setMessage("There are currently no contacts selected. Please select contacts");
					builder.setInverseBackgroundForced(true);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

				} else if (mSelectedContacts.size() > MAX_CONTACT) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ContactList.this);
					builder.setCancelable(true);
					builder.setMessage("Please select only 5 contacts from Contact List.");
					builder.setInverseBackgroundForced(true);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

				}

				else {
					Bundle b = new Bundle();
					b.putParcelable("selected_contact", mSelectedContacts);
					Intent intent = new Intent(ContactList.this,
							SelectedContacts.class);
					// CLEAR_TOP removes activities above an existing SelectedContacts in the task
					// instead of stacking a second one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(b);
					startActivity(intent);
					finish();

				}

			}
		});

		// With nothing selected, Back goes to the home screen; otherwise it returns the
		// launch-time snapshot rather than the edited selection.
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectedContacts.size() == 0) {

					Intent intent = new Intent(ContactList.this,
							HomeScreenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					
				} else {
					Bundle b = new Bundle();
					b.putParcelable("selected_contact", mCloneContacts);
					Intent intent = new Intent(ContactList.this,
							SelectedContacts.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtras(b);
					startActivity(intent);
					finish();
					
				}

			}
		});
	}

	/**
	 * Finishes without passing anything on and drops the working list; onCreate builds a new
	 * mTempSelectedContacts on the next launch.
	 */
	@Override
	public void onBackPressed() {
		finish();

		totalSelectedContacts = 0;
		mTempSelectedContacts = null;

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Holds the views of one contact_list_item row and is stored as that row's tag, so recycled
	 * rows skip findViewById.
	 */
	static class ViewHolder {

		private TextView mNameText;
		private TextView mPhoneNoText;

		private CheckBox mCheckBox;
		private TextView mEmailText;

	}

	/**
	 * List adapter over a ParcelableContactList, with the same checkbox and selection handling as
	 * listBuilder; its getFilter hands back the shared ContactFilter, which works on builder's
	 * cursor.
	 */
	class ContactListAdapter extends BaseAdapter implements Filterable {
		ParcelableContactList mAdapterList;

		public ContactListAdapter(ParcelableContactList contactList) {
			mAdapterList = contactList;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return (mAdapterList != null) ? mAdapterList.size() : 0;
		}

		@Override
		public Contacts getItem(int position) {

			return mAdapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		/**
		 * Null hides the number completely (GONE takes no space). Setting VISIBLE matters because
		 * a recycled row may have been hidden for an earlier contact.
		 */
		private void setPhoneNo(String phone, TextView phoneTextView) {

			if (phone == null) {
				phoneTextView.setVisibility(View.GONE);
			}

			else {
				phoneTextView.setVisibility(View.VISIBLE);

				phoneTextView.setText(phone);
			}

		}

		private	void setEmail(String email, TextView emailTextView) {

			if (email == null) {
				emailTextView.setVisibility(View.GONE);
			}

			else {
				emailTextView.setVisibility(View.VISIBLE);

				emailTextView.setText(email);
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final Contacts contactDetail = getItem(position);
			final ViewHolder holder;

			// A fresh row inflates its layout and looks up its views once; the holder is attached
			// as a tag further down.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater layoutInflater = getLayoutInflater();

				convertView = layoutInflater.inflate(
						R.layout.contact_list_item, null);
				holder.mNameText = (TextView) convertView
						.findViewById(R.id.contact_name);

				holder.mPhoneNoText = (TextView) convertView
						.findViewById(R.id.contact_number);
				holder.mEmailText = (TextView) convertView
						.findViewById(R.id.contact_email);

				holder.mCheckBox = (CheckBox) convertView
						.findViewById(R.id.check);

				holder.mNameText.setText(contactDetail.getmName());
				holder.mCheckBox.setTag(contactDetail
						.getmPhoneNo());

				setPhoneNo(contactDetail
						.getmPhoneNo(), holder.mPhoneNoText);
				setEmail(contactDetail
						.getmEmail(), holder.mEmailText);

			}

			else {

				// A recycled row reuses its holder and first clears the checkbox; the real ticked
				// state is set below from mTempSelectedContacts.
				holder = (ViewHolder) convertView.getTag();
				holder.mNameText.setText(contactDetail.getmName());

				setPhoneNo(contactDetail
						.getmPhoneNo(), holder.mPhoneNoText);
				setEmail(contactDetail
						.getmEmail(), holder.mEmailText);

				holder.mCheckBox.setChecked(false);

			}

			// A new listener is set on every bind so that it captures this position's contact and
			// not the one the recycled row showed before.
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each list gets its own new Contacts built from the row, so the two lists
					// never share an object added here.
					if (((CheckBox) v).isChecked()) {
						Contacts contact = new Contacts();
						contact.setmPhoneNo(contactDetail
								.getmPhoneNo());
						contact.setmEmail(contactDetail
								.getmEmail());
						contact.setmName(contactDetail
								.getmName());

						mTempSelectedContacts.add(contact);

						Contacts contactFav = new Contacts();
						contactFav.setmPhoneNo(contactDetail
								.getmPhoneNo());
						contactFav.setmEmail(contactDetail
								.getmEmail());
						contactFav.setmName(contactDetail
								.getmName());

						mSelectedContacts.add(contactFav);

					}

					else {

						// A contact without a number is found by its email.
						if (contactDetail.getmPhoneNo() != null) {
							remove(contactDetail.getmPhoneNo(), true);
						} else {
							remove(contactDetail.getmEmail(), false);

						}

						// Same key choice for the working list, so a row stays matched on the key
						// that isSelected uses.
						if (contactDetail.getmPhoneNo() != null) {

							removeTemp(contactDetail.getmPhoneNo(), true);
						} else {
							removeTemp(contactDetail.getmEmail(), false);

						}
					}
				}
			});

			// The tick comes from the working list, matched by phone number, or by email when the
			// contact has no number.
			if (contactDetail.getmPhoneNo() != null) {
				holder.mCheckBox.setChecked(isSelected(contactDetail
						.getmPhoneNo(), true));

				convertView.setTag(holder);
			} else {

				holder.mCheckBox.setChecked(isSelected(contactDetail
						.getmEmail(), false));
				convertView.setTag(holder);
			}

			return convertView;

		}

		private boolean isSelected(String search_criteria, boolean isPhone) {
			if (isPhone) {
				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					Contacts contact = itr.next();
					if (search_criteria != null
							&& search_criteria.equalsIgnoreCase(contact
									.getmPhoneNo())) {
						return true;
					}

				}
			} else {
				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					Contacts contact = itr.next();
					if (search_criteria != null
							&& search_criteria.equalsIgnoreCase(contact
									.getmEmail())) {
						return true;
					}

				}

			}

			return false;
		}

		/**
		 * Removes only the first case-insensitive match and stops, so if the same contact was
		 * added twice, one copy remains.
		 */
		private void remove(String phone, boolean isPhone) {

			if (isPhone) {
				Iterator<Contacts> itr = mSelectedContacts.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmPhoneNo();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}
			} else {
				Iterator<Contacts> itr = mSelectedContacts.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmEmail();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}

			}

		}

		/**
		 * Same first-match removal as remove, applied to mTempSelectedContacts.
		 */
		private void removeTemp(String phone, boolean isPhone) {
			if (isPhone) {
				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmPhoneNo();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}
			} else {

				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmEmail();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}

			}

		}

		/**
		 * Only replaces the list; the caller still has to call notifyDataSetChanged for visible
		 * rows to change.
		 */
		public void updateAdapter(ParcelableContactList updatedContactList) {
			mAdapterList = updatedContactList;
		}

		/**
		 * Any message to this handler dismisses mDialog if it is showing. Returning false lets the
		 * Handler's own handleMessage run afterwards.
		 */
		private Handler mListViewDidLoadHanlder = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				return false;
			}
		});

		@Override
		public Filter getFilter() {
			if (mContactFilterClass == null) {
				mContactFilterClass = new ContactFilter();
			}

			return mContactFilterClass;
		}

	}

	/**
	 * A non-empty selection is emptied and set to null, so the next onCreate starts a fresh list.
	 * An empty one is left as it is, and the count is always reset.
	 */
	public static void clearRetainedContacts() {

		if (mSelectedContacts != null) {
			if (mSelectedContacts.size() > 0) {
				mSelectedContacts.clear();
				mSelectedContacts = null;

			}
		}
		totalSelectedContacts = 0;

	}

	/**
	 * Out-of-range positions are ignored: with three contacts, position 3 changes nothing, while
	 * position 1 removes the second contact and lowers the count to two.
	 */
	public static void updateDeletedContact(int position) {

		if (mSelectedContacts != null) {
			if (position < mSelectedContacts.size()) {

				if (mSelectedContacts != null) {
					mSelectedContacts.remove(position);
				}
				totalSelectedContacts--;

			}
		}

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * Releases the cursor and the contact lists. mContactss is static, so clearing it empties the
	 * list for anything else still holding it.
	 */
	@Override
	protected void onDestroy() {

		if (mCursor != null) {
			mCursor.close();

		}

		mTotalContactList.clear();
		mContactss.clear();
		mTotalContactList = null;
		mContactss = null;

		super.onDestroy();
	}

	/**
	 * performFiltering runs on the Filter's worker thread and asks builder's query provider for a
	 * cursor; publishResults runs on the UI thread and hands that cursor to the adapter.
	 */
	public class ContactFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			Cursor mCursor = builder.runQueryOnBackgroundThread(constraint);
			FilterResults result = new FilterResults();

			if (mCursor != null) {
				// Count and cursor are packed into the result; a null cursor becomes zero results
				// and no value.
				result.count = mCursor.getCount();
				result.values = mCursor;
			} else {
				result.count = 0;
				result.values = null;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			Cursor oldCursor = builder.getCursor();
			// A null result or the same cursor is skipped. CursorAdapter.changeCursor closes the
			// cursor it replaces.
			if (results.values != null && results.values != oldCursor) {
				builder.changeCursor((Cursor) results.values);
			}
		}
	}

	/**
	 * CursorAdapter over the contacts cursor. newView inflates a row, and bindView reads the row's
	 * name and id, then makes two more queries for phone and email. The name, phone and email
	 * fields are scratch values overwritten on every bind.
	 */
	class listBuilder extends CursorAdapter {

		String name = null;
		String phoneNum = null;
		String email = null;

		public listBuilder(Context context, Cursor c) {
			super(context, c);
			Log.d("TAG", "CursorAdapter Constr..");

			// newView uses this inflater, so it is fetched once here.
			mInflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Same first-match removal as ContactListAdapter.remove, on mSelectedContacts.
		 */
		private void remove(String phone, boolean isPhone) {

			if (isPhone) {
				Iterator<Contacts> itr = mSelectedContacts.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmPhoneNo();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}
			} else {
				Iterator<Contacts> itr = mSelectedContacts.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmEmail();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}

			}

		}

		/**
		 * Same first-match removal, applied to mTempSelectedContacts.
		 */
		private void removeTemp(String phone, boolean isPhone) {
			if (isPhone) {
				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmPhoneNo();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}
			} else {

				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					String phone1 = itr.next()
							.getmEmail();
					if (phone.equalsIgnoreCase(phone1)) {
						itr.remove();
						break;
					}
				}

			}

		}

		/**
		 * Case-insensitive scan of the working list, matching ContactListAdapter.isSelected.
		 */
		private boolean isSelected(String search_criteria, boolean isPhone) {
			if (isPhone) {
				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					Contacts contact = itr.next();
					if (search_criteria != null
							&& search_criteria.equalsIgnoreCase(contact
									.getmPhoneNo())) {
						return true;
					}

				}
			} else {
				Iterator<Contacts> itr = mTempSelectedContacts
						.iterator();
				while (itr.hasNext()) {
					Contacts contact = itr.next();
					if (search_criteria != null
							&& search_criteria.equalsIgnoreCase(contact
									.getmEmail())) {
						return true;
					}

				}

			}

			return false;
		}

		/**
		 * CursorAdapter moves the cursor to the position and calls newView only when no row is
		 * recycled, then bindView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		public void bindView(View convertView, Context context, Cursor cursor) {
			Log.d("TAG", "CursorAdapter BindView");

			if (cursor != null) {
				Log.d("TAG", "CursorAdapter BindView:Cursor not null");
				name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// The contact _ID is read as a string and parsed, then used for the per-contact
				// phone and email queries.
				int phoneContactID = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID)));

				phoneNum = getPhoneNumber(phoneContactID, cursor);
				email = getEmaiString(phoneContactID);
			}

			Contacts contactDetail = new Contacts();
			contactDetail.setmName(name);
			contactDetail.setmPhoneNo(phoneNum);
			contactDetail.setmEmail(email);
			ViewHolder holder = new ViewHolder();

			holder.mNameText = (TextView) convertView
					.findViewById(R.id.contact_name);

			holder.mPhoneNoText = (TextView) convertView
					.findViewById(R.id.contact_number);

			holder.mEmailText = (TextView) convertView
					.findViewById(R.id.contact_email);

			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.check);

			// The click listener reads this tag, not the scratch fields, which are overwritten
			// each time another row binds.
			holder.mCheckBox.setTag(contactDetail);
			holder.mNameText.setText(name);

			setPhoneNo(phoneNum,
					holder.mPhoneNoText);
			setEmail(email, holder.mEmailText);

			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox check = (CheckBox) v;
					if (check.isChecked()) {
						// A separate copy goes into each list, built from the contact stored in
						// the tag.
						Contacts contactFav1 = new Contacts();
						contactFav1.setmPhoneNo(((Contacts) check
								.getTag())
								.getmPhoneNo());
						contactFav1.setmEmail(((Contacts) check
								.getTag()).getmEmail());
						contactFav1.setmName(((Contacts) check
								.getTag()).getmName());
						mTempSelectedContacts.add(contactFav1);

						Contacts contactFav = new Contacts();
						contactFav.setmPhoneNo(((Contacts) check
								.getTag()).getmPhoneNo());
						contactFav.setmEmail(((Contacts) check
								.getTag()).getmEmail());
						contactFav.setmName(((Contacts) check
								.getTag()).getmName());
						mSelectedContacts.add(contactFav);

					}

					else {

						// Decided by this row's own contact, not by the row bound last; a contact
						// without a number is found by its email.
						if (((Contacts) check.getTag()).getmPhoneNo() != null) {
							remove(((Contacts) check.getTag())
									.getmPhoneNo(), true);
						} else {
							remove(((Contacts) check.getTag())
									.getmEmail(), false);

						}

						if (((Contacts) check.getTag()).getmPhoneNo() != null) {

							removeTemp(((Contacts) check
									.getTag()).getmPhoneNo(), true);
						} else {
							removeTemp(((Contacts) check
									.getTag()).getmEmail(), false);

						}

					}

				}
			});

			// Rows are matched by phone, or by email when the phone query found no number. The
			// ticked state comes from mTempSelectedContacts.
			if (phoneNum != null) {
				holder.mCheckBox.setChecked(isSelected(phoneNum, true));

				convertView.setTag(holder);
			} else {

				holder.mCheckBox.setChecked(isSelected(email, false));
				convertView.setTag(holder);
			}

		}

		/**
		 * The search TextWatcher calls this method; the filter is shared and created on first use.
		 */
		@Override
		public Filter getFilter() {
			if (mContactFilterClass == null) {
				mContactFilterClass = new ContactFilter();
			}

			return mContactFilterClass;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			Log.d("TAG", "CursorAdapter newView");
			return mInflator.inflate(R.layout.contact_list_item,
					null);
		}

		/**
		 * GONE when null; VISIBLE is set again on every other bind because row views are reused.
		 */
		private void setPhoneNo(String phone, TextView phoneTextView) {
			if (phone == null) {
				phoneTextView.setVisibility(View.GONE);
			}

			else {
				phoneTextView.setVisibility(View.VISIBLE);
				phoneTextView.setText(phone);

			}

		}

		private void setEmail(String email, TextView emailTextView) {
			if (email == null) {
				emailTextView.setVisibility(View.GONE);
			}

			else {
				emailTextView.setVisibility(View.VISIBLE);
				emailTextView.setText(email);

			}

		}

	}

	/**
	 * Reads HAS_PHONE_NUMBER from the current cursor row. Only when it is above zero does it query
	 * the phone table for that contact id, taking NUMBER from the first row; the query passes no
	 * sort order, so the provider decides which number comes first. The phone cursor is closed
	 * either way.
	 */
	private String getPhoneNumber(int phoneContactID, Cursor cursor) {
		String phoneNumber = null;
		if (Integer
				.parseInt(cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

			Cursor pCur = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { "" + phoneContactID }, null);
			if ((pCur != null) && pCur.getCount() > 0) {

				pCur.moveToFirst();
				phoneNumber = pCur.getString(pCur
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			}
			if (pCur != null) {
				pCur.close();
			}
		}
		return phoneNumber;
	}

	/**
	 * Loads every column of all contacts whose has_phone_number is 1, sorted by display name
	 * ascending.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loaderID, Bundle args) {

		System.out.println("Inside oncreateLoader");

		return new CursorLoader(this,
				ContactsContract.Contacts.CONTENT_URI, null,
				"has_phone_number=1", null,
				"display_name ASC");
	}

	/**
	 * Each delivered cursor gets a new adapter set on the list, and the adapter is given a query
	 * provider for the search filter.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		System.out.println("Inside onLoadFinished");
		cursor = data;
		String[] columns = new String[] { ContactsContract.Contacts.DISPLAY_NAME };

		builder = new listBuilder(getApplicationContext(), cursor);

		mContactList.setAdapter(builder);
		builder.convertToString(cursor);

		builder.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				// A null or empty constraint repeats the loader's unfiltered query.
				if (constraint == null || constraint.length() == 0) {
					return getContentResolver().query(
							ContactsContract.Contacts.CONTENT_URI, null,
							"has_phone_number=1", null,
							"display_name ASC");
				} else {
					// A non-empty search matches any contact with a phone number whose display name
					// contains the text: "an" matches "Anna" and "Dan".
					return getContentResolver().query(
							ContactsContract.Contacts.CONTENT_URI, null,
							"has_phone_number=1 AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
							new String[] { "%" + constraint + "%" },
							"display_name ASC");
				}

			}
		});

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Walks the loader cursor from its current position to the end. Contacts are skipped when
	 * their phone number was already seen, and a null number counts once: a second contact with no
	 * number is dropped. Afterwards the cursor is closed and the field set to null, so a second
	 * call has no cursor to walk. The result is the accumulated mTotalContactList, not the local
	 * list.
	 */
	public ParcelableContactList getAllPhoneContacts() {
		Log.d("START", "Getting all Contacts");

		ParcelableContactList contactsList = new ParcelableContactList();

		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };

		Uri contacts = ContactsContract.Contacts.CONTENT_URI;

		Set<String> phonenumbersList = new HashSet<String>();

		while (!cursor.isAfterLast()) {

			int phoneContactID = Integer.parseInt(cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID)));

			String contactName = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String phone = getPhoneNumber(phoneContactID, cursor);
			String emailID = getEmaiString(phoneContactID);

			Contacts phoneContactInfo = new Contacts();
			phoneContactInfo.setmEmail(emailID);
			phoneContactInfo.setmName(contactName);
			phoneContactInfo.setmPhoneNo(phone);

			if (phoneContactInfo != null
					&& !phonenumbersList
							.contains(phone)) {
				mTotalContactList.add(phoneContactInfo);
				mContactss.add(phoneContactInfo);
				phonenumbersList.add(phone);
			}

			cursor.moveToNext();
		}

		cursor.close();
		cursor = null;

		Log.d("END", "Got all Contacts");
		return mTotalContactList;
	}

	/**
	 * Returns the DATA column of the first email row for the contact id, or null when there is
	 * none; the email cursor is closed either way.
	 */
	private String getEmaiString(int phoneContactID) {
		String emailAddress = null;
		Cursor emails = getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { "" + phoneContactID }, null);

		if ((emails != null) && emails.getCount() > 0) {
			emails.moveToFirst();
			emailAddress = emails
					.getString(emails
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			System.out.println("email address: " + emailAddress);
		}
		if (emails != null) {
			emails.close();
		}

		return emailAddress;
	}

}
