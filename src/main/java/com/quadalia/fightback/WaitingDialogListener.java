/*
 * Callbacks from WaitingDialog, for a timeout and for any dismissal.
 */
package com.quadalia.fightback;

public interface WaitingDialogListener {

	void onTimeOut();
	void onDialogDismiss();
}
