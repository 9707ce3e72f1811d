/*
 * Hosts the calendar: an event list fragment and, on top of it, an editor fragment for one event,
 * both placed in R.id.content and both on the back stack. A back-stack listener keeps the header
 * image visible for the list and hidden for the editor. It finishes the activity once the stack is
 * empty, so pressing back on the list closes the screen. The editor reports saves through
 * onDataSaved, which pops it, and the add menu item opens an empty editor.
 */
package de.zenbeno.health.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.Event;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.calendar.EventFragment;
import de.zenbeno.health.fragments.calendar.EventListFragment;

public class CalendarActivity extends BaseActivity implements FormFragment.Callback {

	private transient Fragment fragment;
	private ImageView headerImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		getSupportActionBar().setTitle(getString(R.string.feature_10));

		headerImage = (ImageView) findViewById(R.id.header);

		// The listener is registered before any transaction, so every later push and pop updates
		// the header.
		getSupportFragmentManager().addOnBackStackChangedListener(
				changedFragmentListener);
		// A re-created activity gets its list, editor and back stack back from the saved state.
		if (savedInstanceState == null) {
			loadEventListFragment();
		} else {
			// After re-creation no transaction runs here, so the listener is called once by hand
			// to set the header for the restored fragment.
			changedFragmentListener.onBackStackChanged();
		}
	}

	/**
	 * The editor's callback: it finds this activity as its host, also after a re-creation.
	 */
	@Override
	public void onDataSaved(boolean success) {
		// A failed save keeps the editor open; a successful one pops it, and the listener then
		// shows the header again for the list.
		if (success)
			getSupportFragmentManager().popBackStack();
	}

	/**
	 * Opens the editor for the given event, or an empty editor for null. After a successful save or
	 * delete the editor is popped, back to the list under it.
	 */
	public void loadEventFragmentForEditing(Event event) {
		// GoogleAnalytics
		Tracker t = ((BaseApplication) getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);

		t.send(new HitBuilders.EventBuilder()
				.setCategory(getString(R.string.event_cat_calender))
				.setAction(getString(R.string.event_action_button))
				.setLabel(getString(R.string.event_calender))
				.build());

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		fragment = new EventFragment();
		Bundle b = new Bundle();
		if (event != null)
			b.putParcelable("event", event);
		// Arguments are always set, even as an empty bundle, so the editor never gets null from
		// getArguments.
		fragment.setArguments(b);
		transaction.replace(R.id.content, fragment);
		transaction.addToBackStack(null);
		transaction.commit();

		headerImage.setVisibility(View.GONE);
	}

	private void loadEventListFragment() {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		fragment = new EventListFragment();
		transaction.replace(R.id.content, fragment);
		// The list is pushed too, so backing out of it empties the stack and the listener finishes
		// the activity instead of leaving an empty container.
		transaction.addToBackStack(null);
		transaction.commit();
		headerImage.setVisibility(View.VISIBLE);
	}

	private final FragmentManager.OnBackStackChangedListener changedFragmentListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			// A count of 0 means the list itself was popped.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				finish();
			} else {
				// The fragment field follows whatever fragment is now in R.id.content.
				fragment = getSupportFragmentManager().findFragmentById(
						R.id.content);
				if (fragment instanceof EventFragment) {
					headerImage.setVisibility(View.GONE);
				} else if (fragment instanceof EventListFragment) {
					headerImage.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_calendar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		if (item.getItemId() == R.id.add) {
			getSupportFragmentManager().beginTransaction();
			loadEventFragmentForEditing(null);
			result = false;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
