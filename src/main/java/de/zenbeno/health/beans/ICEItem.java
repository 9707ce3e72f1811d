/*
 * Holds one emergency contact's name, prename, email and telephone as plain strings; nothing here
 * checks or formats them, and each field stays null until its setter is called.
 */
package de.zenbeno.health.beans;

/**
 * An in-case-of-emergency contact.
 */
public class ICEItem extends Content {

	private String name;
	private String prename;
	private String email;
	private String tel;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
