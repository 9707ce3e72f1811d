/*
 * Holds the user's profile as plain fields with getters and setters; nothing here reads or writes
 * storage, so saving and loading it is up to the caller.
 */
package de.zenbeno.health.db;

import de.zenbeno.health.beans.Content;

/**
 * The profile of the app's user: a single row in the encrypted store.
 */
public class User extends Content {

	/**
	 * Every String field is null until set, so code that shows the profile must allow for null.
	 */
	private String name;
	private String prename;
	private String street;
	private String streetNumber;
	/**
	 * An int, unlike the other address fields, so it reads 0 until set and cannot hold leading
	 * zeros.
	 */
	private int plz;
	private String city;
	private String phone;
	private String mobile;
	private String email;
	/**
	 * Defaults to false, so isCustomer returns false both for a profile never set and for an
	 * explicit false.
	 */
	private boolean customer;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrename() {
		return prename;
	}

	public void setPrename(String prename) {
		this.prename = prename;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public int getPlz() {
		return plz;
	}

	public void setPlz(int plz) {
		this.plz = plz;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isCustomer() {
		return customer;
	}

	public void setCustomer(boolean customer) {
		this.customer = customer;
	}
}
