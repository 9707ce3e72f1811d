package de.zenbeno.health.beans;

import java.io.Serializable;

/**
 * A medicine of a person's medical file, with its dose.
 */
public class Medicine extends Content implements Serializable {

	private String medName;
	private String dose;

	public String getMedName() {
		return medName;
	}

	public void setMedName(String medName) {
		this.medName = medName;
	}

	public String getDose() {
		return dose;
	}

	public void setDose(String dose) {
		this.dose = dose;
	}
}
