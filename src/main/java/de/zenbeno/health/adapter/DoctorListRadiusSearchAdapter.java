/*
 * Shows doctors from a radius search as list rows, each with a name line and a distance line, and
 * places section headlines above the first cooperating doctor and the first other doctor. The
 * constructor scans the list once to learn whether each group exists. getView then records, while
 * rows are being drawn, which positions carry a headline, and reuses those positions on later
 * calls.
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

public class DoctorListRadiusSearchAdapter extends ArrayAdapter<Doctor> {

	private final Context context;
	private final String specialization;
	private final String radius;
	/**
	 * Both start true, and the constructor clears each one when it finds at least one doctor of
	 * that group. An empty list leaves both true, so no headline is ever recorded.
	 */
	private boolean noKoop = true;
	private boolean noNonKoop = true;
	/**
	 * These are set once inside getView and never reset, so the headline positions stay fixed for
	 * the adapter's lifetime.
	 */
	private boolean coopHeader;
	private int coopHeaderPosition;
	private boolean otherHeader;
	private int otherHeaderPosition;

	public DoctorListRadiusSearchAdapter(Context context, ArrayList<Doctor> objects, String specialization, String radius) {
		super(context, 0, objects);
		this.context = context;
		this.specialization = specialization;
		this.radius = radius;
		for (Doctor doc : objects) {
			if (doc.isCoop()) {
				noKoop = false;
			} else {
				noNonKoop = false;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_doctor, null);
			holder = new ViewHolder((TextView) convertView.findViewById(R.id.text_doctor),
					(TextView) convertView.findViewById(R.id.without_koop_text), (ImageView) convertView.findViewById(R.id.type),
					(TextView) convertView.findViewById(R.id.title), (TextView) convertView.findViewById(R.id.description),
                    convertView.findViewById(R.id.content_layout)
			);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Doctor item = getItem(position);
		// A recycled row may come from the special entry, so the distance line is set either way.
		if (item.getPrename().equals(context.getString(R.string.doctor_special_name))) {
			holder.description.setVisibility(View.GONE);
		} else {
			holder.description.setVisibility(View.VISIBLE);
		}
		// The cooperating headline is recorded only when position 0 holds a cooperating doctor.
		// The other headline goes to the first non-cooperating doctor that getView is asked for.
		// With rows coop, coop, other, other drawn in order, the headlines land at 0 and 2.
		if (!noKoop && position == 0 && item.isCoop() && !coopHeader) {
			coopHeaderPosition = 0;
			coopHeader = true;
		} else if (!noNonKoop && !item.isCoop() && !otherHeader) {
			otherHeader = true;
			otherHeaderPosition = position;
		}
		// The shared headline text is built from the search's specialization and radius. The
		// cooperating headline appends one of two suffixes to it.
		String headline = String.format(context.getString(R.string.doctor_search_list_item_headline), specialization, radius);
		if (coopHeader && position == coopHeaderPosition) {
			// Four specializations, looked up by fixed keys in the specialization map, get the
			// partner suffix, and all others get the cooperation suffix.
			if (specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(18))
					|| specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(14))
					|| specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(16))
					|| specialization.equals(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(15))) {
				holder.headline.setText(headline + context.getString(R.string.doctor_search_list_item_headline_partner));
			} else {
				holder.headline.setText(headline + context.getString(R.string.doctor_search_list_item_headline_coop));
			}

			holder.headline.setVisibility(View.VISIBLE);
			// Only the cooperating headline shows the type icon. The other branches hide it, so a
			// recycled row never keeps a stale icon.
			holder.type.setVisibility(View.VISIBLE);
		} else if (otherHeader && position == otherHeaderPosition) {
			holder.headline.setText(headline);
			holder.headline.setVisibility(View.VISIBLE);
			holder.type.setVisibility(View.GONE);
		} else {
			holder.headline.setVisibility(View.GONE);
			holder.type.setVisibility(View.GONE);
		}

		// A doctor without a title shows just first and last name. trim drops the outer space left
		// when a leading or trailing part is empty.
		if (item.getTitle() != null)
			holder.title.setText((item.getTitle() + " " + item.getPrename() + " " + item.getLastname()).trim());
		else
			holder.title.setText((item.getPrename() + " " + item.getLastname()).trim());
		// The distance is inserted as its plain string form, with no rounding or unit handling
		// here.
		holder.description.setText(String.format(context.getString(R.string.doctor_search_list_item_description), String.valueOf(item.getDistance())));
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById. withoutKoopText and content
	 * are held but not read here.
	 */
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
