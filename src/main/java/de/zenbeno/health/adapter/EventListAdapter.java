/*
 * Renders calendar events as rows with a weekday-and-date label, a title, a time and a coloured
 * marker. Past events get a grey marker. Upcoming ones get green when they are appointments and
 * orange otherwise. Each row caches its child views in a ViewHolder stored as the row's tag.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EventListAdapter extends ArrayAdapter<Event> {

    /**
     * Both formatters are static, so every adapter instance shares them, and both use the default
     * locale. The date label is upper-cased when shown.
     */
    static private SimpleDateFormat dfDate = new SimpleDateFormat("E', 'd'.' MMM'.'");
    static private SimpleDateFormat dfTime = new SimpleDateFormat("HH':'mm");

    public EventListAdapter(Context context, int textViewResourceId, ArrayList<Event> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_calendar_event, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.date), (ImageView) convertView.findViewById(R.id.type),
                    (TextView) convertView.findViewById(R.id.title), (TextView) convertView.findViewById(R.id.time)
            );
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Event item = getItem(position);
        // An event counts as past when its timestamp lies before the current moment, compared to
        // the millisecond.
        if (new Date(item.getDate()).before(Calendar.getInstance().getTime())) {
            holder.type.setImageResource(R.drawable.marker_grau_2x);
            holder.title.setTypeface(null, Typeface.BOLD);
        } else {
            holder.type.setImageResource(item.isAppointment() ? R.drawable.marker_gruen_2x : R.drawable.marker_orange_2x);
            holder.title.setTypeface(null, Typeface.BOLD);
        }
        // getDate is used as milliseconds: it builds a Date above and is passed straight to format
        // here, which accepts a Number as well as a Date.
        holder.date.setText(dfDate.format(item.getDate()).toUpperCase());
        holder.title.setText(item.getTitle());
        holder.time.setText(dfTime.format(item.getDate()));
        return convertView;
    }

    /**
     * Holds the four child views looked up once per inflated row.
     */
    static class ViewHolder {

        TextView date;
        ImageView type;
        TextView title;
        TextView time;

        public ViewHolder(TextView date, ImageView type, TextView title, TextView time) {
            this.date = date;
            this.type = type;
            this.title = title;
            this.time = time;
        }

    }

}
