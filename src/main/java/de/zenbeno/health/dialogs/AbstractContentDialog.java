/*
 * Builds a dialog with no title bar around a fresh LinearLayout; onCreate lets the subclass fill
 * it in setupContentView and only then sets it as content.
 */
package de.zenbeno.health.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Title-less dialog whose content container is filled by the subclass in setupContentView.
 */
public abstract class AbstractContentDialog extends Dialog {
    
    protected ViewGroup content;
    
    public AbstractContentDialog(final Context ctx) {
        super(ctx);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(getContext());
        setupContentView();
        setContentView(content);
    }
    
    protected abstract void setupContentView();
    
}
