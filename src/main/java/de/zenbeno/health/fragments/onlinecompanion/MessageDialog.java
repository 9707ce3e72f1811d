/*
 * Keeps the two string resource ids in its arguments rather than in fields, so the framework can
 * rebuild the dialog after the fragment is recreated; onCreateDialog reads them back into an
 * AlertDialog.
 */
package de.zenbeno.health.fragments.onlinecompanion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.zenbeno.health.R;

/**
 * A dialog with a title, a message and an OK button, given as string resources.
 */
public class MessageDialog extends DialogFragment {

    private static final String ARG_TITLE = "titleRes";
    private static final String ARG_MESSAGE = "messageRes";

    /**
     * Use this factory: a dialog made with new alone has no arguments, and onCreateDialog would
     * then fail on getArguments().
     */
    public static MessageDialog newInstance(int titleRes, int messageRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_MESSAGE, messageRes);
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button gets no listener; the AlertDialog closes itself on the tap.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(getArguments().getInt(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
