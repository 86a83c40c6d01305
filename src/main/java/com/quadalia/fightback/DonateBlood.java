/*
 * Shows a static donate-blood screen inside the navigation layout. onCreate inflates the
 * donate_blood layout into the inherited layoutContainer and sets the title and fonts; the okay
 * button closes the activity.
 */
package com.quadalia.fightback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

/**********************************************************************************
 * File :  DonateBlood.java
 * Description : to display UI for donate blood.
 *
 *************************************************************************************/

public class DonateBlood extends NavigationActivity {
    TextView mSubHeading,donateBlood;
    Button okay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View.inflate with a parent attaches donate_blood as a child of layoutContainer instead
        // of replacing the screen's content view.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layoutContainer);
        View.inflate(this, R.layout.donate_blood, viewGroup);
        mTitle.setText("Donate Blood");
        // Both typefaces are loaded from the app's assets on every onCreate. Bold goes to the
        // title, the okay button and donateBlood; light goes to the subheading.
        Typeface roboto = Typeface.createFromAsset(getAssets(),
                "roboto_bold.ttf");
        Typeface robotoLight = Typeface.createFromAsset(getAssets(),
                "roboto_light.ttf");
        mTitle.setTypeface(roboto);
        mSubHeading=(TextView) findViewById(R.id.loginTitle);
        mSubHeading.setTypeface(robotoLight);
        okay=(Button)findViewById(R.id.ok);
        donateBlood=(TextView)findViewById(R.id.donateBlood);
        donateBlood.setTypeface(roboto);
        okay.setTypeface(roboto);
        okay.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
    }
}
