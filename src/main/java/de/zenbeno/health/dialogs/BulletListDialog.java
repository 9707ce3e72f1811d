/*
 * Shows a titled, read-only list of strings as an AlertDialog inside a DialogFragment. newInstance
 * packs the title and items into the arguments, onCreate reads them back, and onCreateDialog
 * builds the list from them, so both values survive when the fragment is re-created.
 */
package de.zenbeno.health.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import de.zenbeno.health.R;

public class BulletListDialog extends DialogFragment
{
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ITEMS = "items";
    
    private String[] mItems;
    private String mTitle;
    
    /**
     * Use this rather than the constructor, because onCreate reads the arguments without a null
     * check.
     */
    public static BulletListDialog newInstance(final String title, final String[] items) {
        
        final BulletListDialog f = new BulletListDialog();
        
        final Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putStringArray(EXTRA_ITEMS, items);
        
        f.setArguments(args);
        
        return f;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mTitle = args.getString(EXTRA_TITLE);
        mItems = args.getStringArray(EXTRA_ITEMS);
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        
        final ListAdapter adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.listitem_bullettext, R.id.text, mItems) {
            
            @Override
            public boolean isEnabled(final int position) {
                // Every row is disabled, so no bullet can be tapped or highlighted, which fits the
                // null click listener passed to setAdapter.
                return false;
            };
        };
        
        return new AlertDialog.Builder(getActivity()).setAdapter(adapter, null)
                .setTitle(mTitle).create();
    }
    
}
