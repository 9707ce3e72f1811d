/*
 * Shows one supply service page chosen by the "position" extra. Positions 1, 2 and 3 map to the
 * health management, patient accompaniment and cooperation layouts, which matches the rows
 * AGSSupplyActivity sends here.
 */
package de.zenbeno.health.activities;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import de.zenbeno.health.R;

public class AGSServicePagesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int position = 0, layoutID = 0;
		Bundle b = getIntent().getExtras();
		if (b!= null){
			position = b.getInt("position");
		}
		
		switch (position) {
		case 1:
			layoutID = R.layout.activity_ags_supply_health_management;
			break;
		case 2:
			layoutID = R.layout.activity_ags_supply_patient_accompaniment;
			break;
		case 3:
			layoutID = R.layout.activity_ags_supply_coop;
			break;

		default:
			break;
		}
		setContentView(layoutID);
		getSupportActionBar().setTitle(getString(R.string.ags_supply_title));
		
		TextView tv = (TextView) findViewById(R.id.text);
		// Replacing the text with its plain String drops any spans from the layout text; Linkify
		// then marks web, email, phone and map addresses.
		tv.setText(tv.getText().toString());
		Linkify.addLinks(tv, Linkify.ALL);
		
	}
	
	
}
