/*
 * Lists the orientation service topics from a string array. On a tap it opens
 * AGSOrientationPagesActivity with the row's index under the "position" extra, and that activity
 * maps the index to one page layout.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.zenbeno.health.R;

public class AGSOrientationActivity extends BaseActivity {

	/**
	 * Must match the key that AGSOrientationPagesActivity reads with getInt.
	 */
	private static final String EXTRA_POSITION = "position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ags_service);
		getSupportActionBar().setTitle(getString(R.string.ags_service_title));

		ListView lv = (ListView) findViewById(android.R.id.list);
		String[] listItems = getResources().getStringArray(
				R.array.ags_service_list_array);
		// Each row inflates R.layout.listitem and puts its string into the R.id.option TextView.
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem,
				R.id.option, listItems));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				startActivity(new Intent(getApplicationContext(),
						AGSOrientationPagesActivity.class).putExtra(EXTRA_POSITION, pos));
			}
		});
	}
}
