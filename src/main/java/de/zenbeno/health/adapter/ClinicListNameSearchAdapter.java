/*
 * Renders clinic name-search results as rows with a title, a zip-and-city line and section
 * headers. The constructor scans the list once to learn whether coop and non-coop clinics occur.
 * getView then fixes, on first use, the row that heads each group. It shows the header on that row
 * and hides it on every other row, including recycled ones.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Clinic;

import java.util.ArrayList;

public class ClinicListNameSearchAdapter extends ArrayAdapter<Clinic> {

    private final Context context;
    /**
     * Header flags and positions are set lazily in getView and never cleared, so they describe the
     * list as first rendered.
     */
    private boolean coopHeader;
    private int coopHeaderPosition;
    private boolean otherHeader;
    private int otherHeaderPosition;
    /**
     * Each stays true when no clinic of that kind is in the list, which suppresses the matching
     * header.
     */
    private boolean noKoop = true;
    private boolean noNonKoop = true;

    public ClinicListNameSearchAdapter(Context context, ArrayList<Clinic> clinicsArrayList) {
        super(context, 0, clinicsArrayList);
        this.context = context;
        for (Clinic cli : clinicsArrayList) {
            if (cli.isCoop()) {
                noKoop = false;
            } else {
                noNonKoop = false;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_clinic, null);
            viewHolder = new ViewHolder((ViewGroup) convertView.findViewById(R.id.header_layout),
                    (TextView) convertView.findViewById(R.id.text_clinic),
                    (TextView) convertView.findViewById(R.id.without_koop_text),
                    (ImageView) convertView.findViewById(R.id.type),
                    (TextView) convertView.findViewById(R.id.title),
                    (TextView) convertView.findViewById(R.id.description),
                    convertView.findViewById(R.id.content_layout));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Clinic item = getItem(position);

        // The coop header can only sit on row 0, and only when that clinic is coop. The other
        // header is fixed at the first non-coop row getView is asked for, so it marks the group
        // boundary when rows are requested from the top; for example, coop rows 0–4 put it on row
        // 5.
        if (!noKoop && position == 0 && item.isCoop() && !coopHeader) {
            coopHeaderPosition = 0;
            coopHeader = true;
        } else if (!noNonKoop && !item.isCoop() && !otherHeader) {
            otherHeader = true;
            otherHeaderPosition = position;
        }

        // Reused row views may still show a header, so all header parts are hidden first and shown
        // again only on the two header rows.
        viewHolder.header.setVisibility(View.GONE);
        viewHolder.headline.setVisibility(View.GONE);
        viewHolder.type.setVisibility(View.GONE);
        if (coopHeader && position == coopHeaderPosition) {
            viewHolder.headline.setText(context.getString(R.string.clinic_search_list_item_headline_coop));
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.headline.setVisibility(View.VISIBLE);
            viewHolder.type.setVisibility(View.VISIBLE);
        } else if (otherHeader && position == otherHeaderPosition) {
            viewHolder.headline.setText(context.getString(R.string.clinic_search_list_item_headline_clinic));
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.headline.setVisibility(View.VISIBLE);
            viewHolder.type.setVisibility(View.GONE);
        }

        // Title and name are joined by a space and trimmed; without a title, only the trimmed name
        // is shown.
        if (item.getTitle() != null) {
            viewHolder.title.setText((item.getTitle() + " " + item.getName()).trim());
        } else {
            viewHolder.title.setText(item.getName().trim());
        }

        // Fills the description template with the clinic's zip code and city.
        viewHolder.description.setText(String.format(
                context.getString(R.string.doctor_name_search_list_item_description),
                item.getZip(),
                item.getCity()));
        return convertView;
    }

    static class ViewHolder {
        TextView headline;
        TextView withoutKoopText;
        ImageView type;
        TextView title;
        TextView description;
        View content;
        ViewGroup header;

        public ViewHolder(ViewGroup header, TextView headline, TextView withoutKoopText, ImageView type, TextView title, TextView description, View content) {
            this.headline = headline;
            this.withoutKoopText = withoutKoopText;
            this.type = type;
            this.title = title;
            this.description = description;
            this.content = content;
            this.header = header;
        }
    }
}
