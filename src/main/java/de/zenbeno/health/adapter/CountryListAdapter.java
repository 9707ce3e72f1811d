/*
 * Lists country entries with a flag, the country name and a check mark on the entry whose short
 * code equals the saved code. Each flag is looked up by a drawable name built from that code.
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
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.CountryCode;

import java.util.List;

public class CountryListAdapter extends ArrayAdapter<Content> {

    /**
     * Short code compared against each row's code; when it is null, no row gets the mark.
     */
    private final String savedCountryCode;

    public CountryListAdapter(Context context, int textViewResourceId, List<Content> objects, String savedCountryCode) {
        super(context, textViewResourceId, objects);
        this.savedCountryCode = savedCountryCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_emergency_call_country, null);
            viewHolder = new ViewHolder(
                    (ImageView) convertView.findViewById(R.id.flag),
                    (TextView) convertView.findViewById(R.id.name),
                    (ImageView) convertView.findViewById(R.id.selected));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Items are stored as Content but read as CountryCode, so every element in the list must
        // be a CountryCode or the cast fails.
        CountryCode item = (CountryCode) getItem(position);

        if (item.getCountryShort().equals(savedCountryCode)) {
            viewHolder.selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selected.setVisibility(View.GONE);
        }

        viewHolder.name.setText(item.getCountryName());
        viewHolder.flag.setImageResource(getFlagId(item.getCountryShort()));
        return convertView;
    }

    /**
     * Builds the drawable name from the lower-cased code plus _2x, so DE becomes de_2x, and
     * resolves it in the app package; getIdentifier returns 0 when no such drawable exists.
     */
    private int getFlagId(String shortCountry) {
        String drawableName = shortCountry.toLowerCase() + "_2x";
        return getContext().getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
    }

    static class ViewHolder {
        ImageView flag;
        TextView name;
        ImageView selected;

        public ViewHolder(ImageView flag, TextView name, ImageView selected) {
            this.flag = flag;
            this.name = name;
            this.selected = selected;
        }
    }
}
