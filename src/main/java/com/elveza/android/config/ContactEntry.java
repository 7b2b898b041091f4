package com.elveza.android.config;

import android.content.Context;

/**
 * One phone-book contact read by SMSToFriends.loadContacts: the shown name and its mobile number.
 */
public class ContactEntry {

	private String name;
	private String number;

	/** The caller's screen; the entry keeps nothing of it. */
	public ContactEntry(Context context) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** The line shown in the contact picker: name and number. */
	@Override
	public String toString() {
		return (name == null ? "" : name) + "  " + (number == null ? "" : number);
	}
}
