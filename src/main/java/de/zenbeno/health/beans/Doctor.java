/*
 * Holds one doctor and carries it between screens as a Parcelable: writeToParcel and the Parcel
 * constructor must list the same fields in the same order, and Clinic appends its own fields after
 * them. setStartPoint must be called before getDistance gives anything but 0. DoctorComparator
 * then sorts by partner status, that distance and the last name.
 */
package de.zenbeno.health.beans;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * bean class to hold a doctor of the doctor search. The search's start point is not parcelled: the
 * detail screens show no distance.
 */
public class Doctor implements Parcelable {

	protected long id;
	protected String prename;
	protected String lastname;
	protected String title;
	protected String address;
	protected String zip;
	protected String city;
	protected String telefone;
	protected String web;
	protected boolean coop;
	protected String coopS;
	protected float latitude;
	protected float longitude;
	/**
	 * getDistance reads it on every call, so each comparison during a sort computes the distance
	 * again.
	 */
	protected GeoPoint startPoint;
	private ArrayList<String> specializations = new ArrayList<String>();
	/**
	 * DoctorComparator searches this list with contains(int); the int is boxed to an Integer and
	 * matched by equals, so 3 matches a stored 3.
	 */
	private ArrayList<Integer> coopIndexes = new ArrayList<Integer>();
	/**
	 * Opening times: M the morning, E the afternoon, index 0 Monday to 4 Friday.
	 */
	private String[] timesM = new String[5];
	/**
	 * Both arrays keep length 5; readStringArray in the Parcel constructor fills them in place and
	 * needs the written array to have that same length.
	 */
	private String[] timesE = new String[5];

	public Doctor() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected Doctor(Parcel in) {
		id = in.readLong();
		prename = in.readString();
		lastname = in.readString();
		title = in.readString();
		address = in.readString();
		zip = in.readString();
		city = in.readString();
		telefone = in.readString();
		web = in.readString();
		// The boolean travels as one byte, 1 for true, matching writeByte in writeToParcel.
		coop = in.readByte() == 1;
		coopS = in.readString();
		latitude = in.readFloat();
		longitude = in.readFloat();
		// These reads fill the lists and arrays made by the field initializers, which run before
		// this constructor body.
		in.readStringList(specializations);
		in.readList(coopIndexes, Integer.class.getClassLoader());
		in.readStringArray(timesM);
		in.readStringArray(timesE);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(prename);
		dest.writeString(lastname);
		dest.writeString(title);
		dest.writeString(address);
		dest.writeString(zip);
		dest.writeString(city);
		dest.writeString(telefone);
		dest.writeString(web);
		dest.writeByte((byte) (coop ? 1 : 0));
		dest.writeString(coopS);
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
		dest.writeStringList(specializations);
		dest.writeList(coopIndexes);
		dest.writeStringArray(timesM);
		dest.writeStringArray(timesE);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
		public Doctor createFromParcel(Parcel in) {
			return new Doctor(in);
		}

		public Doctor[] newArray(int size) {
			return new Doctor[size];
		}
	};

	/**
	 * Sorts the doctors that cooperate in the searched programme first (for specialization 0 every
	 * cooperating doctor), then by distance, then by last name.
	 */
	public static class DoctorComparator implements Comparator<Doctor> {

		private final int specialization;

		public DoctorComparator(int specialization) {
			this.specialization = specialization;
		}

		public int compare(Doctor a, Doctor b) {
			// b comes first, so partners sort ahead: a not partner and b partner gives
			// compare(true, false) = 1, which places a after b.
			int byPartner = Boolean.compare(isPartner(b), isPartner(a));
			if (byPartner != 0)
				return byPartner;
			// Nearer first, e.g. 2.5 km before 12.3 km; without start points both are 0 and the
			// last name decides.
			int byDistance = Float.compare(a.getDistance(), b.getDistance());
			if (byDistance != 0)
				return byDistance;
			// Both last names must be non-null, as CASE_INSENSITIVE_ORDER cannot compare null.
			return String.CASE_INSENSITIVE_ORDER.compare(a.lastname, b.lastname);
		}

		private boolean isPartner(Doctor doctor) {
			// Example: specialization 3 and coopIndexes [1, 3] give a partner if coop is true;
			// with coop false no index list makes a partner.
			return doctor.coop && (specialization == 0 || doctor.coopIndexes.contains(specialization));
		}
	}

	/**
	 * Distance in km, to one decimal, from the search's start point; 0 without a start point.
	 */
	public float getDistance() {
		if (startPoint == null)
			return 0;
		float[] meters = new float[1];
		// GeoPoint stores micro-degrees, so 52520000 / 1E6 gives 52.52 degrees; the doctor's own
		// coordinates go in unchanged.
		Location.distanceBetween(startPoint.getLatitudeE6() / 1E6, startPoint.getLongitudeE6() / 1E6,
				latitude, longitude, meters);
		// Meters / 100 gives tenths of a km, which are rounded and then divided by 10: 12345 m
		// becomes 123.45, then 123, then 12.3 km.
		return Math.round(meters[0] / 100) / 10f;
	}

	public void setStartPoint(GeoPoint startPoint) {
		this.startPoint = startPoint;
	}

	/**
	 * The live list: the parser adds to it.
	 */
	public List<String> getSpecializations() {
		return specializations;
	}

	public String getSpecializationsString() {
		// Joins in list order, e.g. [a, b] gives "a, b"; an empty list gives an empty string.
		return TextUtils.join(", ", specializations);
	}

	public void addCoopIndex(int index) {
		coopIndexes.add(index);
	}

	public boolean isOpeningTimes() {
		// True as soon as any weekday has a morning or afternoon entry; only null counts as
		// missing, so an empty string counts as a time.
		for (int i = 0; i < 5; i++) {
			if (timesM[i] != null || timesE[i] != null)
				return true;
		}
		return false;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrename() {
		return prename;
	}

	public void setPrename(String prename) {
		this.prename = prename;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public boolean isCoop() {
		return coop;
	}

	public void setCoop(boolean coop) {
		this.coop = coop;
	}

	public String getCoopS() {
		return coopS;
	}

	public void setCoopS(String coopS) {
		this.coopS = coopS;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public String getMondayM() {
		return timesM[0];
	}

	public void setMondayM(String time) {
		timesM[0] = time;
	}

	public String getMondayE() {
		return timesE[0];
	}

	public void setMondayE(String time) {
		timesE[0] = time;
	}

	public String getTuesdayM() {
		return timesM[1];
	}

	public void setTuesdayM(String time) {
		timesM[1] = time;
	}

	public String getTuesdayE() {
		return timesE[1];
	}

	public void setTuesdayE(String time) {
		timesE[1] = time;
	}

	public String getWednesdayM() {
		return timesM[2];
	}

	public void setWednesdayM(String time) {
		timesM[2] = time;
	}

	public String getWednesdayE() {
		return timesE[2];
	}

	public void setWednesdayE(String time) {
		timesE[2] = time;
	}

	public String getThursdayM() {
		return timesM[3];
	}

	public void setThursdayM(String time) {
		timesM[3] = time;
	}

	public String getThursdayE() {
		return timesE[3];
	}

	public void setThursdayE(String time) {
		timesE[3] = time;
	}

	public String getFridayM() {
		return timesM[4];
	}

	public void setFridayM(String time) {
		timesM[4] = time;
	}

	public String getFridayE() {
		return timesE[4];
	}

	public void setFridayE(String time) {
		timesE[4] = time;
	}
}
