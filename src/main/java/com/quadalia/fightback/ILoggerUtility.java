/*
 * Logging contract in which each call names a caller, and the caller's string form becomes part of
 * the log tag.
 */
package com.quadalia.fightback;

public interface ILoggerUtility
{
    
    void info(Object caller,String Msg);
    void error(Object caller,String Msg);
    void printMsg(Object caller,String Msg);
    
    ILoggerUtility getLoggerUtilityObj();
}
