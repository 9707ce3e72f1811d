package de.zenbeno.health.fragments.emergency;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.SOSNumberItem;
import de.zenbeno.health.beans.SOSNumbers;

import java.util.ArrayList;

/**
 * Fragment, welches die wichtigen Notrufe anzeigt und die Möglichkeit bietet, per Klick einen Anruf auszuführen.
 */
public class EmergencyCallFragment extends ListFragment {

    /**
     * Set only from the "sosnumbers" argument; onActivityCreated and onListItemClick use it
     * without a null check, so the fragment must be created with that argument.
     */
    private SOSNumbers sosNumbers; // Liste aller abzubildenen Nummern

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate (R.layout.fragment_emergency_call_list, null);

        Bundle args = getArguments();
        if (args != null) {
            sosNumbers = args.getParcelable ("sosnumbers");
        }

        return layout;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState)
    {
        super.onActivityCreated (savedInstanceState);

        /* View zur Anzeige der Liste setzen */
        ArrayList<String> values = new ArrayList<String>();
        // Rows follow the order of getItemList(). onListItemClick assumes getItem(position)
        // returns the entry at that same index.
        for (SOSNumberItem i : sosNumbers.getItemList()) {
            values.add (i.getName());
        }
        ArrayAdapter <String> adapter = new ArrayAdapter<String> (getActivity(), R.layout.listitem_emergency_call, R.id.service, values);
        setListAdapter (adapter);
    }

    /**
     * Metode wird gestartet wenn ein Eintrag aus der Liste angeklickt wurde. Um den Anruf bestätigen zu lassen,
     * wird ein Dialog angezeigt, welche den Namen der Stelle und die zugewiesene Nummer anzeigt. Bei Klick
     * auf Bestätigen wird der Notruf getätigt. Ansonsten wird der Dialog geschlossen.
     */
    @Override
    public void onListItemClick (ListView l, View v, int position, long id)
    {
        /* Wenn der Benutzer einen bestimmten Eintrag angeklickt hat */

        /* Titel aus dem Anzeigetext ohne die ersten 4 Zeichen bilden */
        final SOSNumberItem item = sosNumbers.getItem (position);
        // Drops the first 4 characters of the display text, e.g. "ABCDFire" becomes "Fire". A
        // display text shorter than 4 characters makes substring throw
        // StringIndexOutOfBoundsException.
        final String title = item.getDisplay().substring (4, item.getDisplay().length());
        // The message uses the full display text, including the 4 characters cut from the title.
        String message = getString (R.string.emergency_call_dlg_msg_part1) +item.getDisplay() +
                         getString (R.string.emergency_call_dlg_msg_part2) +item.getNumber() +
                         getString (R.string.emergency_call_dlg_msg_part3) +item.getInfo();

        AlertDialog dialog = new AlertDialog.Builder (getActivity()).create();
        dialog.setTitle (title);
        dialog.setMessage (message);
        // The old setButton/setButton2 calls fill the positive and negative button slots. Here
        // cancel takes the positive slot and the call takes the negative one.
        dialog.setButton (getString (R.string.emergency_call_dlg_cancel),
                          new DialogInterface.OnClickListener()
                          {
                              @Override
                              public void onClick (DialogInterface dialog, int which)
                              {
                                  dialog.dismiss();
                              }
                          }
        );
        // Tapping outside closes the dialog without placing a call.
        dialog.setCanceledOnTouchOutside (true);
        dialog.setButton2 (getString (R.string.emergency_call_dlg_ok),
                           new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick (DialogInterface dialog, int which)
                               {
                                   // GOOGLE EVENT TRACKING
                                   Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker (BaseApplication.TrackerName.APP_TRACKER);
                                   // The event is sent before call(), so it is recorded even when
                                   // no app can handle the call. Its label is the event string,
                                   // then "->", then the title.
                                   t.send (new HitBuilders.EventBuilder()
                                                          .setCategory (getString (R.string.event_cat_telefon_call))
                                                          .setAction (getString (R.string.event_action_button))
                                                          .setLabel (getString (R.string.event_emergency_call) +"->" +title)
                                                          .build());
                                   call (item.getNumber());
                               }
                           }
        );
        // The message view exists only after show(). Calling findViewById before it would return
        // null and make setGravity fail.
        dialog.show();

        /* Textview im Dialog zentrieren */
        TextView  msg = (TextView) dialog.findViewById (android.R.id.message);
        msg.setGravity (Gravity.CENTER);
    }

    /**
     * Methode führt den Notruf aus
     *
     * @param number Nummer die angerufen werden soll
     */
    private void call (String number)
    {
        // If no app handles ACTION_CALL, a notice asks the user to dial the number.
        try {
            // ACTION_CALL starts the call at once and needs the CALL_PHONE permission. The dialog
            // above is the only confirmation step.
            Intent callIntent = new Intent (Intent.ACTION_CALL);
            callIntent.setData (Uri.parse ("tel:" +number));
            startActivity (callIntent);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText (getActivity(), getString (R.string.emergency_call_no_app, number), Toast.LENGTH_LONG).show();
        }
    }
}
