package de.zenbeno.health.beans;

/**
 * A country of the emergency numbers: its code (a key of the numbers' plist) and its name.
 */
public class CountryCode extends Content {

	private final String countryShort;
	private final String countryName;

	public CountryCode(String countryShort, String countryName) {
		this.countryShort = countryShort;
		this.countryName = countryName;
	}

	public String getCountryShort() {
		return countryShort;
	}

	public String getCountryName() {
		return countryName;
	}
}
