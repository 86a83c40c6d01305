/*
 * Writes to the Android log at info, error and verbose levels. Every call is gated by one constant
 * flag.
 */
package com.quadalia.fightback;

import android.util.Log;

public class Logger implements ILoggerUtility
{

    private static final boolean isLogEnabled = true;
    private static Logger mLoggerObj = new Logger();
    /**
     * The tag is this prefix joined to caller.toString(), so caller must not be null.
     */
    private static String MTAG = "Logs: ";
    
    public void info(Object caller,String Msg)
    {
	if (isLogEnabled)
	    Log.i(MTAG+caller.toString(), Msg);
    }

    public void error(Object caller,String Msg)
    {
	if (isLogEnabled)
	    Log.e(MTAG+caller.toString(), Msg);
    }
    
    public void printMsg(Object caller,String Msg)
    {
	if (isLogEnabled)
	    Log.v(MTAG+caller.toString(), Msg);
    }
    
    public ILoggerUtility getLoggerUtilityObj()
    {
	// Returns the shared static instance, not necessarily the object this is called on.
	return mLoggerObj;
    }

}
