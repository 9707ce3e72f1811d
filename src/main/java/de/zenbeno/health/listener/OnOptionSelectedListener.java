/*
 * Callback that receives the fragment for a chosen option and a title.
 */
package de.zenbeno.health.listener;

import android.support.v4.app.Fragment;

public interface OnOptionSelectedListener {

    void onOptionSelected(Fragment fragment);
    void setFragmentTitle(String title);
}
