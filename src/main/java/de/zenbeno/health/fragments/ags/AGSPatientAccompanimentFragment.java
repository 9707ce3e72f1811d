/*
 * Shows one of three accompaniment pages, chosen by an index kept in the fragment arguments. It
 * turns web addresses, e-mail addresses, phone numbers and map addresses in the page's text view
 * into links.
 */
package de.zenbeno.health.fragments.ags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.health.R;

public class AGSPatientAccompanimentFragment extends Fragment
{
    /**
     * Indexed by the page index, so valid indexes are 0 to 2; any other value throws
     * ArrayIndexOutOfBoundsException in onCreateView.
     */
    private static final int[] layoutIds = new int[] {
            R.layout.fragment_ags_patient_accompaniment_page4,
            R.layout.fragment_ags_patient_accompaniment_page5,
            R.layout.fragment_ags_patient_accompaniment_page6 };
    
    /** Key of the page index in the arguments, which are kept when the fragment is re-created. */
    private static final String EXTRA_PAGE_INDEX = "page_index";
    
    private int pageIndex;
    
    /**
     * Used when the fragment is re-created; the page index comes back from the arguments.
     */
    public AGSPatientAccompanimentFragment()
    {
    }
    
    public AGSPatientAccompanimentFragment(final int index)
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
        // Read back from the arguments because the no-argument constructor leaves the field at 0.
        pageIndex = getArguments().getInt(EXTRA_PAGE_INDEX);
        final View layout = inflater.inflate(layoutIds[pageIndex], null);
        // Each page layout must contain a TextView with id text for Linkify to work on.
        final TextView t = (TextView) layout.findViewById(R.id.text);
        Linkify.addLinks(t, Linkify.ALL);
        return layout;
    }
    
    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        final TextView t = (TextView) v.findViewById(R.id.text);
        Linkify.addLinks(t, Linkify.ALL);
    }
    
}
