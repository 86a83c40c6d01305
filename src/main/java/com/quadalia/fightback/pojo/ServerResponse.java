/*
 * Mutable holder for a description and a code, both strings that stay null until their setters
 * run.
 */
package com.quadalia.fightback.pojo;

public class ServerResponse {
	
	private String mDescription = null;
	private String mCode = null;
	
	
	public void setDescription(String description){
		mDescription = description;
	}
	
	public String getDescription(){
		return mDescription;
	}
	
	public void setCode(String code){
		mCode = code;
	}
	
	public String getCode(){
		return mCode;
	}
	
	
}
