package com.quadalia.fightback;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;

public interface IAlertUtilityHandler
{
    
    /**
     * This method builds and returns an AlertDialog with the given configuration
     * @param packageContext - Takes the Context from the caller ,for which the AlertDialog 
     * has to be returned
     * 
     */
    AlertDialog getAlertDialog1(Context packageContext,int title_id, int layoutid,String errorMsg);
    /**
     * Button listeners are passed in a map keyed by name rather than as separate parameters.
     */
    AlertDialog getAlertDialog2(Context packageContext, int title_id, int layoutid, int positiveBtn_id, int negativeBtn_id,HashMap<String, View.OnClickListener> mOnClickListeners);
    /**
     * Despite its name, message_id carries the message text, not a resource id.
     */
    AlertDialog getAlertDialog3(Context packageContext, int title_id, int icon_id, String message_id, int positiveBtn_id, HashMap<String, View.OnClickListener> mOnClickListeners);
    
    /**
     * Returns the concrete AlertUtil type, not an interface.
     */
    AlertUtil getAlertUtilityObj();
   
}
