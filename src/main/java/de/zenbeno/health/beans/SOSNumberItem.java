package de.zenbeno.health.beans;

/**
 * One emergency service of a country: the name of its list row, its number, the text of its call
 * dialog (an article of 4 characters, e.g. "die ", then the service) and a note.
 */
public class SOSNumberItem {

	private String name;
	private String number;
	private String display;
	private String info;

	public SOSNumberItem() {
	}

	public SOSNumberItem(String name, String number, String display, String info) {
		this.name = name;
		this.number = number;
		this.display = display;
		this.info = info;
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

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
