/*
 * Holds one calendar event: an id, a title, a date stored as a long, and three flags (appointment,
 * autoDelete, nativeCalendar). Events sort by date, earliest first, through compareTo. They pass
 * between Android components as a Parcelable: writeToParcel writes the fields in a fixed order and
 * the Parcel constructor reads them back in that same order, with each boolean stored as a single
 * byte.
 */
package de.zenbeno.health.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * bean class to handle events.
 * 
 */
public class Event extends Content implements Comparable<Event>, Parcelable {

	private long id;
	private boolean appointment;
	private String title;
	private long date;
	private boolean autoDelete;
	private boolean nativeCalendar;

	public Event() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
	 * only would garble every field after the change.
	 */
	public Event(Parcel in) {
		this.id = in.readLong();
		// A byte of 1 means true; any other byte value reads as false.
		this.appointment = in.readByte() == 1;
		this.title = in.readString();
		this.date = in.readLong();
		this.autoDelete = in.readByte() == 1;
		this.nativeCalendar = in.readByte() == 1;
	}

	/**
	 * The id is not set here, so it stays at the long default of 0 until setId is called.
	 */
	public Event(boolean isTermin, String title, long date, boolean autoDelete, boolean nativeCalendar){
		this.appointment = isTermin;
		this.title = title;
		this.date = date;
		this.autoDelete = autoDelete;
		this.nativeCalendar = nativeCalendar;
	}
	
	public Event(long id, boolean isTermin, String title, long date, boolean autoDelete, boolean nativeCalendar){
		this.id = id;
		this.appointment = isTermin;
		this.title = title;
		this.date = date;
		this.autoDelete = autoDelete;
		this.nativeCalendar = nativeCalendar;
	}
	
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}


	public boolean isAppointment() {
		return appointment;
	}


	public void setAppointment(boolean isTermin) {
		this.appointment = isTermin;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public long getDate() {
		return date;
	}


	public void setDate(long date) {
		this.date = date;
	}


	public boolean isAutoDelete() {
		return autoDelete;
	}


	public void setAutoDelete(boolean autoDelete) {
		this.autoDelete = autoDelete;
	}


	public boolean isNativeCalendar() {
		return nativeCalendar;
	}


	public void setNativeCalendar(boolean nativeCalendar) {
		this.nativeCalendar = nativeCalendar;
	}

	@Override
	public int compareTo(Event another) {
		// Compares the two dates directly instead of subtracting them, so a large gap between
		// dates cannot overflow an int and flip the sign; with this date 10 and another date 5 the
		// result is 1.
		if(another.getDate()<this.getDate()) return 1;
		else if(another.getDate()>this.getDate()) return -1;
		else return 0;
	}
	
	/**
	 * Android uses this static CREATOR to rebuild a single Event or an Event array from a Parcel.
	 */
	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}

		public Event[] newArray(int size) {
			return new Event[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must stay in step with the Parcel constructor.
		dest.writeLong(this.id);
		dest.writeByte((byte) (appointment ? 1 : 0));
		dest.writeString(this.title);
		dest.writeLong(this.date);
		dest.writeByte((byte) (this.autoDelete ? 1 : 0));
		dest.writeByte((byte) (this.nativeCalendar ? 1 : 0));
	}

}
