/*
 * Mutable holder for two strings and an int, filled through setters; the strings start as null and
 * the int starts at zero.
 */
package com.quadalia.fightback.pojo;

public class NewServerResponse {
	private String extractedString = null;
	private String secondextractedString = null;
	private int extractedInt ;
	
	
	
	public String getExtractedString() {
		return extractedString;
	}
	public void setExtractedString(String extractedString) {
		this.extractedString = extractedString;
	}
	public String getSecondExtractedString() {
		return secondextractedString;
	}
	public void setSecondExtractedString(String secondString) {
		this.secondextractedString = secondString;
	}
	public int getExtractedInt() {
		return extractedInt;
	}
	
	public void setExtractedInt(int extractedInt) {
		this.extractedInt = extractedInt;
	}
	
	@Override
	public String toString() {
		
		// Prints only the first string and the int; the second string is left out, and unset
		// fields print as null and 0.
		return "The status Description = "+extractedString+"   The Status Code  = "+extractedInt;
	}
	
}
