/*
 * Plain Android Dialog subclass; its constructor only passes the context to Dialog.
 */
package com.facebook.android.fightback;

import android.app.Dialog;
import android.content.Context;

public class FbDialog extends Dialog {

	public FbDialog(Context context) {
		super(context);
	}
}
