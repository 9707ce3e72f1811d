/*
 * Shows the profile menu as a list and forwards a tapped row's index to the host activity.
 * onCreateView casts the activity to ListFragmentListener, so a host that does not implement it
 * fails with ClassCastException. onActivityCreated reports a screen view and fills the list with
 * four entries. Each click calls loadFragment with the row position; onDestroy drops the listener.
 */
package de.zenbeno.health.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;

public class ProfileOverviewFragment extends ListFragment {

	/**
	 * Set in onCreateView and cleared in onDestroy, so clicks are only forwarded while a view
	 * exists.
	 */
	ListFragmentListener listener;

	public static final String EXTRA_LISTENER = "listener";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_profile_options, null);
		// The host activity is the listener, so every view created, also after a re-creation,
		// finds it again; it is not kept in the arguments, which are saved with the state.
		listener = (ListFragmentListener) getActivity();
		return v;
	}

	public interface ListFragmentListener {
		public void loadFragment(int position);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		
		Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
				BaseApplication.TrackerName.APP_TRACKER);
		t.setScreenName("Mein Profil -> Meine Anschrift");
		t.send(new HitBuilders.AppViewBuilder().build());

		// This order fixes the positions passed to loadFragment: 0 private data, 1 address, 2
		// contact, 3 security; reordering changes which page a row opens.
		String[] values = new String[] {
				getString(R.string.profile_private_data),
				getString(R.string.profile_adress),
				getString(R.string.profile_contact),
				getString(R.string.profile_security_settings) };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.listitem_profile, R.id.option, values);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		listener.loadFragment(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so the destroyed fragment keeps no reference to its activity.
		listener = null;
	}

}
