package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.zenbeno.health.R;

import java.util.List;

/**
 * Lists strings; each row's delete control (R.id.btn_delete) carries the row's string as its tag.
 * A tap hands the control to the delete listener and removes the string from the list.
 */
public class DeleteableStringsAdapter extends ArrayAdapter<String> {

    private View.OnClickListener onDeleteListener;

    public DeleteableStringsAdapter(Context context, int layout, int textViewId, List<String> objects) {
        super(context, layout, textViewId, objects);
    }

    public void setOnDeleteListener(View.OnClickListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        View delete = row.findViewById(R.id.btn_delete);
        delete.setTag(getItem(position));
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onClick(v);
                }
                remove((String) v.getTag());
            }
        });
        return row;
    }
}
