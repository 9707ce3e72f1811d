/*
 * Holds one medication with a name, notes, an id and a weekly-style schedule mapping an int day to
 * a list of time strings. addTime creates a day's list on first use and skips duplicate times.
 * containsTime and removeTime do nothing harmful for a day that has no list. getTimes hands back
 * the stored list for a known day but a fresh empty list for an unknown day, so adding to the
 * result changes the schedule only in the first case.
 */
package de.zenbeno.health.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bean class which holds medicine/pill/capsule.
 * 
 */
public class Pill extends Content implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private HashMap<Integer, ArrayList<String>> timeMap =new HashMap<Integer, ArrayList<String>>();
	private String notes;
	/**
	 * Starts at -1, so a Pill whose id was never set reads -1 rather than 0.
	 */
	private long id=-1;
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name=name;
	}
	
	public void addTime(int day, String time){
		// For example, addTime(2, "08:00") called twice leaves day 2 with the single entry
		// "08:00".
		if(!timeMap.containsKey(day)) timeMap.put(day, new ArrayList<String>());
		ArrayList<String> timeList = timeMap.get(day);
		if(!timeList.contains(time)) timeList.add(time);
	}
	
	public boolean containsTime(int day,String time){
		ArrayList<String> timeList = timeMap.get(day);
		return timeList!=null && timeList.contains(time);
	}
		
	public void removeTime(int day, String time){
		ArrayList<String> timeList = timeMap.get(day);
		// Removes only the first equal entry; a day whose list becomes empty keeps its key in the
		// map.
		if(timeList != null) timeList.remove(time);
	}
	
	public ArrayList<String> getTimes(int day){
		ArrayList<String> timesList =  timeMap.get(day);
		// The new list is not put into the map, so changes to it are lost.
		if(timesList ==null) timesList = new ArrayList<String>();
		return timesList;
	}

	public HashMap<Integer, ArrayList<String>> getTimeMap() {
		return timeMap;
	}

	public void setTimeMap(HashMap<Integer, ArrayList<String>> timeMap) {
		this.timeMap = timeMap;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
}
