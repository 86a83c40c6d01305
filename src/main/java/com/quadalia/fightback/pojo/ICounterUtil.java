/*
 * Contract for a counter that can be started and cancelled and that holds a View.
 */
package com.quadalia.fightback.pojo;

import android.view.View;

public interface ICounterUtil {
	
	public void counterStart();
	public void counterCancel();
	public View getView();
	public void setView(View v);

}
