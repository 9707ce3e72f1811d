/*
 * Runs a two-step form in which FormActivity pages through the fragments IntroFactory supplies: an
 * intro fragment first and the AGS menu fragment second. Before each page switch the header banner
 * is hidden or shown, depending on the inherited fragmentCounter. The menu's four service buttons
 * call onButtonClick, which starts the matching orientation, supply, patient accompaniment or
 * prevention activity.
 */
package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.FormFactory;
import de.zenbeno.health.fragments.ags.AGSIntroFragment;
import de.zenbeno.health.fragments.ags.AGSMenuFragment;

public class AGSIntroActivity extends FormActivity {
	private final FormFactory factory = new IntroFactory();
	
	private View bannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ags_intro);
		getSupportActionBar().setTitle(getString(R.string.ags_intro_title));
		
		bannerView = findViewById(R.id.header);
		
		// The inherited navigation button fields are filled only after setContentView, since
		// findViewById searches the layout set there.
		btnNext = (Button) findViewById(R.id.btn_next);
		btnPrevious = (Button) findViewById(R.id.btn_previous);

	}

	@Override
	public void switchFragment(int to) {
		bannerView = findViewById(R.id.header);
		
		// fragmentCounter is read before super.switchFragment runs, so it still holds the value
		// from before the switch; at 1 the banner is hidden.
		if(fragmentCounter == 1){
			bannerView.setVisibility(View.GONE);
		} else {
			bannerView.setVisibility(View.VISIBLE);
		}
		
		super.switchFragment(to);
	}

	public void onButtonClick(View v) {
		if (v.getId() == R.id.btn_orientation) {
			Intent intent = new Intent(this, AGSOrientationActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_supply) {
			Intent intent = new Intent(this, AGSSupplyActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_support) {
			Intent intent = new Intent(this,
					AGSPatientAccompanimentActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_precaution) {
			Intent intent = new Intent(this, AGSPreventionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected FormFactory getFactory() {
		return factory;
	}

	/**
	 * Position 0 gives the intro fragment and any other position gives the menu fragment; getCount
	 * limits the form to these two pages.
	 */
	private class IntroFactory implements FormFactory {

		@Override
		public Fragment getFragmentAt(int pos) {
			if (pos == 0) {
				return new AGSIntroFragment();
			} else {
				return new AGSMenuFragment();
			}
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
}
