/*
 * Shows the first-aid intro and hands a new FirstAidListFragment to the host when the next button
 * is tapped. onAttach runs before onCreateView, so the listener is set before the button can be
 * tapped. A host that lacks the interface fails with ClassCastException at attach.
 */
package de.zenbeno.health.fragments.firstaid;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;
import de.zenbeno.health.listener.OnOptionSelectedListener;

/**
 * First page of the first-aid guide: a short intro whose button hands the list of tips to the
 * hosting activity.
 */
public class FirstAidIntroFragment extends Fragment {

    private OnOptionSelectedListener listener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate (R.layout.fragment_first_aid_intro, null);
        v.findViewById (R.id.btn_next).setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view)
            {
                // Each tap builds a fresh list fragment, so repeated taps hand over separate
                // instances.
                listener.onOptionSelected (new FirstAidListFragment());
            }
        });
        return v;
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach (activity);
        listener = (OnOptionSelectedListener) activity;
    }
}
