package de.zenbeno.health;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fixed configuration of the app.
 */
public final class AppConfig {

	/**
	 * Captions of the doctor search's specializations, in the order the chooser lists them. 0
	 * searches all; 5, 10, 14 to 18 are the cooperation programmes that DoctorListJsonParser adds as
	 * coop indexes.
	 */
	public static final Map<Integer, String> DOCTOR_SPECIALIZATIONS_MAP;

	/**
	 * The search service's discipline values; DoctorListActivity.appendDisciplines sends one or
	 * more of them for each specialization.
	 */
	public static final Map<Integer, String> DOCTOR_SPECIALIZATIONS_VALUE_MAP;

	static {
		DOCTOR_SPECIALIZATIONS_MAP = indexed("Alle Fachrichtungen", "Allgemeinmedizin",
				"Augenheilkunde", "Chirurgie", "Dermatologie", "Diabetologie", "Frauenheilkunde",
				"HNO-Heilkunde", "Innere Medizin", "Kinderheilkunde", "Kardiologie", "Neurologie",
				"Psychiatrie und Psychotherapie", "Orthopädie", "Rückenschmerz",
				"Ambulante Operationen", "Arzneimittel-Check", "Lungenheilkunde", "Depression",
				"Radiologie", "Urologie", "Zahnmedizin");
		DOCTOR_SPECIALIZATIONS_VALUE_MAP = indexed("Allgemeinmedizin", "Praktischer Arzt",
				"Augenheilkunde", "Chirurgie", "Haut- und Geschlechtskrankheiten", "Diabetologie",
				"Frauenheilkunde und Geburtshilfe", "Hals-Nasen-Ohrenheilkunde", "Innere Medizin",
				"Kinder- und Jugendmedizin", "Kinder- und Jugendpsychiatrie", "Kardiologie",
				"Neurologie", "Psychiatrie", "Psychotherapie", "Orthopädie",
				"Physikalische und Rehabilitative Medizin", "Neurochirurgie",
				"Ambulante Operationen", "Anästhesiologie", "Hausärztliche Innere Medizin",
				"Geriatrie", "Klinische Pharmakologie", "Pharmakologie und Toxikologie",
				"Pneumologie", "Psychosomatische Medizin", "Nervenheilkunde", "Radiologie",
				"Urologie", "Allgemeine Zahnheilkunde", "Kieferorthopädie", "Oralchirurgie",
				"Mund-Kiefer-Gesichtschirurgie", "Parodontologie", "Endodontie", "Implantologie",
				"Kinderzahnheilkunde", "Zahnärztliche Prothetik", "Zahnärztliche Chirurgie");
	}

	private AppConfig() {
	}

	private static Map<Integer, String> indexed(String... values) {
		Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		for (int i = 0; i < values.length; i++) {
			map.put(i, values[i]);
		}
		return Collections.unmodifiableMap(map);
	}
}
