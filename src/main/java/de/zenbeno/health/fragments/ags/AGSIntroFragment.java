package de.zenbeno.health.fragments.ags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;

/** Intro page of the guided health service pages; the menu follows on the next page. */
public class AGSIntroFragment extends Fragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_ags_intro, null);
    }
}
