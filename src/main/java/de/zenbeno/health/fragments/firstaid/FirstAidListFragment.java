/*
 * Lists the first-aid categories and tips from the string array fa_tipps and passes each click on
 * to the host activity. onAttach requires the activity to implement
 * AdapterView.OnItemClickListener and stores it. onCreateView builds the list with the inner
 * adapter and registers this fragment as the click listener, which forwards every click unchanged.
 * The adapter reuses recycled rows through a view-holder tag, so each row's text view is looked up
 * only once.
 */
package de.zenbeno.health.fragments.firstaid;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.zenbeno.health.R;

/**
 * Liste aller Kategorien und Erste Hilfe Tipps
 */
public class FirstAidListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Host activity set in onAttach; the target for every forwarded list click.
     */
    private AdapterView.OnItemClickListener clickListener;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate (R.layout.fragment_first_aid_list, null);

        ListView list = (ListView) v.findViewById (R.id.list);
        // The layout and text view ids are given to the superclass, but getView inflates
        // listitem_first_aid itself and never uses the resource passed here.
        FirstAidAdapter a = new FirstAidAdapter (getActivity(),
                                                 R.layout.listitem_first_aid,
                                                 R.id.first_aid_text,
                                                 getResources().getStringArray (R.array.fa_tipps));
        list.setAdapter (a);
        list.setOnItemClickListener (this);

        return v;
    }

    @Override
    public void onAttach (Activity activity)
    {
        super.onAttach (activity);

        try {
            // The cast fails unless the activity implements the listener; it is rethrown with the
            // activity's name and the required interface.
            clickListener = (AdapterView.OnItemClickListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException (activity.toString() +" must implement android.widget.AdapterView.OnItemClickListener");
        }
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id)
    {
        // Passes parent, view, position and id to the host unchanged, so the host resolves the tip
        // from the position.
        if (clickListener != null)
            clickListener.onItemClick (parent, view, position, id);
    }

    class FirstAidAdapter extends ArrayAdapter<String> {

        public FirstAidAdapter (Context context, int resource, int textViewResourceId, String[] objects)
        {
            super (context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            ViewHolder holder;

            // Beim Initialisieren des ListViews wird die View erzeugt -> View "merken"
            if (row == null) {
                holder = new ViewHolder();

                // Inflates with the fragment's own layout inflater and without attaching the row
                // to the list, since the ListView adds it.
                row = getLayoutInflater (null).inflate (R.layout.listitem_first_aid, null);

                // Referenz auf den TextView speichern
                holder.tv = (TextView) row.findViewById (R.id.first_aid_text);
                // Storing the holder as the row's tag lets a recycled row skip findViewById.
                row.setTag (holder);
            }
            else {	// Referenz auf ViewHolder holen, wenn es schon einmal existiert hat
                holder = (ViewHolder) row.getTag();
            }

            // Text setzen
            holder.tv.setText (getItem (position));

            // View-Objekt zurückgeben
            return row;
        }

        /* ViewHolder Objekt, was die Referenzen auf die Views der Listenelemente merkt */
        class ViewHolder {
            TextView tv;
        }
    }
}
