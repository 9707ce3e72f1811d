/*
 * Shows a fixed list of five important phone numbers and reports the screen view to Google
 * Analytics. onAttach must run first: it requires the activity to implement
 * OnOptionSelectedListener, and onActivityCreated uses that listener to set the screen title.
 * onCreateView sends the screen-view hit, then onActivityCreated builds one ImportantNumbers entry
 * from three string resources per number and hands them to NumbersListAdapter.
 */
package de.zenbeno.health.fragments.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.adapter.NumbersListAdapter;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.ImportantNumbers;
import de.zenbeno.health.listener.OnOptionSelectedListener;

import java.util.ArrayList;

public class ImportantNumbersFragment extends ListFragment {

    /**
     * Host activity set in onAttach; used here only to set the screen title.
     */
    OnOptionSelectedListener listener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate (R.layout.fragment_info_important_numbers_list, null);

        /* GOOGLE ANALYTICS TRACKING */
        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker (BaseApplication.TrackerName.APP_TRACKER);
        // The hit is sent on every view creation, so coming back to this fragment from the back
        // stack is counted again.
        t.setScreenName ("Info -> Wichtige Telefonnummern");
        t.send (new HitBuilders.AppViewBuilder().build());

        return layout;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);

        listener.setFragmentTitle (getString (R.string.info_important_numbers_title));

        // A null divider removes the separator lines between entries.
        getListView().setDivider (null);

        ArrayList<Content> options = new ArrayList<Content>();
        // Each entry takes three strings in the same order: the a, b and data resource of one call
        // number, so a new number needs all three resources.
        options.add (new ImportantNumbers (getString (R.string.info_important_numbers_call1a),
                                           getString (R.string.info_important_numbers_call1b),
                                           getString (R.string.info_important_numbers_call1data)));

        options.add (new ImportantNumbers (getString (R.string.info_important_numbers_call2a),
                                           getString (R.string.info_important_numbers_call2b),
                                           getString (R.string.info_important_numbers_call2data)));

        options.add (new ImportantNumbers (getString (R.string.info_important_numbers_call3a),
                                           getString (R.string.info_important_numbers_call3b),
                                           getString (R.string.info_important_numbers_call3data)));

        options.add (new ImportantNumbers (getString (R.string.info_important_numbers_call4a),
                                           getString (R.string.info_important_numbers_call4b),
                                           getString (R.string.info_important_numbers_call4data)));

        options.add (new ImportantNumbers (getString (R.string.info_important_numbers_call5a),
                                           getString (R.string.info_important_numbers_call5b),
                                           getString (R.string.info_important_numbers_call5data)));

        // The list is typed as Content, so the adapter receives the entries through that
        // supertype.
        NumbersListAdapter adapter = new NumbersListAdapter (getActivity(), 0, options);
        setListAdapter (adapter);
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach (activity);

        try {
            // Throws if the activity lacks OnOptionSelectedListener, so onActivityCreated can call
            // the listener without a null check.
            listener = (OnOptionSelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException (activity.toString() +" must implement OnArticleSelectedListener");
        }
    }

}
