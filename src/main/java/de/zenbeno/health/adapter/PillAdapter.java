/*
 * Lists pills with their name and the weekdays they are scheduled for, plus a delete button shown
 * only in delete mode. Pressing delete removes the pill from the database, starts AlarmService
 * with the pill and a mode extra, and then drops the pill from the adapter. setDeleteMode switches
 * the mode and redraws all rows.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.service.AlarmService;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class PillAdapter extends ArrayAdapter<Pill> {

    /**
     * This is false until setDeleteMode is called, and getView reads it for each row.
     */
    private boolean deleteMode;


    public PillAdapter(Context context, int resource, int textViewResourceId, List<Pill> objects) {
        super(context, resource, textViewResourceId, objects);

    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Pill item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_pill, null);

            holder = new ViewHolder();

            holder.days = (TextView) convertView.findViewById(R.id.pill_days);
            holder.pillTitle = (TextView) convertView.findViewById(R.id.pill_title);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.btn_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.pillTitle.setText(item.getName());


        holder.days.setText(daysFromInts(item));


        // The button tag is refreshed on every bind, so a recycled row deletes the pill it
        // currently shows and not the one it was first made for.
        holder.deleteBtn.setTag(item);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Pill pill = (Pill) v.getTag();
                DBAdapter.getInstance(getContext()).deletePill(pill);

                Intent pillTimerServiceIntent = new Intent(getContext(), AlarmService.class);
                pillTimerServiceIntent.putExtra("alarmservice_mode", 4);
                // The pill is passed whole as an extra, so Pill must be a type an Intent can
                // carry.
                pillTimerServiceIntent.putExtra("pill_extra", pill);
                getContext().startService(pillTimerServiceIntent);


                // remove updates the adapter's list, and by ArrayAdapter's default it also
                // refreshes the list view.
                remove(pill);
            }
        });

        if (deleteMode) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space, so rows keep their layout when the
            // mode changes.
            holder.deleteBtn.setVisibility(View.INVISIBLE);
        }


        return convertView;
    }

    /**
     * Builds the weekday line from the keys of the pill's time map, always in Monday-to-Sunday
     * order with a leading space before each day. Keys FRIDAY and MONDAY give " Mo. Fr.", and an
     * empty map gives an empty string.
     */
    private String daysFromInts(Pill med) {
        StringBuilder s = new StringBuilder();
        Set<Integer> days = med.getTimeMap().keySet();
        if (days.contains(Calendar.MONDAY))
            s.append(" Mo.");
        if (days.contains(Calendar.TUESDAY))
            s.append(" Di.");
        if (days.contains(Calendar.WEDNESDAY))
            s.append(" Mi.");
        if (days.contains(Calendar.THURSDAY))
            s.append(" Do.");
        if (days.contains(Calendar.FRIDAY))
            s.append(" Fr.");
        if (days.contains(Calendar.SATURDAY))
            s.append(" Sa.");
        if (days.contains(Calendar.SUNDAY))
            s.append(" So.");
        return s.toString();
    }

    class ViewHolder {

        TextView pillTitle;
        TextView days;
        Button deleteBtn;
    }
}
