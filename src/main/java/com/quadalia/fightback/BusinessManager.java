/*
 * Single shared access point to helper objects. getHandler returns one eagerly created instance.
 * Each getter fetches its helper from NewUtilityClass, AlertUtil or Logger, caches it in a field
 * that the next call overwrites, and returns it. getCounterObj and getDBHandler return null for
 * all arguments.
 */
package com.quadalia.fightback;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lorritra.fightback.util.IUtility;
import com.lorritra.fightback.util.NewUtilityClass;
import com.quadalia.fightback.pojo.ICounterUtil;

public class BusinessManager implements IBusinessManager {

	private static IBusinessManager bmHandler = new BusinessManager();
	private IUtility utilityHandler;
	private IAlertUtilityHandler mAlertUtilityHandler;
	private ILoggerUtility mLoggerUtilityHandler;

	/**
	 * Private so bmHandler stays the only instance.
	 */
	private BusinessManager() {

	}

	/*
	 * Below method returns the object of BusinessManager
	 */
	public static IBusinessManager getHandler() {
		return bmHandler;
	}

	/*
	 * Below method returns the object of IUtility Handler
	 */
	@Override
	public IUtility getUtilityHandler() {

		utilityHandler = NewUtilityClass.getUtilHandler();

		return utilityHandler;

	}
	
	/*
	 * Below method returns the object of AlertUtility Object HandlerUtilityObj
	 */
	@Override
	public IAlertUtilityHandler getAlertUtilityObj() {

		// A new AlertUtil is created on every call only to obtain its handler.
		mAlertUtilityHandler = new AlertUtil().getAlertUtilityObj();

		return mAlertUtilityHandler;

	}

	@Override
	public ILoggerUtility getLoggerUtilityObj() {

		mLoggerUtilityHandler = new Logger().getLoggerUtilityObj();

		return mLoggerUtilityHandler;

	}

	@Override
	public ICounterUtil getCounterObj(long millisInFuture,
			long countDownInterval, Context context, int DialogVisibility,
			View convertView, AlertDialog alert) {

		return null;
	}

	@Override
	public IDBHandler getDBHandler(Context context) {
		return null;
	}
}
