/*
 * Shows each MedContact as one row: the base adapter inflates or reuses the row, then getView
 * writes the contact's prename and name into the given text view.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.health.beans.MedContact;

import java.util.ArrayList;

/**
 * Lists the people of the medical file as "prename name".
 */
public class MedContactAdapter extends ArrayAdapter<MedContact> {

    private final int textViewId;

    public MedContactAdapter(Context context, int layout, int textViewId, ArrayList<MedContact> objects) {
        super(context, layout, textViewId, objects);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call already filled the text view from the item's toString; the next lines
        // overwrite it, so textViewId must name a TextView in the layout, and a null name shows as
        // "null".
        View view = super.getView(position, convertView, parent);
        MedContact contact = getItem(position);
        ((TextView) view.findViewById(textViewId)).setText(contact.getPrename() + " " + contact.getName());
        return view;
    }
}
