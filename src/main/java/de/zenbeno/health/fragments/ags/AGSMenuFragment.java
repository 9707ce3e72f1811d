/*
 * Shows the menu layout with four buttons over a background image, and reports a screen view to
 * the analytics tracker each time its view is created. onCreateView inflates the layout and sends
 * the hit. onViewCreated then hooks a layout listener on the background that sizes each button to
 * half the background's width and height.
 */
package de.zenbeno.health.fragments.ags;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;

public class AGSMenuFragment extends Fragment
{
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout parameters from XML are not applied
        // against the container.
        final View v = inflater.inflate(R.layout.fragment_ags_menu, null);
        
        // Report opening ags menu to tracker
        final Tracker t = ((BaseApplication) getActivity().getApplication())
                .getTracker(BaseApplication.TrackerName.APP_TRACKER);
        // The tracker keeps this screen name, so later hits on the same tracker carry it until it
        // is set again.
        t.setScreenName("gesundheitsservice360\u00b0");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        return v;
    }
    
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        
        final View image = view.findViewById(R.id.ags_dia_bg);
        
        final Button precaution = (Button) view.findViewById(R.id.btn_precaution);
        final Button orientation = (Button) view.findViewById(R.id.btn_orientation);
        final Button support = (Button) view.findViewById(R.id.btn_support);
        final Button supply = (Button) view.findViewById(R.id.btn_supply);
        
        // The background has its size only once it is laid out, so the buttons are sized then.
        image.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right,
                    final int bottom, final int oldLeft, final int oldTop, final int oldRight,
                    final int oldBottom)
            {
                // Runs on every layout change of the background, not only the first, so the
                // buttons follow later size changes. With a 600 by 400 pixel background each
                // button becomes 300 by 200; odd sizes round down, so a width of 601 still gives
                // 300.
                final int width = image.getWidth();
                final int height = image.getHeight();
                
                // resize all buttons to fill quarters of the diamond
                precaution.setHeight(height / 2);
                precaution.setWidth(width / 2);
                orientation.setHeight(height / 2);
                orientation.setWidth(width / 2);
                support.setHeight(height / 2);
                support.setWidth(width / 2);
                supply.setHeight(height / 2);
                supply.setWidth(width / 2);
            }
        });
        // The base Fragment implementation does nothing here.
        super.onViewCreated(view, savedInstanceState);
    }
}
