/*
 * Shows one orientation page chosen by the "position" extra: positions 0, 1, 2 and 3 map to page
 * layouts 6, 3, 5 and 4 in that order.
 */
package de.zenbeno.health.activities;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import de.zenbeno.health.R;

public class AGSOrientationPagesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If no extras are sent, position stays 0, so the page for the first list entry is shown.
		int position = 0, layoutID = 0;
		Bundle b = getIntent().getExtras();
		if (b != null) {
			position = b.getInt("position");
		}

		switch (position) {
		case 0:
			layoutID = R.layout.activity_ags_service_page6;
			break;
		case 1:
			layoutID = R.layout.activity_ags_service_page3;
			break;
		case 2:
			layoutID = R.layout.activity_ags_service_page5;
			break;
		case 3:
			layoutID = R.layout.activity_ags_service_page4;
			break;
		default:
			break;
		}
		setContentView(layoutID);
		getSupportActionBar().setTitle(getString(R.string.ags_service_title));
		TextView tv = (TextView) findViewById(R.id.text);
		// Only pages 5 and 6, reached from positions 2 and 0, get their web, email, phone and map
		// addresses turned into links.
		if (layoutID == R.layout.activity_ags_service_page5) {
			Linkify.addLinks(tv, Linkify.ALL);
		}else if (layoutID == R.layout.activity_ags_service_page6) {
			Linkify.addLinks(tv, Linkify.ALL);
		}

	}
}
