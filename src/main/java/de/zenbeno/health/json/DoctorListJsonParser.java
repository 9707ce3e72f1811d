/*
 * Flattens a JSON array of arrays of doctor objects into one list of Doctor beans, skipping
 * objects without an ACXID_8 id. Besides copying optional fields, it gathers specialization texts
 * and joins paired opening-time fields into ranges. It also turns the KOOP text into a coop flag
 * plus a set of coop indexes. Every doctor shares the given startPoint.
 */
package de.zenbeno.health.json;

import com.google.android.maps.GeoPoint;

import de.zenbeno.health.beans.Doctor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser um die Ärzte-Liste zu verarbeiten.
 *
 */
public class DoctorListJsonParser {

	public static ArrayList<Doctor> parseDoctorList(JSONArray jsonArrays, GeoPoint startPoint) throws JSONException {
		ArrayList<Doctor> doctors = new ArrayList<Doctor>();

		for (int j = 0; j < jsonArrays.length(); j++) {
			// A non-array outer element makes this cast throw ClassCastException.
			JSONArray jsonDoctors = (JSONArray) jsonArrays.get(j);

			for (int i = 0; i < jsonDoctors.length(); i++) {
				JSONObject jsonDoctor = jsonDoctors.getJSONObject(i);
				// Objects without this id are dropped silently rather than failing the parse.
				if (!jsonDoctor.has("ACXID_8"))
					continue;
				Doctor doctor = new Doctor();
				// Specialization texts below are added to the list returned here, in this order:
				// dental type, FGR_T to FGR_T_3, then ZGR_T to ZGR_T_3. Absent keys add nothing.
				List<String> specializations = doctor.getSpecializations();
				doctors.add(doctor);
				
				doctor.setId(jsonDoctor.getLong("ACXID_8"));
				// VORNAME and NAME1 are required once the id is present; a missing one throws
				// JSONException and ends the whole parse.
				doctor.setPrename(jsonDoctor.getString("VORNAME"));
				doctor.setLastname(jsonDoctor.getString("NAME1"));
				
				if(jsonDoctor.has("CSTRHNR"))
					doctor.setAddress(jsonDoctor.getString("CSTRHNR"));
				
				if(jsonDoctor.has("ORT"))
					doctor.setCity(jsonDoctor.getString("ORT"));
				
				if(jsonDoctor.has("TEL"))
					doctor.setTelefone(jsonDoctor.getString("TEL"));
				
				// Only the exact uppercase value Z adds this entry.
				if(jsonDoctor.has("ARZTTYP") && jsonDoctor.getString("ARZTTYP").equals("Z"))
					specializations.add("Zahnarzt");
				
				if(jsonDoctor.has("FGR_T"))
					specializations.add(jsonDoctor.getString("FGR_T"));
				
				if(jsonDoctor.has("FGR_T_2"))
					specializations.add(jsonDoctor.getString("FGR_T_2"));
				
				if(jsonDoctor.has("FGR_T_3"))
					specializations.add(jsonDoctor.getString("FGR_T_3"));
				
				if(jsonDoctor.has("ZGR_T"))
					specializations.add(jsonDoctor.getString("ZGR_T"));
				
				if(jsonDoctor.has("ZGR_T_2"))
					specializations.add(jsonDoctor.getString("ZGR_T_2"));
				
				if(jsonDoctor.has("ZGR_T_3"))
					specializations.add(jsonDoctor.getString("ZGR_T_3"));
				
				if(jsonDoctor.has("GRAD_T"))
					doctor.setTitle(jsonDoctor.getString("GRAD_T"));
				
				if(jsonDoctor.has("URL"))
					doctor.setWeb(jsonDoctor.getString("URL"));
			
				// Each day's range is set only when both its start and end keys exist, so 08:00
				// and 12:00 give 08:00 - 12:00; a lone start or end is ignored.
				if(jsonDoctor.has("MONVON") && jsonDoctor.has("MONBIS"))
					doctor.setMondayE(jsonDoctor.getString("MONVON") + " - " + jsonDoctor.getString("MONBIS"));
				
				if(jsonDoctor.has("MOVVON") && jsonDoctor.has("MOVBIS"))
					doctor.setMondayM(jsonDoctor.getString("MOVVON") + " - " + jsonDoctor.getString("MOVBIS"));
				
				if(jsonDoctor.has("DIVVON") && jsonDoctor.has("DIVBIS"))
					doctor.setTuesdayM(jsonDoctor.getString("DIVVON") + " - " + jsonDoctor.getString("DIVBIS"));
				
				if(jsonDoctor.has("DINVON") && jsonDoctor.has("DINBIS"))
					doctor.setTuesdayE(jsonDoctor.getString("DINVON") + " - " + jsonDoctor.getString("DINBIS"));
				
				if(jsonDoctor.has("MIVVON") && jsonDoctor.has("MIVBIS"))
					doctor.setWednesdayM(jsonDoctor.getString("MIVVON") + " - " + jsonDoctor.getString("MIVBIS"));
				
				if(jsonDoctor.has("MINVON") && jsonDoctor.has("MINBIS"))
					doctor.setWednesdayE(jsonDoctor.getString("MINVON") + " - " + jsonDoctor.getString("MINBIS"));
				
				if(jsonDoctor.has("DOVVON") && jsonDoctor.has("DOVBIS"))
					doctor.setThursdayM(jsonDoctor.getString("DOVVON") + " - " + jsonDoctor.getString("DOVBIS"));
				
				if(jsonDoctor.has("DONVON") && jsonDoctor.has("DONBIS"))
					doctor.setThursdayE(jsonDoctor.getString("DONVON") + " - " + jsonDoctor.getString("DONBIS"));
				
				if(jsonDoctor.has("FRVVON") && jsonDoctor.has("FRVBIS"))
					doctor.setFridayM(jsonDoctor.getString("FRVVON") + " - " + jsonDoctor.getString("FRVBIS"));
				
				if(jsonDoctor.has("FRNVON") && jsonDoctor.has("FRNBIS"))
					doctor.setFridayE(jsonDoctor.getString("FRNVON") + " - " + jsonDoctor.getString("FRNBIS"));
				
				if(jsonDoctor.has("PLZ"))
				{
					// Postleitzahl prüfen -> bei nur 4 Zeichen um 0 ergänzen
					String zip = jsonDoctor.getString("PLZ");					
					// A four-character code gets a leading zero, so 1234 becomes 01234.
					if(zip.length() == 4)
						zip = "0" + zip;
					doctor.setZip(zip);
				}
				
				if(jsonDoctor.has("KOOP"))
				{
					doctor.setCoopS(jsonDoctor.getString("KOOP"));
					doctor.setCoop(true);
					// Matching is case-insensitive against the whole KOOP text, so a combination
					// must appear in the listed form: Herz#Lunge adds 10 and 17, while Lunge#Herz
					// matches nothing.
					String coop = doctor.getCoopS();
					if(coop.equalsIgnoreCase("Diabetes"))
					{
						doctor.addCoopIndex(5);
					}
					else if(coop.equalsIgnoreCase("Herz#Lunge"))
					{
						doctor.addCoopIndex(10);
						doctor.addCoopIndex(17);
					}
					else if(coop.equalsIgnoreCase("Herz"))
					{
						doctor.addCoopIndex(10);
					}
					else if(coop.equalsIgnoreCase("Lunge"))
					{
						doctor.addCoopIndex(17);
					}
					else if(coop.equalsIgnoreCase("Rücken"))
					{
						doctor.addCoopIndex(14);
					}
					else if(coop.equalsIgnoreCase("Elektive PKG (ambulante Operation)") || coop.equalsIgnoreCase("OcuNet (ambulante Operation)"))
					{
						doctor.addCoopIndex(15);
					}
					else if(coop.equalsIgnoreCase("Arzneimittel-Check") || coop.equalsIgnoreCase("Arzneimittel-Check#Diabetes") || coop.equalsIgnoreCase("Arzneimittel-Check#Diabetes#Light/EVT") || coop.equalsIgnoreCase("Arzneimittel-Check#Light/EVT"))
					{
						// Any of the four Arzneimittel-Check variants maps to the same single
						// index 16.
						doctor.addCoopIndex(16);
					}
					else if(coop.equalsIgnoreCase("Depression"))
					{
						doctor.addCoopIndex(18);
					}
					else
					{
						// An unrecognized KOOP value clears the flag but leaves the text set by
						// setCoopS in place.
						doctor.setCoop(false);
					}
				}
				else
					doctor.setCoop(false);
				
				// Coordinates are narrowed from double to float.
				if(jsonDoctor.has("LAT"))
					doctor.setLatitude((float)jsonDoctor.getDouble("LAT"));
				
				if(jsonDoctor.has("LNG"))
					doctor.setLongitude((float)jsonDoctor.getDouble("LNG"));

				doctor.setStartPoint(startPoint);
			}
		}

		return doctors;
	}

}
