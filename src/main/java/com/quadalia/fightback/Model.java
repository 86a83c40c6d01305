package com.quadalia.fightback;

/**
 * A selected contact as NewUtilityClass reads it from the stored slots.
 */
public class Model {

	private String name;
	private String number;
	private String email;

	public Model(String name, String number, String email) {
		this.name = name;
		this.number = number;
		this.email = email;
	}
}
