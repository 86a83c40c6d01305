/*
 * On any broadcast it receives, it logs one line and starts PowerButtonSensorService; the intent's
 * action is not checked, so which broadcasts arrive depends only on how the receiver is
 * registered.
 */
package com.quadalia.fightback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadalia.fightback.service.PowerButtonSensorService;

public class BootReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e("MITRA", "BootReceiver onreceive");
		Intent powerbuttonService = new Intent(context,
				PowerButtonSensorService.class);

		context.startService(powerbuttonService);

	}
	

}
