/*
 * Builds rows for a blood donor list from the blood_donor_item_view layout and handles each row's
 * call and SMS buttons itself. Items live in the ArrayAdapter backing store, but getView never
 * reads them: each call inflates a fresh row and applies the roboto_light font to every label,
 * value and button. The adapter is the click listener for both buttons in every row, so onClick
 * tells the buttons apart by view id. The call button opens the dialer with a fixed number, and
 * the SMS button sends through SmsManager using the contactNo and message fields.
 */
package com.quadalia.fightback.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

/**
 * Uses the raw ArrayAdapter type, so items are untyped Objects, and count, item and id all come
 * from the superclass.
 */
public class BloodDonorAdapter extends ArrayAdapter implements View.OnClickListener{

    LayoutInflater mLayoutInflater;
    Context context;
    RelativeLayout mRelativeLayout;
    /**
     * These view references are fields rather than locals, so each getView call overwrites them,
     * and only the most recently inflated row's views stay referenced.
     */
    TextView mDonorName, mMobileText, mMobileValue, mEmailText, mEmailValue,
    mAgeText, mAgeValue, mSexText, mSexValue, mAddressText, mAddressValue;

    Button mCallButton, mSmsButton;

    /**
     * Destination and body that onClick passes to SmsManager when an SMS button is pressed.
     */
    String contactNo;
    String message;

    /**
     * Loaded from assets once in the constructor and shared by every row, instead of being read
     * per row.
     */
    Typeface mTypeFace;

    public BloodDonorAdapter (Context context, int itemLayoutResourceId){
        super(context, itemLayoutResourceId);
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTypeFace = Typeface.createFromAsset(context.getAssets(),"roboto_light.ttf");
    }

    /**
     * The three overrides only delegate, so the count and items reflect whatever was added through
     * ArrayAdapter's add methods.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates with a null parent on every call and ignores convertView, so no row view is
        // recycled.
        mRelativeLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.blood_donor_item_view, null);
        mDonorName = (TextView) mRelativeLayout.findViewById(R.id.donorName);

        mEmailText = (TextView) mRelativeLayout.findViewById(R.id.emailText);
        mEmailValue = (TextView) mRelativeLayout.findViewById(R.id.emailValue);

        mAgeText = (TextView) mRelativeLayout.findViewById(R.id.ageText);
        mAgeValue = (TextView) mRelativeLayout.findViewById(R.id.ageValue);

        mSexText = (TextView) mRelativeLayout.findViewById(R.id.sexText);
        mSexValue = (TextView) mRelativeLayout.findViewById(R.id.sexValue);

        mAddressText = (TextView) mRelativeLayout.findViewById(R.id.addressText);
        mAddressValue = (TextView) mRelativeLayout.findViewById(R.id.addressValue);

        mCallButton = (Button) mRelativeLayout.findViewById(R.id.callButton);
        mSmsButton = (Button) mRelativeLayout.findViewById(R.id.smsButton);
        // Both buttons share this adapter as their listener, so onClick cannot tell which row was
        // pressed.
        mCallButton.setOnClickListener(this);
        mSmsButton.setOnClickListener(this);


        mDonorName.setTypeface(mTypeFace);
        mEmailText.setTypeface(mTypeFace);
        mEmailValue.setTypeface(mTypeFace);
        mAgeText.setTypeface(mTypeFace);
        mAgeValue.setTypeface(mTypeFace);
        mSexText.setTypeface(mTypeFace);
        mSexValue.setTypeface(mTypeFace);
        mAddressText.setTypeface(mTypeFace);
        mAddressValue.setTypeface(mTypeFace);
        mCallButton.setTypeface(mTypeFace);
        mSmsButton.setTypeface(mTypeFace);


        return mRelativeLayout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.callButton:

                // ACTION_DIAL only fills in the dialer and does not place the call; the number is
                // fixed rather than taken from a row.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+ "5550100123"));
                context.startActivity(intent);
                break;

            case R.id.smsButton:
                try{
                    // The message is sent directly, with no user confirmation, and any exception
                    // is caught and ignored, so a failed send shows the user nothing.
                    SmsManager smsManager = SmsManager.getDefault();
                    smsManager.sendTextMessage (contactNo, null, message, null, null);

                } catch (Exception e){

                }

                break;
        }
    }
}
