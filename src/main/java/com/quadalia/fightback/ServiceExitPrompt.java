/*
 * Shows a prompt with no title bar asking whether tracking should continue; Back is ignored, so
 * one of its two buttons must be used. The positive button closes the prompt and resets the
 * AlertService timer. The negative button closes it, reports a STOP event to the server on a
 * separate thread, sets the shared Start button on WSADemo back to its start state and stops
 * AlertService.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorritra.fightback.util.NewUtilityClass;
import com.quadalia.fightback.service.AlertService;
import com.quadalia.wsa.view.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class ServiceExitPrompt extends Activity{
    private Button mPosButton;
    private Button mNegButton;
    private TextView mDescTextView;
    private String mDesc;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_prompt_layout);
        mDesc = getIntent().getStringExtra("desc");
        initializeUI();

        mPosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Exit from this Screen..
                finish();
                AlertService.resetTimer();
            }
        });
        mNegButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop button will stop the service..
                finish();
                // Sent off the UI thread, which may not touch the network.
                new Thread(new Runnable() {
                    public void run() {
                        sendStartAlert("STOP");
                    }
                }).start();
            	// WSADemo.mStartBtn is a static button from another screen. It is changed here on
            	// the UI thread, not inside the worker thread.
            	WSADemo.mStartBtn.setText("Start");
        		WSADemo.mStartBtn.setBackgroundDrawable(getResources().getDrawable(
        				R.drawable.btn_active));
                stopBackGroundService();
            }
        });

    }
    public void stopBackGroundService(){
    	Intent intent = new Intent(getApplicationContext(), AlertService.class);
		stopService(intent);
    }
    
    /**
     * Posts the device IMSI and the event name as form fields to the AppStatusUpdate path. The
     * server address and port come from the utility handler. The reply goes to parseResultantXml
     * along with this activity. On a protocol or I/O error it calls finishActivity instead.
     */
    private void sendStartAlert(String updateParameter) {

			String url = "https://" + BusinessManager.getHandler().getUtilityHandler().getServerAddr() + ":"
					+ BusinessManager.getHandler().getUtilityHandler().getServerPort() + "/am2/AppStatusUpdate";
		   String imsi = NewUtilityClass.getmIMSI();

			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("imsi", imsi));
				nameValuePairs.add(new BasicNameValuePair("event", updateParameter));

				String resultantString = BusinessManager.getHandler().getUtilityHandler()
						.postData(url, nameValuePairs);
				BusinessManager.getHandler().getUtilityHandler()
						.parseResultantXml(resultantString, this);
			} catch (ClientProtocolException e) {
				finishActivity(9221);
			} catch (IOException e) {
				finishActivity(9221);
			}
	   }
    
    private void initializeUI(){
        mPosButton = (Button)findViewById(R.id.positive_but);
        mNegButton = (Button)findViewById(R.id.negative_but);
        mDescTextView= (TextView) findViewById(R.id.textview2);
        mDescTextView.setText("Do you want to continue tracking");
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Leaving the override empty keeps Back from closing the prompt, so the user must answer it.
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }
}
