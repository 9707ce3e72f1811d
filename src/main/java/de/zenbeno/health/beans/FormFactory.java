/*
 * Supplies a fragment count and the fragment at each position.
 */
package de.zenbeno.health.beans;

import android.support.v4.app.Fragment;

public interface FormFactory {
	public Fragment getFragmentAt(int position);
	public int getCount();
}
