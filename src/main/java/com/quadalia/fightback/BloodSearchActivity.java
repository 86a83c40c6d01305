/*
 * Displays the donor search result that BloodDonorActivity left in UtilityClass. The individual
 * responses go into the ListView through BloodSearchAdapter. When that list is null or empty, the
 * list is hidden and the empty-message view is shown instead. The map button opens SeekerLocation
 * and closes this screen, and the bold Roboto face from assets styles the header, the empty
 * message and the button.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritra.fightback.util.UtilityClass;
import com.quadalia.fightback.adapter.BloodSearchAdapter;
import com.quadalia.fightback.pojo.BloodIndividualResponse;
import com.quadalia.fightback.pojo.NeedBloodResponse;
import com.quadalia.wsa.view.R;

import java.util.ArrayList;

public class BloodSearchActivity extends Activity {
	
	ListView listView;
	BloodSearchAdapter donorAdapter;
	
	TextView mNoListFound, mTitle;
	Button mLaunchMap;
	
	NeedBloodResponse responseObj;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blood_donor_list_view);
		
		Typeface face = Typeface.createFromAsset(getAssets(), "roboto_bold.ttf");
		Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		mTitle = (TextView) findViewById(R.id.headerText);
		mTitle.setTypeface(face);

		listView = (ListView) findViewById(R.id.bloodDonorListView);
		
		mNoListFound = (TextView) findViewById(R.id.listEmptyView);
		// Hidden at start; the check at the end of onCreate decides which of the list and the
		// message is visible.
		mNoListFound.setVisibility(View.GONE);
		mNoListFound.setTypeface(face);
		
		mLaunchMap = (Button) findViewById(R.id.launchMap);
		mLaunchMap.setTypeface(face);
		mLaunchMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BloodSearchActivity.this, SeekerLocation.class);
				startActivity(intent);
				
				// Finishing here means Back from SeekerLocation does not return to this list.
				BloodSearchActivity.this.finish();
			}
		});
		

		responseObj = UtilityClass.getNeedBloodResponse();
		ArrayList<BloodIndividualResponse> donorList = responseObj.getIndividualResponse();
		// Null and zero-size lists both take the empty-message branch.
		if(donorList != null && donorList.size() > 0){
			listView.setVisibility(View.VISIBLE);
			mNoListFound.setVisibility(View.GONE);
			donorAdapter = new BloodSearchAdapter(getApplicationContext(), donorList);
			listView.setAdapter(donorAdapter);
		} else {
			listView.setVisibility(View.GONE);
			mNoListFound.setVisibility(View.VISIBLE);
		}
	}
}
