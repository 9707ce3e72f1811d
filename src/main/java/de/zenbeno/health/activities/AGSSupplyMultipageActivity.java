package de.zenbeno.health.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.FormFactory;
import de.zenbeno.health.fragments.ags.AGSChronicFragment;
import de.zenbeno.health.fragments.ags.AGSMalpracticeFragment;

/**
 * Two-page supply topic chosen by the "position" extra of AGSSupplyActivity: 0 gives the pages on
 * chronic illness, 4 those on malpractice.
 */
public class AGSSupplyMultipageActivity extends FormActivity {

	private final FormFactory factory = new SupplyFactory();

	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ags_patient_accompaniment);
		getSupportActionBar().setTitle(getString(R.string.ags_supply_title));

		position = getIntent().getIntExtra("position", 0);

		btnNext = (Button) findViewById(R.id.btn_next);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
	}

	@Override
	protected FormFactory getFactory() {
		return factory;
	}

	private class SupplyFactory implements FormFactory {
		@Override
		public Fragment getFragmentAt(int pos) {
			if (position == 4) {
				return new AGSMalpracticeFragment(pos);
			}
			return new AGSChronicFragment(pos);
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
