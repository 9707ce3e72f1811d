/*
 * Shows a first-aid text below a title by reusing FirstAidTextFragment with its own layout. It
 * binds the inherited tv field and a title view, and after the superclass's onActivityCreated sets
 * the title from the TITLE_EXTRA argument string.
 */
package de.zenbeno.health.fragments.firstaid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.health.R;

public class FirstAidTitleTextFragment extends FirstAidTextFragment {

    public static final String TITLE_EXTRA = "title_extra";

    private TextView title;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate (R.layout.fragment_first_aid_title_and_text, null);
        // Fills the inherited tv field with this layout's text view.
        tv = (TextView) v.findViewById (R.id.first_aid_text);
        title = (TextView) v.findViewById (R.id.first_aid_title);
        return v;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);

        /* Text für Titelzeile auslesen */
        title.setText (getArguments().getString (TITLE_EXTRA));
    }
}
