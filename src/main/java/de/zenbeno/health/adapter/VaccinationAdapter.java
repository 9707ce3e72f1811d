/*
 * Shows vaccinations as a list broken up by separator rows: a heading at the top, and a second
 * heading where applied vaccinations are followed by not-applied ones. getCount adds the separator
 * rows, getItemViewType decides which positions are separators, and getView maps every other
 * position back to a raw item index. Each vaccination row shows its title, its subtitle and a due
 * date, a completed mark or an unknown mark, worked out from its plans. Separator rows are
 * disabled so they cannot be clicked.
 */
package de.zenbeno.health.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Vaccination;
import de.zenbeno.health.beans.VaccinationPlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VaccinationAdapter extends ArrayAdapter<Vaccination> {

    private final int TYPES = 2;
    private final int TITLE = 0;
    private final int NORMAL = 1;

    private final SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    public VaccinationAdapter(Context context, int resource, int textViewResourceId, List<Vaccination> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public VaccinationAdapter(Context context, int resource, int textViewResourceId, Vaccination[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a separator. A later position is a separator when the two raw items
        // before it are applied then not applied, but never in the last position.
        return position == 0 ? TITLE : position < getCount() - 1 && position > 1 && getItem(position - 2).isApplied() && !getItem(position - 1).isApplied() ? TITLE : NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPES;
    }

    @Override
    public int getCount() {
        // One separator row is added, or two when the list holds applied and not applied items.
        return getItem(0).isApplied() && !getItem(super.getCount() - 1).isApplied() ? (super.getCount() + 2) : (super.getCount() + 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only real rows are enabled, so separator rows ignore clicks.
        return getItemViewType(position) == NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) == TITLE) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_vac_separator, null);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            // The top heading names past vaccinations only when the first raw item is applied.
            // Otherwise it, and any later heading, reads as possible vaccinations.
            if (position == 0 && getItem(position).isApplied()) {
                titleView.setText("Bisher durchgeführte Impfungen:");
            } else {
                titleView.setText("Mögliche Impfungen");
            }
            return view;
        } else {
            // Turns a list position into a raw index by skipping one or two separators. With raw
            // items A1 and A2 applied and N1 not applied, the rows are 0 heading, 1 A1, 2 A2, 3
            // heading, 4 N1. Position 4 finds raw item 2 not applied and item 0 applied, so it
            // maps to 2, while position 2 maps to 1.
            final int pos = position > 1 && !getItem(position - 2).isApplied() && getItem(0).isApplied() ? position - 2 : position - 1;
            Vaccination vac = getItem(pos);
            ViewHolder holder;

            // Separator rows are inflated without a tag, so a recycled view that lacks a holder is
            // replaced with a fresh row layout.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_vac_pass, null);
                holder = new ViewHolder((TextView) convertView.findViewById(R.id.disease_text), (TextView) convertView.findViewById(R.id.disease_sub), (TextView) convertView.findViewById(R.id.vac_date_text));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.diseaseText.setText(vac.getVacTitle());
            holder.diseaseSub.setTag(vac.getVacSubTitle());

            final ArrayList<VaccinationPlan> plans = vac.getVacList();



            // These defaults are set before the plans are scanned: an unknown date and a grey
            // title. They stay in place when no plan has been applied.
            holder.dateText.setText("Unbekannt");
            Resources res = getContext().getResources();
            VaccinationPlan lastOne = null;
            holder.diseaseText.setTextColor(res.getColor(R.color.dark_grey));
            // lastOne tracks the most recent plan that has an immunization, and the first plan
            // without one after it ends the loop. Plans without an immunization before any applied
            // one are skipped.
            for (VaccinationPlan plan : plans) {

                if (plan.getImmunization() != null) {
                    lastOne = plan;
                    continue;
                }

                if (lastOne == null) {
                    continue;
                }

                // First plan without immunization after an applied one: show the due date of the next vaccination
                Calendar dueDate = Calendar.getInstance();

                dueDate.setTime(lastOne.getImmunization().getVaccinationDate());

                // The next dose is due the given number of months after the last applied dose. A
                // getNextVaccination of 6 puts it six months after that dose's date, and the title
                // turns to the primary colour.
                dueDate.add(Calendar.MONTH, lastOne.getNextVaccination());
                holder.dateText.setText(sdf.format(dueDate.getTime()));

                holder.diseaseText.setTextColor(res.getColor(R.color.corp_primary));
                break;
            }

            // When the last applied plan is also the final plan, the row reads as completed, and
            // this replaces the unknown text.
            if (lastOne != null && lastOne.equals(plans.get(plans.size() - 1))) {
                holder.dateText.setText("Abgeschlossen");
            }

            holder.diseaseSub.setText(vac.getVacSubTitle());

            return convertView;
        }

    }

    class ViewHolder {

        TextView diseaseText;
        TextView dateText;
        TextView diseaseSub;

        public ViewHolder(TextView diseaseText, TextView diseaseSub, TextView dateText) {
            this.diseaseText = diseaseText;
            this.dateText = dateText;
            this.diseaseSub = diseaseSub;
        }

    }

}
