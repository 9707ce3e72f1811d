/*
 * Runs a three-page patient accompaniment form; FormActivity asks AGSPatientAccFactory for each
 * page, and each page is a new AGSPatientAccompanimentFragment built with its index.
 */
package de.zenbeno.health.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.FormFactory;
import de.zenbeno.health.fragments.ags.AGSPatientAccompanimentFragment;

public class AGSPatientAccompanimentActivity extends FormActivity {
	private final FormFactory factory = new AGSPatientAccFactory();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ags_patient_accompaniment);
		getSupportActionBar().setTitle(
				getString(R.string.ags_patient_accompaniment_title));

		// Assigned after setContentView so the inherited fields hold this layout's buttons.
		btnNext = (Button) findViewById(R.id.btn_next);
		btnPrevious = (Button) findViewById(R.id.btn_previous);
	}

	@Override
	protected FormFactory getFactory() {
		return factory;
	}

	/**
	 * getCount sets the form to three pages, and each requested position gets a fresh fragment
	 * constructed with that position.
	 */
	private class AGSPatientAccFactory implements FormFactory {
		@Override
		public Fragment getFragmentAt(int pos) {
			return new AGSPatientAccompanimentFragment(pos);
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
}
