/*
 * Shows a form for adding or editing one calendar event, either an appointment or a to-do, and
 * stores it through the database adapter. onCreate takes the event from the arguments.
 * onViewCreated then fills the views for editing, or sets defaults for adding, and calls
 * setupListeners to wire only the controls that mode uses. The picker dialogs write into the
 * shared calendar field and refresh the date and time texts. saveValues reads that calendar and
 * the checkboxes, stores an event, may open the system calendar editor, and reports back through
 * the callback.
 */
package de.zenbeno.health.fragments.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.beans.Event;
import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.fragments.FormFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EventFragment extends FormFragment {

	/**
	 * Null means add mode and non-null means edit mode; onViewCreated, setupListeners and
	 * saveValues all branch on it.
	 */
	private Event event;
	
	private ToggleButton appointmentBtn;
	private ToggleButton todoBtn;
	private EditText titleEdit;
	private EditText datePickerBtn;
	private EditText timePickerBtn;
	private TextView autoDeleteTitle;
	private CheckBox autoDeleteChk;
	private TextView nativeCalendarTitle;
	private CheckBox nativeCalendarChk;
	private Button deleteEventBtn;
	private Button btnSave;

	/**
	 * Both formats are static, so every instance shares them; they use the default locale, so a
	 * Monday, 3 March shows as "MON, 3. MAR." after upper-casing in English, and 14:05 shows as
	 * "14:05".
	 */
	private static SimpleDateFormat dfDate = new SimpleDateFormat("E', 'd'.' MMM'.'");
	private static SimpleDateFormat dfTime = new SimpleDateFormat("HH':'mm");
	/**
	 * Holds the date and time being entered. It starts at the current moment, the picker callbacks
	 * change its fields, and saveValues stores its milliseconds.
	 */
	private Calendar calendar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// The event stays in the arguments, so a fragment re-created from them shows it again.
		Bundle args = getArguments();
		if (args != null) {
			event = args.getParcelable("event");
		}
		calendar = Calendar.getInstance();
		// Sends a screen-view hit with a fixed screen name each time the fragment is created.
		Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Kalender");
        t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calendar_event, null);
		
		appointmentBtn = (ToggleButton) view.findViewById(R.id.appointment);
		todoBtn = (ToggleButton) view.findViewById(R.id.todo);
		titleEdit = (EditText) view.findViewById(R.id.title_edit);
		datePickerBtn = (EditText) view.findViewById(R.id.date_btn);
		timePickerBtn = (EditText) view.findViewById(R.id.time_btn);
		autoDeleteTitle = (TextView) view.findViewById(R.id.auto_delete);
		autoDeleteChk = (CheckBox) view.findViewById(R.id.chk_auto_delete);
		nativeCalendarTitle = (TextView) view.findViewById(R.id.nativ_calendar);
		nativeCalendarChk = (CheckBox) view.findViewById(R.id.chk_native_calendar);
		deleteEventBtn = (Button) view.findViewById(R.id.delete_event_btn);
		btnSave = (Button) view.findViewById(R.id.save);
		
		return view;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		if (event != null) {
			// edit state
			titleEdit.setText(event.getTitle());
			datePickerBtn.setText(dfDate.format(event.getDate()).toUpperCase());
			timePickerBtn.setText(dfTime.format(event.getDate()));
			btnSave.setVisibility(View.GONE);
			deleteEventBtn.setVisibility(View.VISIBLE);
			// In edit mode the kind of event is fixed, so both toggles only show the stored value.
			todoBtn.setClickable(false);
			appointmentBtn.setClickable(false);
			appointmentBtn.setChecked(event.isAppointment());
			todoBtn.setChecked(!event.isAppointment());
			
			Date eventDate = new Date(event.getDate());
			// Past events stay read-only apart from deletion, and their auto-delete and
			// native-calendar options are hidden.
			if (eventDate.before(Calendar.getInstance().getTime())) {
				//is in past. Set all inputs grey and not clickable
				titleEdit.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
				titleEdit.setEnabled(false);
				datePickerBtn.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
				datePickerBtn.setClickable(false);
				timePickerBtn.setTextColor(getActivity().getResources().getColor(R.color.dark_grey));
				timePickerBtn.setClickable(false);
				autoDeleteTitle.setVisibility(View.GONE);
				autoDeleteChk.setVisibility(View.INVISIBLE);
				nativeCalendarTitle.setVisibility(View.GONE);
				nativeCalendarChk.setVisibility(View.INVISIBLE);
			} else { 
				// Moves the shared calendar to the event's time, so that saving starts from the
				// stored time rather than from now.
				calendar.setTime(new Date(event.getDate()));
				autoDeleteChk.setChecked(event.isAutoDelete());
				nativeCalendarChk.setChecked(event.isNativeCalendar());
			}
			deleteEventBtn.setVisibility(View.VISIBLE);
		} else {
			//add state
			todoBtn.setClickable(true);
			appointmentBtn.setClickable(true);
			deleteEventBtn.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
			// Save stays disabled until the title watcher sees a non-empty title.
			btnSave.setEnabled(false);
			datePickerBtn.setText(dfDate.format(calendar.getTime()).toUpperCase());
			timePickerBtn.setText(dfTime.format(calendar.getTime()).toUpperCase());
		}
		setupListeners();
	} 
	
	private void setupListeners() {
		// Add mode wires the toggles, pickers, title watcher and save button; edit mode wires only
		// the delete button.
		if (event == null) {
			OnTouchListener toggleListener = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Acts on ACTION_DOWN only. Returning false leaves the view free to handle the
					// touch as well.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						switchToggleButton(v.getId());
					}
					return false;
				}
			};
			appointmentBtn.setOnTouchListener(toggleListener);
			todoBtn.setOnTouchListener(toggleListener);
			
			OnTouchListener dateListener = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						// Show Date-Picker Dialog, at the date entered so far
						Calendar c = Calendar.getInstance();
						c.setTime(calendar.getTime());
						new DatePickerDialog(getActivity(), dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
					}
					return false;
				}
			};
			datePickerBtn.setOnTouchListener(dateListener);
			
			OnTouchListener timeListener = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						// Show Time-Picker Dialog, at the time entered so far
						Calendar c = Calendar.getInstance();
						c.setTime(calendar.getTime());
						new TimePickerDialog(getActivity(), timeSetListener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
					}
					return false;
				}
			};
			timePickerBtn.setOnTouchListener(timeListener);
			
			TextWatcher titleWatcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Runs on every edit, so clearing the title disables Save again.
					btnSave.setEnabled(!TextUtils.isEmpty(s));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					//do nothing
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					//do nothing
				}
			};
			titleEdit.addTextChangedListener(titleWatcher);
			
			btnSave.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					saveValues();
				}
			});
		} else {
			deleteEventBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (event != null) {
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
						// The "%s" in the string resource is replaced with the event's title by
						// plain text substitution, not by format arguments.
						alertDialog.setMessage(getString(R.string.calendar_delete_dlg_message).replace("%s", event.getTitle()));
						alertDialog.setButton(getString(R.string.profile_security_dialog_btn_no), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						// Only the "yes" button deletes the event and then tells the callback that
						// the data changed.
						alertDialog.setButton2(getString(R.string.profile_security_dialog_btn_yes), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								DBAdapter dbAdapter = DBAdapter.getInstance(getActivity());
								dbAdapter.deleteEvent(event);
								callback.onDataSaved(true);
							}
						});
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
						// The message view can be found only after show() has built the dialog, so
						// centring has to follow it.
						TextView txtView = (TextView) alertDialog.findViewById(android.R.id.message);
						txtView.setGravity(Gravity.CENTER);
					}
				}
			});
		}
	}
	
	/**
	 * The touched button keeps its state, because setChecked(isChecked()) changes nothing, while
	 * the other button is flipped.
	 */
	public void switchToggleButton(int id) {
		if (id == R.id.appointment) {
			appointmentBtn.setChecked(appointmentBtn.isChecked());
			todoBtn.setChecked(!todoBtn.isChecked());
		} else if (id == R.id.todo) {
			appointmentBtn.setChecked(!appointmentBtn.isChecked());
			todoBtn.setChecked(todoBtn.isChecked());
		}
	}
	
	
	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			setDatePickerButtonText(year, monthOfYear, dayOfMonth);
		}
	};
	
	/**
	 * Month arrives zero-based from the date picker, which matches Calendar.MONTH, so it is stored
	 * without an offset.
	 */
	public void setDatePickerButtonText(int year, int month, int day) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		datePickerBtn.setText(dfDate.format(calendar.getTime()).toUpperCase());
	}
	
	
	private final TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        	setTimePickerButtonText(hourOfDay, minute);
        }
    };
    
    
    public void setTimePickerButtonText(int hour, int min) {
    	calendar.set(Calendar.HOUR_OF_DAY, hour);
    	calendar.set(Calendar.MINUTE, min);
    	// Seconds are zeroed so a leftover value from the initial current time does not carry into
    	// the stored time.
    	calendar.set(Calendar.SECOND, 0);
    	timePickerBtn.setText(dfTime.format(calendar.getTime()));
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The host's add action makes no sense on this form, so it is removed from the menu.
		menu.removeItem(R.id.add);
	}
    
	@Override
	public void saveValues() {
		if (TextUtils.isEmpty(titleEdit.getText())) {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
			alertDialog.setMessage(getString(R.string.calendar_missing_title_dlg_message));
			alertDialog.setButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			TextView txtView = (TextView) alertDialog.findViewById(android.R.id.message);
			txtView.setGravity(Gravity.CENTER);
		} else {
			if (event != null) {
				// Update keeps the original id; every other value comes from the current views and
				// the calendar.
				dbAdapter.updateEvent(new Event(event.getId(), appointmentBtn.isChecked(), titleEdit.getText().toString(), calendar.getTimeInMillis(), autoDeleteChk.isChecked(), nativeCalendarChk.isChecked()));
			} else {
				dbAdapter.addEvent(new Event(appointmentBtn.isChecked(), titleEdit.getText().toString(), calendar.getTimeInMillis(), autoDeleteChk.isChecked(), nativeCalendarChk.isChecked()));
			}
			if (nativeCalendarChk.isChecked()) {
				// Opens an external editor for a calendar item, prefilled with the start time and
				// title, so the user can add it to the device calendar.
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra( "beginTime", calendar.getTimeInMillis() );
				intent.putExtra("title", titleEdit.getText().toString());
				startActivity(intent);
			}
			if (callback != null) {
				callback.onDataSaved(true);
			}
		}
	}
	
	@Override
	public Content getData() {
		return event;
	}
}
