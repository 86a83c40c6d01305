/*
 * Callback that receives a result object along with an int code named what.
 */
package com.quadalia.fightback;

public interface OnTaskCompleted {
	    void handleResponse(Object o, int what);
	}
