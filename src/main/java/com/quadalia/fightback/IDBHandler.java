package com.quadalia.fightback;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quadalia.fightback.pojo.LocationData;

import java.util.ArrayList;

/**
 * Table names are passed in, so one handler can serve several location data tables.
 */
public interface IDBHandler
{
    
    /**
     * This method gets the instance of the writable database object for the correspondent in project
     * 
     * @return Writable SQLite Database object. Can be used to call different DB operations standard functions and queries 
     */
    SQLiteDatabase getDbInstance();
    
    /**
     * This method closes the DB connection for the correspondent in project
     *
     */
    void closeDbConnection();
    
    /**
     * This method creates the location data table with the given name
     *
     */
    void createLocationDataTable(String passedTableName);
    
    /**
     * passedTableName should name a table created by createLocationDataTable.
     */
    void insertIntoLocationDataTable(String passedTableName, ArrayList<LocationData> passedLocationDataArray);
    
    /**
     * The caller owns the returned Cursor and must close it.
     */
    Cursor readDataFromLocationDataTable(String locationDataTableName);
    
    int deleteAllFromTable(String passedTableName);
}
