package com.quadalia.fightback;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.lorritra.fightback.util.IUtility;
import com.quadalia.fightback.pojo.ICounterUtil;

/**
 * Single access point that hands out the DB, alert, utility, logger and counter handlers.
 */
public interface IBusinessManager
{
    
    /**
     * Only the DB handler needs a Context, because it opens the database for that context.
     */
    IDBHandler getDBHandler(Context packageContext);
    IAlertUtilityHandler getAlertUtilityObj();
    IUtility getUtilityHandler();
    ILoggerUtility getLoggerUtilityObj();
   
    /**
     * This method will return the handler object of the counter utility class
     * @param counterType - Type of the counter
     * 
     * @param currentContext
     *            - context to return the action executor object
     * @param atachedActivityToCounter
     * 			The view to be used in case of Activity Counter 
     * @param ad
     * 			Attached alert dialog case of Dialog case
     * @return The handler object which can be used for start, stop, reset and other operations in counter
     */
    ICounterUtil getCounterObj(long dialogTimeOutPoint,long dialogTimeStep, Context currentContext,int counterType,View atachedActivityToCounter,AlertDialog ad);
}
