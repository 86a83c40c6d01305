package com.facebook.android.fightback;

/**
 * Declares no members, so instances offer only what Object provides.
 */
public class Facebook{
	
	
	
}
