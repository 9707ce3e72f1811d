/*
 * Lists all stored calendar events and, on each resume, reloads them from the database and scrolls
 * to the last row whose date has passed. Tapping a row hands that event to the hosting calendar
 * activity for editing.
 */
package de.zenbeno.health.fragments.calendar;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.CalendarActivity;
import de.zenbeno.health.adapter.EventListAdapter;
import de.zenbeno.health.beans.Event;
import de.zenbeno.health.db.DBAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventListFragment extends ListFragment implements Serializable {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar_event_list, null);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DBAdapter dbAdapter = DBAdapter.getInstance(getActivity());
        ArrayList<Event> events = dbAdapter.fetchAllEvents();
	    // The list is rebuilt on every resume, so events added or deleted in the edit form show up
	    // when returning.
	    setListAdapter(new EventListAdapter(getActivity(), android.R.id.empty, events));
	    // Ends as the index of the last event in list order whose date is before now; for past,
	    // past, future it is 1, and with no past events it stays 0.
	    int markEventPos = 0;
        for (int i = 0; i < events.size(); i++) {
        	Date d = new Date(events.get(i).getDate());
        	if (d.before(Calendar.getInstance().getTime())) {
        		markEventPos = i;
        	}
        }
  	  	getListView().setSelection(markEventPos);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		((CalendarActivity) getActivity()).loadEventFragmentForEditing((Event) l.getItemAtPosition(position));
	}

}
