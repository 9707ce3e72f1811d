/*
 * Lists important phone numbers as rows with a title, a button showing the number text and an
 * optional extra line. Every list item is cast to ImportantNumbers, so the list must hold only
 * that subtype or the cast throws. The button carries its item as a tag.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.ImportantNumbers;

import java.util.List;

public class NumbersListAdapter extends ArrayAdapter<Content> {

    public NumbersListAdapter(Context context, int textViewResourceId, List<Content> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_first_aid_numbers, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.title), (Button) convertView.findViewById(R.id.content), (TextView) convertView.findViewById(R.id.additional));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImportantNumbers item = (ImportantNumbers) getItem(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // The extra line is hidden with GONE when it is null, so it takes no space. A recycled row
        // is reset in both branches.
        if (item.getAdditional() != null) {
            holder.additional.setText(item.getAdditional());
            holder.additional.setVisibility(View.VISIBLE);

        } else {
            holder.additional.setVisibility(View.GONE);

        }
        // Tagging the button with its item lets a click on the button recover this row's entry,
        // even after the row has been recycled.
        holder.content.setTag(item);
        return convertView;
    }

    static class ViewHolder {

        TextView title;
        Button content;
        TextView additional;

        public ViewHolder(TextView title, Button content, TextView additional) {
            this.title = title;
            this.content = content;
            this.additional = additional;
        }

    }

}
