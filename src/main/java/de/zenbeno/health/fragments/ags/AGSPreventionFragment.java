package de.zenbeno.health.fragments.ags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;

/** Fragment shown on preventing page in app guide start */
public class AGSPreventionFragment extends Fragment
{
    
    /** Layout ids of all pages */
    private static final int[] layoutIds = new int[] { R.layout.fragment_ags_prevention_page1,
            R.layout.fragment_ags_prevention_page2, R.layout.fragment_ags_prevention_page3 };
    
    /** Key of the page index in the arguments, which are kept when the fragment is re-created. */
    private static final String EXTRA_PAGE_INDEX = "page_index";
    
    private int pageIndex;
    
    /**
     * Used when the fragment is re-created; the page index comes back from the arguments.
     */
    public AGSPreventionFragment()
    {
    }
    
    /**
     * index must be 0, 1 or 2, picking the page1 to page3 layouts; other values throw in
     * onCreateView.
     */
    public AGSPreventionFragment(final int index)
    {
        pageIndex = index;
        final Bundle args = new Bundle();
        args.putInt(EXTRA_PAGE_INDEX, index);
        setArguments(args);
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        pageIndex = getArguments().getInt(EXTRA_PAGE_INDEX);
        // Inflated without a parent, so the root's layout_ attributes are ignored. No links are
        // added on these pages.
        final View layout = inflater.inflate(layoutIds[pageIndex], null);
        return layout;
    }
}
