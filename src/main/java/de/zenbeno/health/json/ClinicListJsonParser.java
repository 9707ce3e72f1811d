/*
 * Flattens a JSON array of arrays of clinic objects into one list of Clinic beans, in input order,
 * copying optional fields only when their keys exist.
 */
package de.zenbeno.health.json;

import com.google.android.maps.GeoPoint;

import de.zenbeno.health.beans.Clinic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser um die Klinik-Liste zu verarbeiten.
 *
 */
public class ClinicListJsonParser {

	public static ArrayList<Clinic> parseClinicList(JSONArray jsonArrays, GeoPoint startPoint) throws JSONException {
		ArrayList<Clinic> clinics = new ArrayList<Clinic>();

		for (int j = 0; j < jsonArrays.length(); j++) {
			// Each outer element must itself be an array; otherwise the cast throws
			// ClassCastException.
			JSONArray jsonClinics = (JSONArray) jsonArrays.get(j);

			for (int i = 0; i < jsonClinics.length(); i++) {
				JSONObject jsonClinic = jsonClinics.getJSONObject(i);
				Clinic clinic = new Clinic();
				clinics.add(clinic);
				
				// NAME is required: getString throws JSONException when it is missing, which
				// aborts the whole parse.
				clinic.setName(jsonClinic.getString("NAME"));
				
				if(jsonClinic.has("STRASSE"))
					clinic.setAddress(jsonClinic.getString("STRASSE"));
				
				if(jsonClinic.has("ORT"))
					clinic.setCity(jsonClinic.getString("ORT"));
				
				if(jsonClinic.has("FAX"))
					clinic.setFax(jsonClinic.getString("FAX"));
				
				if(jsonClinic.has("TELEFON"))
					clinic.setTelefone(jsonClinic.getString("TELEFON"));
				
				if(jsonClinic.has("KLINIK_CARD"))
					clinic.setCard(jsonClinic.getInt("KLINIK_CARD"));
				
				if(jsonClinic.has("URL"))
					clinic.setWeb(jsonClinic.getString("URL"));
				
				if(jsonClinic.has("LANDESAUSSCHUSS_KZ"))
					clinic.setAdInfo(jsonClinic.getString("LANDESAUSSCHUSS_KZ"));
					
				if(jsonClinic.has("PLZ"))
				{
					// Postleitzahl prüfen -> bei nur 4 Zeichen um 0 ergänzen
					String zip = jsonClinic.getString("PLZ");					
					// Restores a dropped leading zero, so 1234 becomes 01234; other lengths pass
					// through unchanged.
					if(zip.length() == 4)
						zip = "0" + zip;
					clinic.setZip(zip);
				}
				
				// The coop flag is true for any KOOP value, with no check of its content.
				if(jsonClinic.has("KOOP"))
				{
					clinic.setCoopS(jsonClinic.getString("KOOP"));
					clinic.setCoop(true);
				}
				else
					clinic.setCoop(false);
				
				// Coordinates are narrowed from double to float.
				if(jsonClinic.has("LAT"))
					clinic.setLatitude((float)jsonClinic.getDouble("LAT"));
				
				if(jsonClinic.has("LNG"))
					clinic.setLongitude((float)jsonClinic.getDouble("LNG"));
				
				// Every clinic gets the same startPoint reference.
				clinic.setStartPoint(startPoint);
				
				if(jsonClinic.has("VORWAHL"))
					clinic.setPrefix(jsonClinic.getString("VORWAHL"));
			}
		}

		return clinics;
	}

}
