package de.zenbeno.health.fragments.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;
import de.zenbeno.health.listener.OnOptionSelectedListener;

/**
 * The info menu: its buttons call the host activity's onInfoClick from the layout.
 */
public class InfoFragment extends Fragment {

    private OnOptionSelectedListener listener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate (R.layout.fragment_info, null);
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState)
    {
        // Also runs when Back returns here from a sub page, which set its own title.
        listener.setFragmentTitle (getString (R.string.info_title));
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach (activity);
        listener = (OnOptionSelectedListener) activity;
    }

}
