/*
 * Shows a screen of seven tiles: six open web pages in an outside viewer through an ACTION_VIEW
 * intent, and one asks the host activity to show a RateInformationFragment instead. onAttach
 * requires the host to implement OnOptionSelectedListener, and that listener is how the fragment
 * hands over the new screen. Tile click handlers are set in onViewCreated and again in every
 * onResume, and onPause removes them, so taps reach onClick only while the fragment is resumed.
 * Each click first checks connectivity, and when offline it shows a MessageDialog instead of
 * acting.
 */
package de.zenbeno.health.fragments.onlinecompanion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;
import de.zenbeno.health.listener.OnOptionSelectedListener;
import de.zenbeno.health.util.NetworkUtil;

public class OnlineCompanionFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the host activity, set by the cast in onAttach; it receives the fragment to display
     * when the rate-info tile is tapped.
     */
    private OnOptionSelectedListener listener;

    /**
     * Root view from onCreateView; onResume and onPause find the tiles through it, so both assume
     * the view has already been inflated.
     */
    private View mView;

    /**
     * Private preferences file "plusinfo", opened in onCreate so it is ready before any click
     * arrives.
     */
    private SharedPreferences mPreferences;

    public static OnlineCompanionFragment newInstance() {
        return new OnlineCompanionFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is not null here because onCreate runs after onAttach.
        mPreferences = getActivity().getSharedPreferences("plusinfo", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_online_companion, container, false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // The cast assumes the host is an ActionBarActivity; any other host type throws
            // ClassCastException when the fragment resumes.
            ActionBarActivity activity = (ActionBarActivity) getActivity();
            activity.getSupportActionBar().setTitle(R.string.title_onlinecompanion);
        }

        // Adds back the handlers that onPause removed, so the tiles respond again when the user
        // returns to this screen.
        mView.findViewById(R.id.tile_doctor).setOnClickListener(this);
        mView.findViewById(R.id.tile_contract).setOnClickListener(this);
        mView.findViewById(R.id.tile_holiday).setOnClickListener(this);
        mView.findViewById(R.id.tile_hospital).setOnClickListener(this);
        mView.findViewById(R.id.tile_precaution).setOnClickListener(this);
        mView.findViewById(R.id.tile_dentist).setOnClickListener(this);
        mView.findViewById(R.id.tile_rateinfo).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tile_doctor).setOnClickListener(this);
        view.findViewById(R.id.tile_contract).setOnClickListener(this);
        view.findViewById(R.id.tile_holiday).setOnClickListener(this);
        view.findViewById(R.id.tile_hospital).setOnClickListener(this);
        view.findViewById(R.id.tile_precaution).setOnClickListener(this);
        view.findViewById(R.id.tile_dentist).setOnClickListener(this);
        view.findViewById(R.id.tile_rateinfo).setOnClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // With the handlers removed, no tile tap reaches onClick from now until the next onResume.
        mView.findViewById(R.id.tile_doctor).setOnClickListener(null);
        mView.findViewById(R.id.tile_contract).setOnClickListener(null);
        mView.findViewById(R.id.tile_holiday).setOnClickListener(null);
        mView.findViewById(R.id.tile_hospital).setOnClickListener(null);
        mView.findViewById(R.id.tile_precaution).setOnClickListener(null);
        mView.findViewById(R.id.tile_dentist).setOnClickListener(null);
        mView.findViewById(R.id.tile_rateinfo).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {

        // Connectivity is checked before the tile is looked at, so even the rate-info tile, which
        // opens an in-app screen, is blocked offline and gets the message dialog instead.
        if (NetworkUtil.isOnline(getActivity())) {

            // One intent is shared by all web tiles; each case sets only its URL from a string
            // resource, and the system picks the app that opens it.
            final Intent i = new Intent(Intent.ACTION_VIEW);

            switch (v.getId()) {
                case R.id.tile_doctor:
                    i.setData(Uri.parse(getString(R.string.url_onlinecompanion_doctor)));
                    break;
                case R.id.tile_dentist:
                    i.setData(Uri.parse(getString(R.string.url_onlinecompanion_dentist)));
                    break;
                case R.id.tile_hospital:
                    i.setData(Uri.parse(getString(R.string.url_onlinecompanion_hospital)));
                    break;
                case R.id.tile_precaution:
                    i.setData(Uri.parse(getString(R.string.url_onlinecompanion_precaution)));
                    break;
                case R.id.tile_holiday:
                    i.setData(Uri.parse(getString(R.string.url_onlinecompanion_holiday)));
                    break;
                case R.id.tile_contract:
                    i.setData(Uri.parse(getString(R.string.url_onlinecompanion_contract)));
                    break;
                case R.id.tile_rateinfo:
                    // This tile uses no URL: it passes a new fragment to the host and returns
                    // early, so the intent below is never started for it.
                    RateInformationFragment fragment = RateInformationFragment.newInstance();
                    listener.onOptionSelected(fragment);

                    return;
                default:
                    break;
            }

            if ("axa".equals("dbv") && !mPreferences.getBoolean("online_begleiter_info", false)) {

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setTitle(getString(R.string.dbv_online_begleiter_dialog_title));
                alertDialog.setMessage(getString(R.string.dbv_online_begleiter_dialog_text));

                alertDialog.setButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                mPreferences.edit().putBoolean("online_begleiter_info", true).apply();
                                startActivity(i);
                            }
                        });
                alertDialog.show();
            } else {
                // Starts the viewer for the URL chosen in the switch.
                startActivity(i);
            }
        } else {
            // Offline path: the dialog goes through the child fragment manager, tagged with
            // MessageDialog's simple class name.
            MessageDialog.newInstance(
                    R.string.online_begleiter_offline_title,
                    R.string.online_begleiter_offline_message)
                    .show(getChildFragmentManager(), MessageDialog.class.getSimpleName());
        }
    }
}
