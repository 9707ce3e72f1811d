/*
 * Builds an AlertDialog around an inflated TimePicker and an every-day checkbox, preset from the
 * title, hour and minute stored in the arguments. create fills the arguments, onCreate reads them
 * and settles the callback, onCreateDialog wires OK and Cancel to that callback, and onDestroy
 * drops it.
 */
package de.zenbeno.health.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import de.zenbeno.health.R;

/**
 * 24-hour time picker with an every-day checkbox. The result goes to the callback passed to create,
 * or, when the dialog is re-created, to its host activity, which must implement Callback.
 */
public class TimePickerDialog extends DialogFragment {
    
    /**
     * The callback is not kept in the arguments, which are saved with the state.
     */
    public interface Callback {
        public void onButtonPressed(boolean ok, int hour, int minute, boolean everyDay);
    }
    
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_HOUR = "hour";
    public static final String EXTRA_MINUTE = "minute";
    public static final String EXTRA_CALLBACK = "callback";
    
    /**
     * A string resource id passed to setTitle(int), not literal text.
     */
    private int mTitle;
    private int mHour;
    private int mMinute;
    
    private Callback mCallback;
    
    public static TimePickerDialog create(final int title, final int hour, final int minute,
            final Callback callback) {
        
        final TimePickerDialog f = new TimePickerDialog();
        
        final Bundle args = new Bundle();
        args.putInt(EXTRA_TITLE, title);
        args.putInt(EXTRA_HOUR, hour);
        args.putInt(EXTRA_MINUTE, minute);
        // Kept only on this instance, so it is gone once the fragment is destroyed and re-created.
        f.mCallback = callback;
        
        f.setArguments(args);
        return f;
    }
    
    /**
     * The fragment manager re-creates the dialog through this public no-argument constructor.
     */
    public TimePickerDialog() {
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        mTitle = args.getInt(EXTRA_TITLE);
        mHour = args.getInt(EXTRA_HOUR);
        mMinute = args.getInt(EXTRA_MINUTE);
        // The arguments are kept for a re-created dialog, which takes its host activity as the
        // callback.
        if (mCallback == null) {
            // Throws ClassCastException if the host activity does not implement Callback.
            mCallback = (Callback) getActivity();
        }
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View v = inflater.inflate(R.layout.dialog_pill_timer_timepicker, null);
        final CheckBox allDays = (CheckBox) v.findViewById(R.id.chk_every_day);
        
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final TimePicker picker = (TimePicker) v.findViewById(R.id.time_picker);
        // In 24-hour view the hour runs from 0 to 23, so 18:30 is reported as hour 18, minute 30.
        picker.setIs24HourView(true);
        picker.setCurrentHour(mHour);
        picker.setCurrentMinute(mMinute);
        
        builder.setTitle(mTitle);
        builder.setView(v);
        
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                final Integer hour = picker.getCurrentHour();
                final Integer minute = picker.getCurrentMinute();
                // The Integer values unbox here; the checkbox state is reported only on OK.
                mCallback.onButtonPressed(true, hour, minute, allDays.isChecked());
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // Cancel reports the preset hour and minute, not what the user scrolled to, and
                // everyDay false. With a preset of 8:15 and the picker moved to 9:00, the callback
                // gets false, 8, 15, false.
                mCallback.onButtonPressed(false, mHour, mMinute, false);
            }
        });
        
        return builder.create();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the callback, which may be the host activity, so the fragment does not hold it
        // past destroy.
        mCallback = null;
    }
    
}
