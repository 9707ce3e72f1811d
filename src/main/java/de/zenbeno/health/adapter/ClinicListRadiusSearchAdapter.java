/*
 * Renders clinic radius-search results with the same lazily fixed coop and non-coop headers as the
 * name search. Here the headlines also carry the search radius, and the description shows each
 * clinic's distance. The coop flags come from one scan in the constructor, and the header rows are
 * chosen in getView.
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

public class ClinicListRadiusSearchAdapter extends ArrayAdapter<Clinic> {

    private final Context context;
    /**
     * Radius text passed in by the caller and inserted into every headline.
     */
    private final String radius;
    private boolean coopHeader;
    private int coopHeaderPosition;
    private boolean otherHeader;
    private int otherHeaderPosition;
    private boolean noKoop = true;
    private boolean noNonKoop = true;

    public ClinicListRadiusSearchAdapter(Context context, ArrayList<Clinic> arrayList, String radius) {
        super(context, 0, arrayList);
        this.context = context;
        this.radius = radius;
        for (Clinic cli : arrayList) {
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
            viewHolder = new ViewHolder((TextView) convertView.findViewById(R.id.text_clinic),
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

        // Row 0 becomes the coop header only when the first clinic is coop. The non-coop header
        // lands on the first non-coop row rendered, so with coop rows 0–2 it is row 3 when
        // scrolling from the top.
        if (!noKoop && position == 0 && item.isCoop() && !coopHeader) {
            coopHeaderPosition = 0;
            coopHeader = true;
        } else if (!noNonKoop && !item.isCoop() && !otherHeader) {
            otherHeader = true;
            otherHeaderPosition = position;
        }

        // The headline template gets an empty first argument and the radius as its second; it is
        // built for every row although only header rows use it.
        String headline = String.format(context.getString(R.string.clinic_search_list_item_headline), "", radius);

        // Each branch sets both visibilities, so a recycled header view is hidden again on
        // ordinary rows. The coop headline appends the coop text, while the non-coop one puts the
        // clinic text in front.
        if (coopHeader && position == coopHeaderPosition) {
            viewHolder.headline.setText(headline + context.getString(R.string.clinic_search_list_item_headline_coop));
            viewHolder.headline.setVisibility(View.VISIBLE);
            viewHolder.type.setVisibility(View.VISIBLE);
        } else if (otherHeader && position == otherHeaderPosition) {
            viewHolder.headline.setText(context.getString(R.string.clinic_search_list_item_headline_clinic) + headline);
            viewHolder.headline.setVisibility(View.VISIBLE);
            viewHolder.type.setVisibility(View.GONE);
        } else {
            viewHolder.headline.setVisibility(View.GONE);
            viewHolder.type.setVisibility(View.GONE);
        }

        // The optional title and the name are joined and trimmed, as in the name search.
        if (item.getTitle() != null) {
            viewHolder.title.setText((item.getTitle() + " " + item.getName()).trim());
        } else {
            viewHolder.title.setText(item.getName().trim());
        }

        // The distance is turned into text with String.valueOf before it fills the description
        // template.
        viewHolder.description.setText(String.format(
                context.getString(R.string.doctor_search_list_item_description),
                String.valueOf(item.getDistance())));
        return convertView;
    }

    static class ViewHolder {
        TextView headline;
        TextView withoutKoopText;
        ImageView type;
        TextView title;
        TextView description;
        View content;

        public ViewHolder(TextView headline, TextView withoutKoopText, ImageView type, TextView title, TextView description, View content) {
            this.headline = headline;
            this.withoutKoopText = withoutKoopText;
            this.type = type;
            this.title = title;
            this.description = description;
            this.content = content;
        }
    }
}
