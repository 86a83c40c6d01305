/*
 * Lets a list of Contacts travel inside a Bundle: writeToParcel writes the count and then each
 * contact's name, phone and email, and CREATOR reads them back in exactly that order into a new
 * list.
 */
package com.quadalia.fightback;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of Contacts that a Bundle carries as a Parcelable.
 */
public class ParcelableContactList extends ArrayList<Contacts> implements Parcelable {

	public static final Parcelable.Creator<ParcelableContactList> CREATOR = new Parcelable.Creator<ParcelableContactList>() {

		@Override
		public ParcelableContactList createFromParcel(Parcel in) {
			ParcelableContactList list = new ParcelableContactList();
			// The count written first bounds the loop, and the three reads must match the write
			// order; otherwise fields would shift between contacts.
			int size = in.readInt();
			for (int i = 0; i < size; i++) {
				Contacts contact = new Contacts();
				contact.setmName(in.readString());
				contact.setmPhoneNo(in.readString());
				contact.setmEmail(in.readString());
				list.add(contact);
			}
			return list;
		}

		@Override
		public ParcelableContactList[] newArray(int size) {
			return new ParcelableContactList[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means no special contents such as file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size());
		for (Contacts contact : this) {
			dest.writeString(contact.getmName());
			dest.writeString(contact.getmPhoneNo());
			dest.writeString(contact.getmEmail());
		}
	}
}
