/*
 * Plain holder for one contact's name, number and id plus a checked flag, each with a getter and
 * setter; nothing is validated, the strings start null and the flag starts false.
 */
package com.quadalia.fightback;

public class ContactsDemo {

	private String contactName;

	private boolean check;
	
	private String contactNumber;
	
	private String contactId;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isCheck() {
		return check;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}
}
