/*
 * Lists the supply services under an intro text and opens a detail screen for the tapped row,
 * passing the row's index as the "position" extra.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.zenbeno.health.R;

public class AGSSupplyActivity extends BaseActivity {
	/**
	 * This key is shared with AGSServicePagesActivity, which reads it with getInt.
	 */
	private static final String EXTRA_POSITION = "position";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ags_service);
		getSupportActionBar().setTitle(getString(R.string.ags_supply_title));

		TextView tv = (TextView) findViewById(R.id.text);
		tv.setText(getString(R.string.ags_supply_page1_text));

		ListView lv = (ListView) findViewById(android.R.id.list);
		String[] listItems = getResources().getStringArray(
				R.array.ags_supply_array);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.listitem,
				R.id.option, listItems));

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Rows 1 to 3 have single-page layouts in AGSServicePagesActivity. Every other
				// row, such as 0 or 4, goes to AGSSupplyMultipageActivity with the same extra.
				if(pos>0 && pos<4){
					startActivity(new Intent(AGSSupplyActivity.this,
							AGSServicePagesActivity.class).putExtra(EXTRA_POSITION, pos));
				} else {
					startActivity(new Intent(AGSSupplyActivity.this,
							AGSSupplyMultipageActivity.class).putExtra(EXTRA_POSITION, pos));
				}
				 
			}
		});
	}

}
