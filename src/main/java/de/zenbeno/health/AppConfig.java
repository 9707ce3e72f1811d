package de.zenbeno.health;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fixed configuration of the app.
 */
public final class AppConfig {

	/**
	 * Titles of the wheel's features, in the order MainActivity.launchFeature numbers them.
	 */
	public static final Integer[] FEATURES = { R.string.feature_0, R.string.feature_1, R.string.feature_2,
			R.string.feature_3, R.string.feature_4, R.string.feature_5, R.string.feature_6, R.string.feature_7,
			R.string.feature_8, R.string.feature_9, R.string.feature_10 };

	/**
	 * The header strip's images, one per feature in the same order.
	 */
	public static final int[] HEADER_IMAGES = { R.drawable.header_0, R.drawable.header_1, R.drawable.header_2,
			R.drawable.header_3, R.drawable.header_4, R.drawable.header_5, R.drawable.header_6, R.drawable.header_7,
			R.drawable.header_8, R.drawable.header_9, R.drawable.header_10 };

	/**
	 * Wheel images per theme; entry i shows feature i on top.
	 */
	public static final int[][] WHEEL_THEMES = { { R.drawable.wheel_0, R.drawable.wheel_1, R.drawable.wheel_2,
			R.drawable.wheel_3, R.drawable.wheel_4, R.drawable.wheel_5, R.drawable.wheel_6, R.drawable.wheel_7,
			R.drawable.wheel_8, R.drawable.wheel_9, R.drawable.wheel_10 } };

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
