/*
 * Shows a ProgressDialog and closes it after a timeout. showDialog creates a Handler on the
 * calling thread, shows the dialog, and starts a worker thread that sleeps for TimeOut ms and then
 * messages the Handler, which calls onTimeOut and dismisses the dialog. dismissDialog interrupts a
 * sleeping worker, so the timeout message is never sent. Each dismissal triggers the listener's
 * onDialogDismiss.
 */
package com.quadalia.fightback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WaitingDialog {

	private Handler handle;
	private ProgressDialog progressDialog;
	private Thread th;
	private Activity context;
	private WaitingDialogListener dialogListener;

	/**
	 * The listener is read only when a callback fires, so it may be set after showDialog, and a
	 * null listener is skipped.
	 */
	public void setWaitingDialogListener(WaitingDialogListener listner) {
		dialogListener = listner;
	}

	/**
	 * Does nothing, so exceptions passed to it are discarded.
	 */
	public void LOG(String pMessage) {
	}

	public WaitingDialog(Activity context) {
		this.context = context;
	}

	/**
	 * Must be called on a thread with a Looper, normally the UI thread, because the Handler binds
	 * to the caller's Looper.
	 */
	public void showDialog(String message, final int TimeOut) {
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialogListener != null)
					dialogListener.onTimeOut();
				progressDialog.dismiss();
				super.handleMessage(msg);
			}
		};

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (dialogListener != null)
							dialogListener.onDialogDismiss();
					}
				});

		progressDialog.show();

		th = new Thread(new Runnable() {
			@Override
			public void run() {

				// Without prepare(), Looper.myLooper() below would return null and the quit() call
				// would throw.
				Looper.prepare();
				try {

					// An interrupt from dismissDialog throws here and skips sendEmptyMessage, so
					// onTimeOut is not called.
					Thread.sleep(TimeOut);
					handle.sendEmptyMessage(0);

				} catch (Exception e) {
					LOG("Dismissed " + e.toString());
				}
				progressDialog.dismiss();

				// Nothing is posted to this thread's Looper, so it quits at once and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.setName("DISPLAYTHREAD");
		th.start();

	}

	/**
	 * If setTimeoutAvailable is false the thread is built but never started, so the dialog stays
	 * until dismissDialog or, when cancellable, until the user cancels it.
	 */
	public void showDialog(String message, final int TimeOut,
			boolean setTimeoutAvailable, boolean setCancaellable) {
		handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialogListener != null)
					dialogListener.onTimeOut();
				progressDialog.dismiss();

				super.handleMessage(msg);
			}
		};

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(setCancaellable);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						LOG("onDissmisscalled");
						if (dialogListener != null)
							dialogListener.onDialogDismiss();
					}
				});

		progressDialog.show();

		th = new Thread(new Runnable() {
			@Override
			public void run() {

				Looper.prepare();
				try {

					Thread.sleep(TimeOut);
					handle.sendEmptyMessage(0);

				} catch (Exception e) {
					LOG("Dismissed " + e.toString());
				}
				progressDialog.dismiss();

				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		th.setName("DISPLAYTHREAD");
		if (setTimeoutAvailable)
			th.start();

	}
	public void dismissDialog() {
		
		try {
			
			// A live thread means the timeout is still pending, so the dialog is dismissed and the
			// sleep is interrupted. An unstarted thread is not alive, so that case falls to the
			// else branch.
			if(th != null && th.isAlive()) {
				progressDialog.dismiss();
				th.interrupt();
				
			}else if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
		}catch(Exception e) {
			LOG(e.getMessage());
		}
		
	}
	
	public boolean isDialogShowing() {
		return progressDialog != null && progressDialog.isShowing();
	}

}
