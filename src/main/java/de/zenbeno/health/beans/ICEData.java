/*
 * Holds the emergency data as three plain strings; the date is kept as text and not parsed, and
 * each field stays null until its setter is called.
 */
package de.zenbeno.health.beans;

/**
 * The in-case-of-emergency data.
 */
public class ICEData extends Content {

	private String name;
	private String date;
	private String additionalInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}
}
