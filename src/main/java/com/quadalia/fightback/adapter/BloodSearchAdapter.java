/*
 * Shows blood search results, one BloodIndividualResponse per row, and lets the user dial or text
 * the donor in that row. The list given to the constructor is kept by reference and backs
 * getCount, getItem and getItemId, which returns the position as the id. getView inflates a fresh
 * row, applies the roboto_light font and copies name, email, age, sex and company city into the
 * value views. It then attaches anonymous listeners that look the donor up again by position when
 * a button is clicked.
 */
package com.quadalia.fightback.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadalia.fightback.pojo.BloodIndividualResponse;
import com.quadalia.wsa.view.R;

import java.util.ArrayList;

public class BloodSearchAdapter extends BaseAdapter implements View.OnClickListener{

    LayoutInflater mLayoutInflater;
    Context context;
    RelativeLayout mRelativeLayout;
    /**
     * The backing list; its size and order define the rows, and changes to it appear only after
     * notifyDataSetChanged.
     */
    ArrayList<BloodIndividualResponse> list;

    TextView mDonorName, mMobileText, mMobileValue, mEmailText, mEmailValue,
    mAgeText, mAgeValue, mSexText, mSexValue, mAddressText, mAddressValue;

    /**
     * Scratch fields that each getView call overwrites with the current row's donor data.
     */
    String donorName, mobileNo, emailId, age, sex, address;

    Button mCallButton, mSmsButton;

    /**
     * The fixed number is used only by onClick; message is also the prefilled body of every
     * per-row SMS intent.
     */
    String contactNo = "5550100123";
    String message = "Are you interested for donating blood?";

    Typeface mTypeFace;

    public BloodSearchAdapter (Context context, ArrayList<BloodIndividualResponse> list){
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTypeFace = Typeface.createFromAsset(context.getAssets(),"roboto_light.ttf");
        this.list = list;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was constructed with a null list.
        return this.list.size();
    }

    @Override
    public BloodIndividualResponse getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a donor only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a new row on each call with a null parent, ignoring convertView.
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

        // The address view shows the company city, and the mobile number is kept only for the
        // buttons, because no mobile view is looked up.
        BloodIndividualResponse response = getItem(position);
        donorName = response.getName();
        mobileNo = response.getMobileNo();
        emailId = response.getEmailId();
        age = response.getAge();
        sex = response.getSex();
        address = response.getCompanyCity();

        // Each value is set only when it is non-null; because the row is freshly inflated, a null
        // field keeps the text the layout defines.
        if (donorName != null){
            mDonorName.setText(donorName);
        }

        if (emailId !=null){
            mEmailValue.setText(emailId);
        }

        if (age !=null){
            mAgeValue.setText(age);
        }

        if (sex !=null){
            mSexValue.setText(sex);
        }

        if (address !=null){
            mAddressValue.setText(address);
        }

        // The listener captures the final position and reads the list again at click time, so it
        // dials whoever is at that index when pressed; if the list has shrunk, getItem throws
        // IndexOutOfBoundsException.
        mCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloodIndividualResponse response = getItem(position);
                String contact = response.getMobileNo();

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contact));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // for example an application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        mSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BloodIndividualResponse response = getItem(position);
                String contact = response.getMobileNo();
                try {
                    // Opens a messaging app with the address and sms_body extras prefilled, so the
                    // user still sends the message, unlike a direct SmsManager send.
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("address", contact);
                    sendIntent.putExtra("sms_body", message);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                }

                catch (Exception e){
                    Toast.makeText(context, "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        return mRelativeLayout;
    }

    @Override
    public void onClick(View v){
        // Runs the same dial and SMS flows as the row listeners, but always targets the contactNo
        // field rather than a row's donor.
        switch (v.getId()){
            case R.id.callButton:

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contactNo));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case R.id.smsButton:
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    sendIntent.putExtra("address", contactNo);
                    sendIntent.putExtra("sms_body", message);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sendIntent);
                }

                catch (Exception e){
                    Toast.makeText(context, "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                break;
        }
    }
}
