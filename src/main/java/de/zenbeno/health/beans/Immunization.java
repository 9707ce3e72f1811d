/*
 * Serializable Content that holds one vaccination record: a date, a charge number, a doc string
 * and a component string, each with a plain getter and setter. VaccinationPlan holds one of these,
 * and a plan counts as taken as soon as one is set.
 */
package de.zenbeno.health.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * bean class to hold immunization information.
 * 
 */
public class Immunization extends Content implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored objects readable as long as the fields stay
	 * compatible; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private Date vaccinationDate;
	private String chargeNumber;
	private String doc;
	private String component;
	
	public Date getVaccinationDate(){
		return vaccinationDate;
	}
	
	public void setVaccinationDate(Date vaccinationDate){
		this.vaccinationDate = vaccinationDate;
	}
	
	public String getChargeNumber(){
		return chargeNumber;
	}
	
	public void setChargeNumber(String chargeNumber){
		this.chargeNumber = chargeNumber;
	}
	
	public String getDoc(){
		return doc;
	}
	
	public void setDoc(String doc){
		this.doc = doc;
	}
	
	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}
	
}
