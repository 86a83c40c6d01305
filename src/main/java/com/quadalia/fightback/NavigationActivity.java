/*
 * Builds the shared shell of the logged-in screens: onCreate inflates the drawer layout, fills the
 * left menu from two parallel resource arrays and routes each tap through openMenuItem. Some menu
 * items start a screen directly, while others first run a background request: ProfileTask posts
 * the login user id, saves the reply to a file and parses it, and the donate item hands its
 * request to DonorAsynTask, whose answer comes back through taskCompleted. Both paths report
 * server codes and failures through showRegistartionErrorDialog.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.fightback.FaceBookConnect;
import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.constants.Constants;
import com.quadalia.fightback.pojo.UserDetailParser;
import com.quadalia.fightback.pojo.UserDetailResponse;
import com.quadalia.wsa.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Base of the logged-in screens: a header with the title, the content container layoutContainer
 * and the drawer whose left panel holds the menu.
 */
public class NavigationActivity extends FragmentActivity {

	/**
	 * Set in onCreate and null until then, so a subclass must call super.onCreate before it
	 * touches the header, drawer or left panel.
	 */
	protected TextView mTitle;
	protected DrawerLayout mDrawerLayout;
	protected RelativeLayout leftRL;

	/**
	 * Answers the requests these screens hand to DonorAsynTask and EditProfileAsyncTask.
	 */
	protected OnTaskCompleted taskCompleted = new OnTaskCompleted() {

		// The result arrives as an Object and is cast to String, so a task must pass a String or
		// null; a request id that matches neither constant is ignored.
		@Override
		public void handleResponse(Object o, int what) {
			String response = (String) o;
			if (what == Constants.DONATE_BLOOD_REQUEST_ID) {
				// "0" means the donate request was accepted; any other text is shown as it is, and
				// a null or empty reply shows REQUEST_FAIL instead, since TextUtils.isEmpty covers
				// both.
				if ("0".equals(response)) {
					startActivity(new Intent(NavigationActivity.this, DonateBlood.class));
				} else {
					showRegistartionErrorDialog(TextUtils.isEmpty(response) ? Constants.REQUEST_FAIL : response);
				}
			} else if (what == Constants.PROFILE_UPDATE_REQUEST_ID) {
				// Starts at REQUEST_FAIL, so null and any code outside the listed ones fall
				// through to the generic message; for example "3" maps to INVALID_COUNTRY_CODE and
				// "7" keeps REQUEST_FAIL.
				String msg = Constants.REQUEST_FAIL;
				if ("0".equals(response)) {
					msg = Constants.EDIT_PROFILE_SUCCESS;
				} else if ("1".equals(response)) {
					msg = Constants.PARAMETERS_MISSING;
				} else if ("3".equals(response)) {
					msg = Constants.INVALID_COUNTRY_CODE;
				} else if ("4".equals(response)) {
					msg = Constants.INVALID_MOBILE_NO;
				} else if ("9".equals(response)) {
					msg = Constants.INVALID_ADDRESS;
				} else if ("10".equals(response)) {
					msg = Constants.INVALID_CITY;
				} else if ("11".equals(response)) {
					msg = Constants.BLOOD_DONATE_FREQ;
				}
				// Success and failure both end here in the same dialog, and no screen is started.
				showRegistartionErrorDialog(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drawer_layout);
		mTitle = (TextView) findViewById(R.id.headerText);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.menu_drawer);
		leftRL = (RelativeLayout) findViewById(R.id.leftMenuDrawer);

		// The icons are indexed by the same position as the item strings, so the two arrays must
		// keep the same order and length; the TypedArray stays open because getView reads it for
		// every row, and a position with no icon yields resource id 0.
		final TypedArray icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		String[] items = getResources().getStringArray(R.array.nav_drawer_items);
		ListView menu = (ListView) findViewById(R.id.list_left_slidermenu);
		menu.setAdapter(new ArrayAdapter<String>(this, R.layout.drawer_list_item, R.id.title, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or recycles drawer_list_item and sets the title text, so
				// only the icon is added here.
				View row = super.getView(position, convertView, parent);
				((ImageView) row.findViewById(R.id.icon)).setImageResource(icons.getResourceId(position, 0));
				return row;
			}
		});
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer is closed before the item opens, so it is shut when the user comes
				// back to this screen.
				mDrawerLayout.closeDrawer(leftRL);
				openMenuItem(position);
			}
		});
	}

	/**
	 * Opens what the menu item at this position names, in the order of nav_drawer_items.
	 */
	private void openMenuItem(int position) {
		// Positions follow the order of nav_drawer_items; reordering that array changes which
		// branch each entry reaches, and any position above 7 does nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(this, HomeScreenActivity.class));
			break;
		case 1:
			new ProfileTask().execute();
			break;
		case 2:
			// The choice of contacts is stored per user, under contact_flag plus the logged-in
			// name; it defaults to false, so a user with no stored flag gets ContactList.
			boolean isContactSelected = getSharedPreferences("CONTACT_PREF", MODE_PRIVATE)
					.getBoolean("contact_flag" + UtilityClass.getLoggedInUserName(), false);
			startActivity(new Intent(this, isContactSelected ? SelectedContacts.class : ContactList.class));
			break;
		case 3:
			new DonorAsynTask(this, taskCompleted, Constants.DONATE_BLOOD_REQUEST_ID).execute();
			break;
		case 4:
			startActivity(new Intent(this, SearchBloodActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, SetYourPin.class));
			break;
		case 6:
			UtilityClass.turnGPSOn(this);
			break;
		case 7:
			// Request code 1 asks for a result; FaceBookConnect sets RESULT_OK only when its
			// session is valid.
			startActivityForResult(new Intent(this, FaceBookConnect.class), 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the message in a dialog with an empty title whose Ok button only dismisses it; callers
	 * use it for success messages as well as errors.
	 */
	public void showRegistartionErrorDialog(String message) {
		new AlertDialog.Builder(this).setTitle("").setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Fetches the login user's stored details, keeps them through UtilityClass.setProfileResponse
	 * and opens EditProfile.
	 */
	private class ProfileTask extends AsyncTask<Void, Void, UserDetailResponse> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until the request ends.
			mDialog = ProgressDialog.show(NavigationActivity.this, "Profile", "Wait a moment please", true, false);
		}

		@Override
		protected UserDetailResponse doInBackground(Void... params) {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("userId", UtilityClass.getLoginUserId(NavigationActivity.this)));
			// The reply is written to userDetail.json in the app's private files and parsed from
			// there; FileOutputStream without append overwrites the previous run's file.
			File file = new File(getFilesDir(), "userDetail.json");
			try {
				HttpPost post = new HttpPost(Constants.PROFILE_USER_DETAIL_URL);
				post.setEntity(new UrlEncodedFormEntity(nameValuePair));
				HttpResponse response = new DefaultHttpClient().execute(post);
				InputStream in = response.getEntity().getContent();
				OutputStream out = new FileOutputStream(file);
				// Copies the body in 1024-byte chunks until read returns -1 at the end of the
				// stream; count keeps the last partial chunk exact, so 2500 bytes are written as
				// 1024, 1024 and 452.
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				// The cast relies on parseFile returning a UserDetailResponse for this file.
				return (UserDetailResponse) new UserDetailParser().parseFile(file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(UserDetailResponse response) {
			mDialog.dismiss();
			// Only code "200" counts as success; the response is stored through setProfileResponse
			// before EditProfile starts.
			if (response != null && "200".equals(response.getCode())) {
				UtilityClass.setProfileResponse(response);
				startActivity(new Intent(NavigationActivity.this, EditProfile.class));
			} else {
				// A parsed reply with any other code shows its own description.
				showRegistartionErrorDialog(response == null ? Constants.REQUEST_FAIL : response.getDescription());
			}
		}
	}
}
