package de.zenbeno.health.fragments.firstaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.zenbeno.health.R;

/**
 * One text page of a first-aid tip: shows TEXT_EXTRA, read as HTML when IS_HTML_EXTRA is true.
 * Subclasses inflate their own layout and assign tv there.
 */
public class FirstAidTextFragment extends Fragment {

    public static final String TEXT_EXTRA = "text_extra";
    public static final String IS_HTML_EXTRA = "is_html_extra";

    protected TextView tv;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate (R.layout.fragment_first_aid_text, null);
        tv = (TextView) v.findViewById (R.id.first_aid_text);
        return v;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);

        String text = getArguments().getString (TEXT_EXTRA);
        if (getArguments().getBoolean (IS_HTML_EXTRA))
            tv.setText (Html.fromHtml (text));
        else
            tv.setText (text);
    }
}
