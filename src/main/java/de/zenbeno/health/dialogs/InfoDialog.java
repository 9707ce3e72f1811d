/*
 * Fills the inherited content container with the dialog_vac_info layout, inflated without a
 * parent, and adds nothing else.
 */
package de.zenbeno.health.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import de.zenbeno.health.R;

public class InfoDialog extends AbstractContentDialog {
    
    public InfoDialog(final Context ctx) {
        super(ctx);
    }
    
    @Override
    protected void setupContentView() {
        final View linkDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_vac_info,
                null);
        content.addView(linkDialog);
    }
    
}
