/*
 * Describes one step of a vaccination schedule: an id, a title, an order number, a standard flag,
 * a nextVaccination int and an optional Immunization. wasTaken treats a set Immunization as proof
 * that the step was given. Plans sort with standard plans first and then by ascending vacOrder.
 * equals uses the same comparison, so two plans with the same standard flag and vacOrder count as
 * equal whatever their id, title or immunization.
 */
package de.zenbeno.health.beans;

import java.io.Serializable;

/**
 * bean class for vaccination plan.
 */
public class VaccinationPlan extends Content implements Comparable<VaccinationPlan> , Serializable {

	private static final long serialVersionUID = 134L;
	private int planId;
	private String planTitle;
	private int vacOrder;
	private boolean standard;
	private int nextVaccination;
	/**
	 * Null means the step has not been taken; setting an Immunization is the only way wasTaken
	 * becomes true.
	 */
	private Immunization immunization =null;
	
	public String getPlanTitle() {
		return planTitle;
	}
	
	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}
	
	public int getVacOrder() {
		return vacOrder;
	}
	
	public void setVacOrder(int vacOrder) {
		this.vacOrder = vacOrder;
	}
	
	public boolean isStandard() {
		return standard;
	}
	
	public void setStandard(boolean standard) {
		this.standard = standard;
	}
	
	public int getNextVaccination() {
		return nextVaccination;
	}

	public void setNextVaccination(int nextVaccination) {
		this.nextVaccination = nextVaccination;
	}	

	public Immunization getImmunization() {
		return this.immunization;
	}
	
	public void setImmunization(Immunization immu){
		this.immunization = immu;
	}
	
	/**
	 * returns if this vaccination was taken.
	 * Information is contained, if {@link Immunization} object has been set.
	 */
	public boolean wasTaken() {
		return this.immunization!=null;
	}
	
	/**
	 * get the plan id
	 */
	public int getPlanId() {
		return planId;
	}

	/**
	 * set plan id
	 * @param planID
	 */
	public void setPlanId(int planID) {
		this.planId = planID;
	}
	

	@Override
	public int compareTo(VaccinationPlan another) {
		// For example, a standard plan with order 3 compared with a non-standard plan with order 1
		// gives -1, because the standard flag is checked before the order.
		if(this.standard && !another.standard) return -1;
		else if(!this.standard && another.standard) return 1;
		else if(this.vacOrder>another.vacOrder) return 1;
		else if(this.vacOrder<another.vacOrder) return -1;
		else return 0;
	}
	
	@Override
	public boolean equals(Object o) {
		// Casts without a type check, so passing any other type throws ClassCastException, and
		// passing null throws NullPointerException inside compareTo.
		return (this.compareTo((VaccinationPlan) o)==0);
	}

}
