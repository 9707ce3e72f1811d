/*
 * Holds an ordered list of SOS number entries, each with a name, number, display and info string,
 * and moves them between Android components as a Parcelable. The parcel format is an int count
 * followed by four strings per entry in name, number, display, info order. The Parcel constructor
 * reads that same format back. getItemList returns the live list, so changes made through it
 * change this object.
 */
package de.zenbeno.health.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * bean class which can hold a list of sos numbers
 * 
 */
public class SOSNumbers extends Content implements Parcelable {

	private ArrayList<SOSNumberItem> items;

	public SOSNumbers() {
		this.items = new ArrayList<SOSNumberItem>();
	}

	public SOSNumbers(String name, String number, String display, String info) {
		this.items = new ArrayList<SOSNumberItem>();
		this.items.add(new SOSNumberItem(name, number, display, info));
	}

	public SOSNumbers(Parcel in) {
		this.items = new ArrayList<SOSNumberItem>();
		// The count comes first and sets how many groups of four strings follow.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			// Java evaluates arguments left to right, so the four reads fill name, number, display
			// and info in the order they were written.
			items.add(new SOSNumberItem(in.readString(), in.readString(), in
					.readString(), in.readString()));
		}
	}

	public static final Parcelable.Creator<SOSNumbers> CREATOR = new Parcelable.Creator<SOSNumbers>() {
		public SOSNumbers createFromParcel(Parcel in) {
			return new SOSNumbers(in);
		}

		public SOSNumbers[] newArray(int size) {
			return new SOSNumbers[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.items.size());
		for (SOSNumberItem i : items) {
			dest.writeString(i.getName());
			dest.writeString(i.getNumber());
			dest.writeString(i.getDisplay());
			dest.writeString(i.getInfo());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * get one entry of SOS Numbers, or null if the position is beyond the list.
	 */
	public SOSNumberItem getItem(int position) {
		// A negative position passes this check and makes get throw IndexOutOfBoundsException.
		return (items.size() > position) ? items.get(position) : null;
	}

	public void addItem(SOSNumberItem i) {
		this.items.add(i);
	}

	public int getNumberOfItems() {
		return this.items.size();
	}
	
	public ArrayList<SOSNumberItem> getItemList(){
		return this.items;
	}

}
