package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Medicine;

import java.util.List;

/**
 * Lists medicines as "name (dose)", each row with a delete control (id btn_delete) that carries the
 * row's Medicine as its tag. A tap on it removes the row and then calls the delete listener.
 */
public class MedicineAdapter extends ArrayAdapter<Medicine> {

    private final int textViewId;
    private View.OnClickListener onDeleteListener;

    public MedicineAdapter(Context context, int layout, int textViewId, List<Medicine> objects) {
        super(context, layout, textViewId, objects);
        this.textViewId = textViewId;
    }

    public void setOnDeleteListener(View.OnClickListener listener) {
        this.onDeleteListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Medicine med = getItem(position);
        ((TextView) view.findViewById(textViewId)).setText(med.getMedName() + " (" + med.getDose() + ")");
        View delete = view.findViewById(R.id.btn_delete);
        delete.setTag(med);
        delete.setOnClickListener(deleteClick);
        return view;
    }

    private final View.OnClickListener deleteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            remove((Medicine) v.getTag());
            if (onDeleteListener != null) {
                onDeleteListener.onClick(v);
            }
        }
    };
}
