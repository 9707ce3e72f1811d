/*
 * Renders doctor name-search results with a full name, a zip-and-city line and two section headers
 * built from the given specialization. The constructor scans the doctors once to learn whether
 * coop and non-coop entries exist. getView fixes each header row on first use and sets every row's
 * visibility again, because row views are reused. Entries whose prename matches a special string
 * resource show no description line.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.Doctor;

import java.util.ArrayList;

public class DoctorListNameSearchAdapter extends ArrayAdapter<Doctor> {

    private final Context context;
    /**
     * Specialization text shown in both headers; it is also compared against four specialization
     * map entries to choose the coop headline wording.
     */
    private final String specialization;
    private boolean coopHeader;
    private int coopHeaderPosition;
    private boolean otherHeader;
    private int otherHeaderPosition;
    /**
     * Each remains true only when the list holds no coop doctor, or no non-coop doctor,
     * respectively; a true value suppresses that header.
     */
    private boolean noKoop = true;
    private boolean noNonKoop = true;

    public DoctorListNameSearchAdapter(Context context, ArrayList<Doctor> doctorsArrayList, String specialization) {
        super(context, 0, doctorsArrayList);
        this.context = context;
        this.specialization = specialization;
        for (Doctor doc : doctorsArrayList) {
            if (doc.isCoop()) {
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
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_doctor, null);
            viewHolder = new ViewHolder(
                    (ViewGroup) convertView.findViewById(R.id.header_layout),
                    (TextView) convertView.findViewById(R.id.text_doctor),
                    (TextView) convertView.findViewById(R.id.without_koop_text),
                    (ImageView) convertView.findViewById(R.id.type),
                    (TextView) convertView.findViewById(R.id.title),
                    (TextView) convertView.findViewById(R.id.description),
                    convertView.findViewById(R.id.content_layout));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Doctor item = getItem(position);

        // Description visibility is set both ways on every row, so a reused view that was hidden
        // for the special prename shows again for a normal doctor.
        if (item.getPrename().equals(context.getString(R.string.doctor_special_name))) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
        }

        // The coop header is only possible on row 0 with a coop doctor. The other header is fixed
        // at the first non-coop row rendered; for example, it is row 3 after coop rows 0–2 when
        // rows load from the top.
        if (!noKoop && position == 0 && item.isCoop() && !coopHeader) {
            coopHeaderPosition = 0;
            coopHeader = true;
        } else if (!noNonKoop && !item.isCoop() && !otherHeader) {
            otherHeader = true;
            otherHeaderPosition = position;
        }

        // Hiding every header part first keeps recycled header views from showing on ordinary
        // rows.
        viewHolder.header.setVisibility(View.GONE);
        viewHolder.headline.setVisibility(View.GONE);
        viewHolder.type.setVisibility(View.GONE);
        if (coopHeader && position == coopHeaderPosition) {
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.headline.setVisibility(View.VISIBLE);
            // When the specialization equals the map entry at key 18, 14, 16 or 15, the partner
            // suffix follows it; any other specialization gets the coop suffix.
            if (specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(18)) ||
                    specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(14)) ||
                    specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(16)) ||
                    specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(15))) {
                viewHolder.headline.setText(specialization + context.getString(R.string.doctor_search_list_item_headline_partner));
            } else {
                viewHolder.headline.setText(specialization + context.getString(R.string.doctor_search_list_item_headline_coop));
            }
            viewHolder.type.setVisibility(View.VISIBLE);
        } else if (otherHeader && position == otherHeaderPosition) {
            viewHolder.header.setVisibility(View.VISIBLE);
            viewHolder.headline.setVisibility(View.VISIBLE);
            viewHolder.headline.setText(specialization);
            viewHolder.type.setVisibility(View.GONE);
        }

        // Title, prename and lastname are joined with spaces and trimmed, so an empty title leaves
        // no leading space.
        if (item.getTitle() != null) {
            viewHolder.title.setText((item.getTitle() + " " + item.getPrename() + " " + item.getLastname()).trim());
        } else {
            viewHolder.title.setText((item.getPrename() + " " + item.getLastname()).trim());
        }

        // Fills the description template with the doctor's zip code and city, even when the line
        // is hidden.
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
