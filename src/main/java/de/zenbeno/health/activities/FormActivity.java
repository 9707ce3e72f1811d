package de.zenbeno.health.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.FormFactory;

/**
 * Screen that pages through the fragments of its factory in R.id.content. Subclasses set their
 * layout in onCreate and may assign btnNext and btnPrevious there; page 0 is shown once onCreate
 * is done.
 */
public abstract class FormActivity extends BaseActivity {

	protected Button btnNext;
	protected Button btnPrevious;

	/** Page shown at present; the buttons set it before they call switchFragment. */
	protected int fragmentCounter;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (btnNext != null) {
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fragmentCounter < getFactory().getCount() - 1) {
						fragmentCounter++;
						switchFragment(fragmentCounter);
					}
				}
			});
		}
		if (btnPrevious != null) {
			btnPrevious.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (fragmentCounter > 0) {
						fragmentCounter--;
						switchFragment(fragmentCounter);
					}
				}
			});
		}
		fragmentCounter = 0;
		switchFragment(fragmentCounter);
	}

	/**
	 * Shows page "to" of the factory and hides the button that would leave the pages.
	 */
	public void switchFragment(int to) {
		fragmentCounter = to;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, getFactory().getFragmentAt(to)).commit();
		if (btnPrevious != null) {
			btnPrevious.setVisibility(to > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (btnNext != null) {
			btnNext.setVisibility(to < getFactory().getCount() - 1 ? View.VISIBLE
					: View.INVISIBLE);
		}
	}

	protected abstract FormFactory getFactory();
}
