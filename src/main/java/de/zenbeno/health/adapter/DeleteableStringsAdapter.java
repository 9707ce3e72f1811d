package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.zenbeno.health.R;

import java.util.List;

/**
 * Lists strings, each row with a delete control (id btn_delete) that carries the row's string as
 * its tag. A tap on it removes the string from the list and then calls the delete listener.
 */
public class DeleteableStringsAdapter extends ArrayAdapter<String> {

    private View.OnClickListener onDeleteListener;

    public DeleteableStringsAdapter(Context context, int layout, int textViewId, List<String> objects) {
        super(context, layout, textViewId, objects);
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        this.onDeleteListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View delete = view.findViewById(R.id.btn_delete);
        delete.setTag(getItem(position));
        delete.setOnClickListener(deleteClick);
        return view;
    }

    private final View.OnClickListener deleteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            remove((String) v.getTag());
            if (onDeleteListener != null) {
                onDeleteListener.onClick(v);
            }
        }
    };
}
