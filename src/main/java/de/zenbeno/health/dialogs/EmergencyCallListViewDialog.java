/*
 * Lists countries in a dialog and reports a newly chosen one. setupContentView inflates the list
 * layout, binds a CountryListAdapter over the given content list and the saved code, and adds it
 * to the inherited content container. A tap dismisses the dialog and calls the listener only when
 * the choice differs from the saved code.
 */
package de.zenbeno.health.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.EmergencyCallActivity;
import de.zenbeno.health.adapter.CountryListAdapter;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.CountryCode;

import java.util.ArrayList;

public class EmergencyCallListViewDialog extends AbstractContentDialog implements
        AdapterView.OnItemClickListener {
    
    private final ArrayList<Content> contentList;
    private final String savedCountryCode;
    private final EmergencyCallActivity.DialogListener listener;
    
    public EmergencyCallListViewDialog(final Context ctx, final ArrayList<Content> contentList,
            final String savedCountryCode, final EmergencyCallActivity.DialogListener listener) {
        super(ctx);
        this.contentList = contentList;
        this.savedCountryCode = savedCountryCode;
        this.listener = listener;
    }
    
    @Override
    protected void
            setupContentView() {
        final View countryDialog = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_list, null);
        ((TextView) countryDialog.findViewById(R.id.title)).setText(getContext().getString(
                R.string.emergency_country_dialog_title));
        final ListView lv = (ListView) countryDialog.findViewById(R.id.list);
        lv.setAdapter(new CountryListAdapter(getContext(), 0, contentList, savedCountryCode));
        lv.setOnItemClickListener(this);
        content.addView(countryDialog);
    }
    
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        dismiss();
        // The cast assumes every entry the adapter returns is a CountryCode, although the list is
        // typed as Content.
        final CountryCode item = (CountryCode) parent.getItemAtPosition(position);
        // Picking the country that is already saved only closes the dialog. For example, when the
        // tapped item's short code equals the saved code, the listener is not called.
        if (!item.getCountryShort().equals(savedCountryCode)) {
            listener.onNewCountryCode(item.getCountryShort());
        }
    }
    
}
