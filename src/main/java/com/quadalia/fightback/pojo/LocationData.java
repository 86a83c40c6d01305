package com.quadalia.fightback.pojo;

/**
 * A stored location entry; NewUtilityClass and IDBHandler only keep lists of it.
 */
public class LocationData {

}
