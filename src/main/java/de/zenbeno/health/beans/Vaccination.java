/*
 * Describes one vaccine with an id, title, subtitle (empty by default), description and a list of
 * VaccinationPlan steps. setVacList sorts the incoming list in place by VaccinationPlan's
 * ordering, putting standard plans first and then ordering by vacOrder, before storing it.
 * isApplied reports whether any plan has an Immunization set. compareTo uses that flag, so applied
 * vaccines sort ahead of unapplied ones, and within each group they sort by title.
 */
package de.zenbeno.health.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * bean class for vaccinations.
 */
public class Vaccination extends Content implements Serializable, Comparable<Vaccination> {

	private static final long serialVersionUID = 134L;
	private int vacId;
	private String vacTitle;
	private String vacSubTitle = "";
	private String vacDescription;
	/**
	 * Null until setVacList is called, so addVacPlan and isApplied throw NullPointerException
	 * before then.
	 */
	private ArrayList<VaccinationPlan> vacList;
	
	public int getVacId() {
		return vacId;
	}

	public void setVacId(int vacId) {
		this.vacId = vacId;
	}

	public String getVacTitle() {
		return vacTitle;
	}

	public void setVacTitle(String vacTitle) {
		this.vacTitle = vacTitle;
	}

	public String getVacSubTitle() {
		return vacSubTitle;
	}

	public void setVacSubTitle(String vacSubTitle) {
		this.vacSubTitle = vacSubTitle;
	}
	
	public String getVacDescription() {
		return vacDescription;
	}

	public void setVacDescription(String vacDescription) {
		this.vacDescription = vacDescription;
	}	

	public ArrayList<VaccinationPlan> getVacList() {
		return vacList;
	}

	public void setVacList(ArrayList<VaccinationPlan> vacList) {
		// Sorts the caller's own list in place, so the caller also sees the new order.
		Collections.sort(vacList);
		this.vacList = vacList;
	}

	public void addVacPlan(VaccinationPlan vacPlan){
		// Appends at the end without re-sorting, so the plan order from setVacList can be lost.
		this.vacList.add(vacPlan);
	}
	
	/**
	 * returns if the vaccination is applied, i.e. if any {@link VaccinationPlan} entry has
	 * been set.
	 */
	public boolean isApplied(){
		boolean res = false;
		for(VaccinationPlan plan : vacList){
			if(plan.wasTaken()){ 
				res=true;
				break;
			}			
		}
		return res;
	}

	@Override
	public int compareTo(Vaccination another) {
		// For example, an applied "Tetanus" compared with an unapplied "Hepatitis" gives -1, even
		// though title order alone would put "Hepatitis" first. Both titles must be non-null to
		// reach the title comparison.
		if(this.isApplied() && !another.isApplied()) return -1;
		else if(!this.isApplied() && another.isApplied()) return 1;
		else return this.vacTitle.compareTo(another.vacTitle);
	}
}
