/*
 * Runs a three-page prevention form; FormActivity takes its pages from PreventionFactory, which
 * creates a new AGSPreventionFragment for each index.
 */
package de.zenbeno.health.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.FormFactory;
import de.zenbeno.health.fragments.ags.AGSPreventionFragment;

public class AGSPreventionActivity extends FormActivity {

    private final FormFactory factory = new PreventionFactory();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ags_prevention);
        getSupportActionBar().setTitle(getString(R.string.ags_prevention_title));

        // Assigned after setContentView, because findViewById only finds views in the layout that
        // setContentView has loaded.
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrevious = (Button) findViewById(R.id.btn_previous);
    }

    @Override
    protected FormFactory getFactory() {
        return factory;
    }

    /**
     * Three pages; each call returns a fresh fragment constructed with its position, so the
     * fragment can pick its own content from the index.
     */
    private class PreventionFactory implements FormFactory {
        @Override
        public Fragment getFragmentAt(int pos) {
            return new AGSPreventionFragment(pos);
        }

        @Override
        public int getCount() {
            return 3;
        }

    }
}
