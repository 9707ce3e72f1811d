/*
 * Loads the bundled asset page info.html into a WebView from the shared fragment_webview layout.
 * onAttach requires the host activity to implement OnOptionSelectedListener and keeps it;
 * onViewCreated, which runs after it, uses it to set the screen title before loading the page.
 */
package de.zenbeno.health.fragments.info;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.zenbeno.health.R;
import de.zenbeno.health.listener.OnOptionSelectedListener;

public class InfoImpressumFragment extends Fragment {

    private OnOptionSelectedListener listener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate (R.layout.fragment_webview, null);
        return v;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState)
    {
        listener.setFragmentTitle (getString (R.string.info_btn_impressum));

        WebView wv = (WebView) view.findViewById (R.id.webView);
        wv.loadUrl ("file:///android_asset/info.html");
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach (activity);

        try {
            listener = (OnOptionSelectedListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException (activity.toString() +" must implement OnArticleSelectedListener");
        }
    }

}
