/*
 * Serializable Content that holds one person's record: name, first name, street address, birthday,
 * blood type and resus as strings, with postal code, gender and several option fields stored as
 * ints. Objects are built either empty and filled through setters, or all at once through the full
 * constructor. No value is checked or converted, so what callers store is exactly what they read
 * back.
 */
package de.zenbeno.health.beans;

import java.io.Serializable;

/**
 * bean class to hold the med contact information
 */

public class MedContact extends Content implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored objects readable as long as the fields stay
	 * compatible; changing it breaks deserialization of earlier data.
	 */
	private static final long serialVersionUID = 156L;
	
	private String name;
	private String prename;
	private String street;
	private String number;
	private String city;
	/**
	 * Stored as an int, so the postal code is handled as a number, not as text.
	 */
	private int postal;
	private String birthday;
	private String bloodType;
	private String resus;
	/**
	 * Gender and the option fields below are plain ints; the class imposes no range on them and
	 * passes on any value it is given.
	 */
	private int gender;
	private int livingWill;
	private String livingWillStorage;
	private int organDonor;
	private int pacemaker;
	private int prothesis;
	
	/**
	 * Leaves every string null and every int 0 until the setters are called.
	 */
	public MedContact(){
		
	}
	
	/**
	 * Parameters follow the order name, first name, street, number, city, postal, birthday, blood
	 * type, resus, gender, living will, its storage, organ donor, pacemaker, prothesis. City is
	 * the fifth argument even though it is assigned last, so callers must pass arguments in this
	 * order.
	 */
	public MedContact(String n, String pre, String str, String num,String city, int post, String birth, String bl, String resus, int gender,
			int liv, String livStorage, int organDonor, int pace, int protheses){
		this.name = n;
		this.prename = pre;
		this.street = str;
		this.number = num;
		this.postal = post;
		this.birthday = birth;
		this.bloodType = bl;
		this.resus = resus;
		this.gender = gender;
		this.livingWill = liv;
		this.livingWillStorage = livStorage;
		this.organDonor = organDonor;
		this.pacemaker = pace;
		this.prothesis = protheses;
		this.city=city;
	}
	
	
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		this.name = n;
	}

	public String getPrename() {
		return prename;
	}

	public void setPrename(String pre) {
		this.prename = pre;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String str) {
		this.street = str;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String num) {
		this.number = num;
	}
	
	public int getPostal() {
		return postal;
	}

	public void setPostal(int post) {
		this.postal = post;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getBloodType() {
		return bloodType;
	}
	
	public void setBloodType(String b){
		this.bloodType = b;
	}
	
	public String getResus(){
		return resus;
	}
	
	public void setResus(String resus){
		this.resus = resus;
	}
	
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getLivingWill() {
		return livingWill;
	}

	public void setLivingWill(int livingWill) {
		this.livingWill = livingWill;
	}

	public String getLivingWillStorage() {
		return livingWillStorage;
	}

	public void setLivingWillStorage(String livingWillStorage) {
		this.livingWillStorage = livingWillStorage;
	}

	public int getOrganDonor() {
		return organDonor;
	}

	public void setOrganDonor(int option) {
		this.organDonor = option;
	}

	public int getPacemaker() {
		return pacemaker;
	}

	public void setPacemaker(int option) {
		this.pacemaker = option;
	}

	public int getProthesis() {
		return prothesis;
	}

	public void setProthesis(int option) {
		this.prothesis = option;
	}
}
