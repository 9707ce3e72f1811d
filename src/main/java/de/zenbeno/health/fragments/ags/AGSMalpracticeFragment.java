package de.zenbeno.health.fragments.ags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.health.R;

public class AGSMalpracticeFragment extends Fragment
{
    /**
     * One layout per page; pageIndex picks the layout to inflate.
     */
    private static final int[] layoutIds = new int[] { R.layout.fragment_ags_supply_malpractice_page1,
            R.layout.fragment_ags_supply_malpractice_page2
    };
    
    /** Key of the page index in the arguments, which are kept when the fragment is re-created. */
    private static final String EXTRA_PAGE_INDEX = "page_index";
    
    private int pageIndex;
    
    /**
     * Used when the fragment is re-created; the page index comes back from the arguments.
     */
    public AGSMalpracticeFragment()
    {
    }
    
    /**
     * index must be 0 or 1, or onCreateView throws ArrayIndexOutOfBoundsException.
     */
    public AGSMalpracticeFragment(final int index)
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
        final View layout = inflater.inflate(layoutIds[pageIndex], null);
        final TextView t = (TextView) layout.findViewById(R.id.text);
        // The layout needs a TextView with id R.id.text; web, email, phone and map text in it
        // become links.
        Linkify.addLinks(t, Linkify.ALL);
        return layout;
    }
}
