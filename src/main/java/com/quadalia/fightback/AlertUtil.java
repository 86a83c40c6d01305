/*
 * Builds the app's alert dialogs and hands out one shared instance through getAlertUtilityObj.
 * getAlertDialog1 returns a plain cancelable dialog without showing it. getAlertDialog2 and
 * getAlertDialog3 inflate custom layouts, label their buttons with the keys of the passed map,
 * attach the matching listeners and then show the dialog. The context passed to those two must be
 * an Activity, because it is cast to get the layout inflater.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadalia.wsa.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class AlertUtil implements IAlertUtilityHandler {

	/**
	 * Created when the class loads; getAlertUtilityObj always returns this instance.
	 */
	private static AlertUtil mAlertUtil = new AlertUtil();

	@Override
	public AlertDialog getAlertDialog1(Context context, int title, int icon,
			String message) {
		AlertDialog alert = new AlertDialog.Builder(context).create();
		alert.setTitle(title);
		alert.setIcon(icon);
		alert.setMessage(message);
		alert.setCancelable(true);
		return alert;
	}

	@Override
	public AlertDialog getAlertDialog2(Context context, int title, int icon,
			int messageId, int layoutResID,
			HashMap<String, View.OnClickListener> hm) {
		Set<String> keys = hm.keySet();
		// Button labels come from the map's keys in HashMap iteration order, which is not
		// insertion order, so which label lands on the positive button depends on the keys
		// themselves.
		ArrayList<String> arr = new ArrayList<String>(keys);
		View layout;
		AlertDialog.Builder builder;
		AlertDialog alertDialog = null;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// Two keys give a confirm dialog with a countdown, one key gives an error dialog, and any
		// other count returns null without showing anything.
		if (keys != null && keys.size() == 2) {

			layout = inflater.inflate(R.layout.custom_alert_dialog, null);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.app_name);

			TextView text1 = (TextView) layout.findViewById(R.id.textview1);

			Button btnpos = (Button) layout.findViewById(R.id.positive_but);
			Button btnneg = (Button) layout.findViewById(R.id.negative_but);

			builder = new AlertDialog.Builder(context);

			builder.setInverseBackgroundForced(false);
			builder.setView(layout);
			// Any counter already running is cancelled before a new one is started below.
			if (BusinessManager.getHandler().getUtilityHandler()
					.getCurrentCounter() != null)
				BusinessManager.getHandler().getUtilityHandler()
						.getCurrentCounter().counterCancel();
			alertDialog = builder.create();

			btnpos.setText(arr.get(0));
			btnpos.setOnClickListener(hm.get(arr.get(0)));

			btnneg.setText(arr.get(1));
			btnneg.setOnClickListener(hm.get(arr.get(1)));

			// A 7000 ms counter with 1000 ms steps receives the empty text view and the dialog; it
			// starts before the dialog is shown.
			BusinessManager.getHandler().getCounterObj(7000,
					1000, context, 2, text1, alertDialog).counterStart();
			alertDialog.show();

		} else if (keys != null && keys.size() == 1) {
			layout = inflater.inflate(R.layout.custom_error_dialog, null);
			builder = new AlertDialog.Builder(context);

			builder.setView(layout);
			TextView text1 = (TextView) layout.findViewById(R.id.textview1);
			text1.setText(messageId);

			Button btnpos = (Button) layout.findViewById(R.id.positive_but);

			btnpos.setText(arr.get(0));
			btnpos.setOnClickListener(hm.get(arr.get(0)));
			alertDialog = builder.create();

			alertDialog.show();

		}
		return alertDialog;
	}

	@Override
	public AlertDialog getAlertDialog3(Context context, int title, int icon,
			String message, int layoutResID,
			HashMap<String, View.OnClickListener> hm) {
		Set<String> keys = hm.keySet();
		ArrayList<String> arr = new ArrayList<String>(keys);
		View layout;
		AlertDialog.Builder builder;
		AlertDialog alertDialog = null;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();

		// Only a two-key map builds a dialog; any other count returns null.
		if (keys != null && keys.size() == 2) {

			layout = inflater.inflate(R.layout.custom_alert_dialog_a, null);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.app_name);

			TextView text1 = (TextView) layout.findViewById(R.id.textview1);
			text1.setText(message);

			Button btnpos = (Button) layout.findViewById(R.id.positive_but);
			Button btnneg = (Button) layout.findViewById(R.id.negative_but);

			builder = new AlertDialog.Builder(context);

			builder.setView(layout);

			alertDialog = builder.create();

			btnpos.setText(arr.get(0));
			btnpos.setOnClickListener(hm.get(arr.get(0)));

			btnneg.setText(arr.get(1));
			btnneg.setOnClickListener(hm.get(arr.get(1)));

			alertDialog.show();

		}
		return alertDialog;
	}

	@Override
	public AlertUtil getAlertUtilityObj() {
		return mAlertUtil;
	}

}
