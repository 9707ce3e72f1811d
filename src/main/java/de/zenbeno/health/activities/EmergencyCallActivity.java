package de.zenbeno.health.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.CountryCode;
import de.zenbeno.health.beans.SOSNumbers;
import de.zenbeno.health.dialogs.EmergencyCallListViewDialog;
import de.zenbeno.health.fragments.emergency.EmergencyCallFragment;
import de.zenbeno.health.handler.SOSPlistHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

import javax.xml.parsers.SAXParserFactory;

/**
 * Wheel feature 0: the emergency numbers of the saved country (asset sosnumbers.plist, one array
 * of services per country code); its button lets the user pick another country.
 */
public class EmergencyCallActivity extends BaseActivity {

	public interface DialogListener {
		void onNewCountryCode(String countryCode);
	}

	private static final String PREFS = "emergency";
	private static final String COUNTRY_CODE = "country_code";

	private HashMap<String, Content> sosNumbersMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_call);

		SOSPlistHandler handler = new SOSPlistHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			InputStream in = getAssets().open("sosnumbers.plist");
			factory.newSAXParser().parse(in, handler);
			in.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		sosNumbersMap = handler.getContentAsMap();

		showNumbers(savedCountryCode());
	}

	public void onCountryClick(View v) {
		ArrayList<Content> countries = new ArrayList<Content>();
		for (String code : new TreeSet<String>(sosNumbersMap.keySet())) {
			countries.add(new CountryCode(code, countryName(code)));
		}
		new EmergencyCallListViewDialog(this, countries, savedCountryCode(), new DialogListener() {
			@Override
			public void onNewCountryCode(String countryCode) {
				getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(COUNTRY_CODE, countryCode).commit();
				showNumbers(countryCode);
			}
		}).show();
	}

	private void showNumbers(String countryCode) {
		((Button) findViewById(R.id.btn_country)).setText(getString(R.string.emergency_country, countryName(countryCode)));
		Bundle args = new Bundle();
		args.putParcelable("sosnumbers", (SOSNumbers) sosNumbersMap.get(countryCode));
		Fragment fragment = new EmergencyCallFragment();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

	/**
	 * A first start shows Germany's numbers.
	 */
	private String savedCountryCode() {
		return getSharedPreferences(PREFS, MODE_PRIVATE).getString(COUNTRY_CODE, "DE");
	}

	private static String countryName(String countryCode) {
		return new Locale("", countryCode).getDisplayCountry(Locale.GERMAN);
	}
}
