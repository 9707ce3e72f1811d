/*
 * Lists vaccination plans under separator rows, split by isStandard: a heading at the top, and a
 * second heading where standard plans are followed by non-standard ones. The top heading is filled
 * with the title from setTitle, which is read each time the rows are drawn. Every other position
 * maps back to a plan index, and separator rows are disabled.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.VaccinationPlan;

import java.util.List;

public class VaccinationSubAdapter extends ArrayAdapter<VaccinationPlan> {

    private final int TYPES = 2;
    private final int TITLE = 0;
    private final int NORMAL = 1;
    /**
     * This is the list handed to the superclass. getCount reads it to check whether it is empty
     * and to look at its first and last plans.
     */
    private final List<VaccinationPlan> planList;
    private String title;

    public VaccinationSubAdapter(Context context, int resource, int textViewResourceId, List<VaccinationPlan> objects) {
        super(context, resource, textViewResourceId, objects);
        planList = objects;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemViewType(int position) {
        // A position after the first is a separator when the raw plans two before it and one
        // before it are standard and then non-standard. With plans S1, S2 and X1, the rows are
        // heading, S1, S2, heading, X1.
        return position == 0 ? TITLE : position > 1 && getItem(position - 2).isStandard() && !getItem(position - 1).isStandard() ? TITLE : NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPES;
    }

    @Override
    public int getCount() {
        // Adds one separator row, or two when standard plans are followed by non-standard ones. An
        // empty list shows no rows.
        return planList.isEmpty() ? 0 : planList.get(0).isStandard() && !planList.get(planList.size() - 1).isStandard() ? (super.getCount() + 2) : (super.getCount() + 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        if (getItemViewType(position) == TITLE) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_vac_separator, null);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            // The plan heading is used only when the first plan is standard, and any other heading
            // shows the non-standard text.
            if (position == 0 && getItem(position).isStandard()) {
                titleView.setText(String.format(getContext().getString(R.string.vac_plan_title), title));
            } else {
                titleView.setText(getContext().getString(R.string.vac_no_std_vac));
            }
            return view;
        } else {
            // Maps the list position to a raw index by subtracting the separators above it. In the
            // example above, row 4 maps to plan 2 and row 2 maps to plan 1.
            final int pos = position > 1 && !getItem(position - 2).isStandard() && getItem(0).isStandard() ? position - 2 : position - 1;
            VaccinationPlan vac = getItem(pos);
            ViewHolder holder;

            // Separator views carry no tag, so such a view is never reused as a plan row.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_ice, null);
                holder.text = (TextView) convertView.findViewById(R.id.ice_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(vac.getPlanTitle());

            return convertView;
        }

    }

    class ViewHolder {

        TextView text;

    }

}
