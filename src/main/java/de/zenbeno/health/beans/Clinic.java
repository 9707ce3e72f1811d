package de.zenbeno.health.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

/**
 * bean class to hold a clinic of the clinic search. It shares the address, contact, cooperation
 * and position fields, the distance and the parcelling with Doctor, and adds its own.
 */
public class Clinic extends Doctor {

	private String name;
	private String prefix;
	private String fax;
	private int card;
	private String adInfo;

	public Clinic() {
	}

	/**
	 * Reads Doctor's fields, then the clinic's own in the order writeToParcel writes them.
	 */
	protected Clinic(Parcel in) {
		super(in);
		name = in.readString();
		prefix = in.readString();
		fax = in.readString();
		card = in.readInt();
		adInfo = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(name);
		dest.writeString(prefix);
		dest.writeString(fax);
		dest.writeInt(card);
		dest.writeString(adInfo);
	}

	public static final Parcelable.Creator<Clinic> CREATOR = new Parcelable.Creator<Clinic>() {
		public Clinic createFromParcel(Parcel in) {
			return new Clinic(in);
		}

		public Clinic[] newArray(int size) {
			return new Clinic[size];
		}
	};

	/**
	 * Sorts the cooperating clinics first, then by distance, then by name.
	 */
	public static class ClinicComparator implements Comparator<Clinic> {

		public int compare(Clinic a, Clinic b) {
			int byCoop = Boolean.compare(b.coop, a.coop);
			if (byCoop != 0)
				return byCoop;
			int byDistance = Float.compare(a.getDistance(), b.getDistance());
			if (byDistance != 0)
				return byDistance;
			return String.CASE_INSENSITIVE_ORDER.compare(a.name, b.name);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setCard(int card) {
		this.card = card;
	}

	public String getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(String adInfo) {
		this.adInfo = adInfo;
	}
}
