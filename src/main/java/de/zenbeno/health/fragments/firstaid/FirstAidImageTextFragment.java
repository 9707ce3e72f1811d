/*
 * Shows a first-aid text together with an image by reusing FirstAidTextFragment with its own
 * layout. It binds the inherited tv field and an image view, then sets the image from a drawable
 * resource id passed in the arguments once the activity exists.
 */
package de.zenbeno.health.fragments.firstaid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.health.R;

public class FirstAidImageTextFragment extends FirstAidTextFragment {

    public static final String IMAGE_RESSOURCE_EXTRA = "image_extra";

    private ImageView iv;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate (R.layout.fragment_first_aid_image_text, null);

        // Fills the inherited tv field with this layout's text view.
        tv = (TextView) v.findViewById (R.id.first_aid_text);
        iv = (ImageView) v.findViewById (R.id.first_aid_picture);

        return v;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);

        /* Image setzen */
        int img = getArguments().getInt (IMAGE_RESSOURCE_EXTRA);
        // The fragment must have arguments set, or getArguments() returns null here; a missing key
        // reads as 0.
        iv.setImageResource (img);
    }

}
