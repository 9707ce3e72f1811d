/*
 * Base for profile screens: builds the parent activity's options menu, then removes the profile
 * item and returns the parent's result.
 */
package de.zenbeno.health.activities.profile;

import android.view.Menu;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

public abstract class AbstractProfileActivity extends BaseActivity {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);
		
		// disable profile
		menu.removeItem(R.id.profile);
		
		return ret;
	}
	
	
}
