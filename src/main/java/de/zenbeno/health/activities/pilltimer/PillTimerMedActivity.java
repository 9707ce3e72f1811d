/*
 * Edits one pill's name and its dose times per weekday, then saves the pill and re-arms its alarms
 * when the user backs out. Seven toggle buttons act as a single-choice day selector: checkedDay
 * holds the selected button's id, and switchList rebuilds timeAdapter from the pill's times for
 * that day. Times chosen in the time picker come back through onButtonPressed and setTime, which
 * add them to the selected day or to every day. The notes button saves the pill first so the notes
 * screen can load it by id, and the pill that screen returns replaces the one held here.
 */
package de.zenbeno.health.activities.pilltimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.adapter.DeleteableStringsAdapter;
import de.zenbeno.health.beans.Pill;
import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.dialogs.TimePickerDialog;
import de.zenbeno.health.service.AlarmService;
import de.zenbeno.health.util.ALog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PillTimerMedActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, TimePickerDialog.Callback {

	/**
	 * Request code for the notes screen, checked in onActivityResult so that only that screen's
	 * result replaces the pill.
	 */
	public static final int CREATE_NOTES = 123;
	
	private static final String TAG = PillTimerMedActivity.class.getSimpleName();
	
	private Pill pill;
	/**
	 * The pill as stored when this screen opened, which its armed alarms were built from.
	 */
	private Pill armedPill;
	private DBAdapter dbAdapter;
	private EditText pillText;
	
	private ListView timeList;
	private DeleteableStringsAdapter timeAdapter;
	
	/**
	 * Every stored time string uses this pattern, and setTime converts the picked hour and minute
	 * to it.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Index 0 holds Monday through index 6 for Sunday, in the order of the layout ids assigned in
	 * onCreate.
	 */
	private final ToggleButton[] toggleButtons = new ToggleButton[7];
	/**
	 * The selected day's button id. onCheckedChanged ignores unchecks, so after the user taps the
	 * active day off, this still names that day.
	 */
	private int checkedDay = R.id.tg_mo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pill_timer_new);
		
		getSupportActionBar().setTitle(getString(R.string.title_pill_timer));
		
		// Null when the screen is opened to create a new pill.
		pill = (Pill)getIntent().getSerializableExtra("Pill");
		
		dbAdapter = DBAdapter.getInstance(this);
		
		//create and initialize all 7 buttons of week days
		this.toggleButtons[0] = (ToggleButton) findViewById(R.id.tg_mo);
		// This is checked before any listener is attached, so it fires no onCheckedChanged and
		// needs checkedDay to be set by hand.
		this.toggleButtons[0].setChecked(true);
		checkedDay = toggleButtons[0].getId();
		
		this.toggleButtons[1] = (ToggleButton) findViewById(R.id.tg_di);
		
		this.toggleButtons[2] = (ToggleButton) findViewById(R.id.tg_mi);
		
		this.toggleButtons[3] = (ToggleButton) findViewById(R.id.tg_do);
		
		this.toggleButtons[4] = (ToggleButton) findViewById(R.id.tg_fr);
		
		this.toggleButtons[5] = (ToggleButton) findViewById(R.id.tg_sa);
		
		this.toggleButtons[6] = (ToggleButton) findViewById(R.id.tg_so);
		
		//Adding OnCheckedChangeListener to all Toggle Buttons
		toggleButtons[0].setOnCheckedChangeListener(this);
		toggleButtons[1].setOnCheckedChangeListener(this);
		toggleButtons[2].setOnCheckedChangeListener(this);
		toggleButtons[3].setOnCheckedChangeListener(this);
		toggleButtons[4].setOnCheckedChangeListener(this);
		toggleButtons[5].setOnCheckedChangeListener(this);
		toggleButtons[6].setOnCheckedChangeListener(this);
		
		pillText = (EditText) findViewById(R.id.pill_name);
		
		if(pill == null){
			pill = new Pill();
		} else {
			pillText.setText(pill.getName());
		}
		// Read from the database before the user can edit anything, so it reflects the alarms
		// armed before this visit.
		armedPill = dbAdapter.getPill(pill.getId());
			
		timeList = (ListView) findViewById(R.id.time_list);
		
		Button newTimeButton = (Button) findViewById(R.id.btn_new_time);
		
		Button notes = (Button) findViewById(R.id.btn_notes);
		notes.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Saving first gives the pill the id that the notes screen uses to load it from
				// the database.
				saveValues();
				Intent i = new Intent(PillTimerMedActivity.this, PillTimerNotesActivity.class);
				i.putExtra("PillID", pill.getId());
				startActivityForResult(i, CREATE_NOTES);
			}		
		});
		
		
		//Get day of the week and focus it per default
		Calendar cal = Calendar.getInstance();
		
		// Calendar numbers the days Sunday = 1 through Saturday = 7, and each case maps its day to
		// its toggle index.
		int day = cal.get(Calendar.DAY_OF_WEEK);
		
		// These become the picker's starting time. They are set only here, so the picker always
		// opens at the time this screen was created.
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		
		switch (day) {
		case Calendar.MONDAY:
			// On any day but Monday the listeners are already attached, so this setChecked runs
			// onCheckedChanged, which unchecks Monday, updates checkedDay and builds a list; the
			// adapter created next replaces that list with the same day's times.
			toggleButtons[0].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.MONDAY));
			timeList.setAdapter(timeAdapter);
			break;
		
		case Calendar.TUESDAY:
			toggleButtons[1].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.TUESDAY));
			timeList.setAdapter(timeAdapter);
			break;
			
		case Calendar.WEDNESDAY:
			toggleButtons[2].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.WEDNESDAY));
			timeList.setAdapter(timeAdapter);
			break;
		
		case Calendar.THURSDAY:
			toggleButtons[3].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.THURSDAY));
			timeList.setAdapter(timeAdapter);
			break;
			
		case Calendar.FRIDAY:
			toggleButtons[4].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.FRIDAY));
			timeList.setAdapter(timeAdapter);
			break;
		
		case Calendar.SATURDAY:
			toggleButtons[5].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.SATURDAY));
			timeList.setAdapter(timeAdapter);
			break;
		
		case Calendar.SUNDAY:
			toggleButtons[6].setChecked(true);
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.SUNDAY));
			timeList.setAdapter(timeAdapter);
			break;
		}
		
		newTimeButton.setOnClickListener(new View.OnClickListener() {

			/* (non-Javadoc)
			 * @see android.view.View.OnClickListener#onClick(android.view.View)
			 */
			@Override
			public void onClick(View v) {
				// The user's choice arrives in onButtonPressed through the Callback this activity
				// implements.
				TimePickerDialog dialog = TimePickerDialog.create(R.string.title_set_time, hour, minute, PillTimerMedActivity.this);
				dialog.show(getSupportFragmentManager(), TimePickerDialog.class.getCanonicalName());
			}
			
		});
		
	}

	/**
	 * The time picker's callback; a picker re-created with this screen finds it here again.
	 * @see de.zenbeno.health.dialogs.TimePickerDialog.Callback#onButtonPressed(boolean, int, int, boolean)
	 */
	@Override
	public void onButtonPressed(boolean okay, int hour, int minute, boolean allDays) {
		if(okay)
			setTime(hour, minute, allDays);
	}

	/**
	 * helper method for time setting to reduce the length of the original method
	 * @param hour the hour of the chosen time
	 * @param minute the minute of the chosen time
	 * @param allDays all days selected?
	 */
	private void setTime(int hour, int minute, boolean allDays) {
		try {											
			// Parsing and then formatting pads the fields: hour 8 and minute 5 give "8:5", which
			// becomes "08:05", so the strings match those the pill already stores.
			Date hour_minute = sdf.parse(hour+":"+minute);
			
			String time = sdf.format(hour_minute);
							
				// In both branches the containsTime check keeps a time already present for the
				// selected day from showing twice in the visible list.
				if(allDays) {
					if (checkedDay == R.id.tg_mo) {
						if(!pill.containsTime(Calendar.MONDAY, time)) {
							timeAdapter.add(time);
						}
					} else if(checkedDay == R.id.tg_di) {
						if(!pill.containsTime(Calendar.TUESDAY, time)) {
							timeAdapter.add(time);
						}
					} else if(checkedDay == R.id.tg_mi) {
						if(!pill.containsTime(Calendar.WEDNESDAY, time)) {
							timeAdapter.add(time);
						}
					} else if(checkedDay == R.id.tg_do) {
						if(!pill.containsTime(Calendar.THURSDAY, time)) {
							timeAdapter.add(time);
						}
					} else if(checkedDay == R.id.tg_fr) {
						if(!pill.containsTime(Calendar.FRIDAY, time)) {
							timeAdapter.add(time);
						}
					} else if(checkedDay == R.id.tg_sa) {
						if(!pill.containsTime(Calendar.SATURDAY, time)) {
							timeAdapter.add(time);
						}	
					} else if(checkedDay == R.id.tg_so) {
						if(!pill.containsTime(Calendar.SUNDAY, time)) {
							timeAdapter.add(time);
						}
					}
					
					/** save all times for each day of the week to dataset (toggleButton.id... even the ones freshly unchecked!) */
					for (int i = 1; i <= 7; i++) {
						pill.addTime(i, time);
					}
				}	else {							
					if(checkedDay == R.id.tg_mo) {
						if(!pill.containsTime(Calendar.MONDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.MONDAY, time);
					} else if(checkedDay == R.id.tg_di) {
						if(!pill.containsTime(Calendar.TUESDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.TUESDAY, time);
					} else if(checkedDay == R.id.tg_mi) {
						if(!pill.containsTime(Calendar.WEDNESDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.WEDNESDAY, time);
					} else if(checkedDay == R.id.tg_do) {
						if(!pill.containsTime(Calendar.THURSDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.THURSDAY, time);
					} else if(checkedDay == R.id.tg_fr) {
						if(!pill.containsTime(Calendar.FRIDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.FRIDAY, time);
					} else if(checkedDay == R.id.tg_sa) {
						if(!pill.containsTime(Calendar.SATURDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.SATURDAY, time);
					} else if(checkedDay == R.id.tg_so) {
						if(!pill.containsTime(Calendar.SUNDAY, time)) {
							timeAdapter.add(time);
						}
						pill.addTime(Calendar.SUNDAY, time);
					}
				}
				// Rebuilding the list from the pill makes the view show what the pill now holds
				// for the selected day, not just the adapter's own additions.
				switchList(findViewById(checkedDay));
	} catch (ParseException e) {
		// A time that fails to parse is dropped, and the pill and list stay unchanged.
		e.printStackTrace();
	}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// This is the pill that insertPill returns, and it is the one the new alarms are built
		// from.
		Pill pill = saveValues();
		
		// The alarm ids come from the name and times, so the alarms of the pill as it was are
		// cancelled first.
		Intent cancelIntent = new Intent(this, AlarmService.class);
		cancelIntent.putExtra("alarmservice_mode", 4);
		cancelIntent.putExtra("pill_extra", armedPill);
		startService(cancelIntent);
		
		//startet den Service mit neuem Pill als Extra
		Intent pillTimerServiceIntent = new Intent(this, AlarmService.class);
		// The cancel request is started before this one, so the alarms of the pill as armed are
		// cleared before the pill as saved is scheduled.
		pillTimerServiceIntent.putExtra("alarmservice_mode", 1);
		pillTimerServiceIntent.putExtra("pill_extra", pill);
		
		startService(pillTimerServiceIntent);
		
		this.finish();
	}
	
	/**
	 * A blank or whitespace-only name is stored as a fixed default name. The database is opened if
	 * needed, and the pill returned by insertPill replaces the field, so later calls such as the
	 * notes id and the alarm intents use the stored pill.
	 */
	public Pill saveValues() {
		
		if(pillText.getText().toString().trim().equals("")) {
			pill.setName("Neues Medikament");
		} else {
			pill.setName(pillText.getText().toString());
		}
		
		if(!dbAdapter.isOpen()){
			dbAdapter.open();
		}
		
		pill = dbAdapter.insertPill(pill);
		return pill;
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, including those this loop itself causes through setChecked(false)
		// on the other buttons.
		if(isChecked) {
			for (int j=0; j < toggleButtons.length; j++) {
				if(toggleButtons[j].getId() == buttonView.getId()) {
					// When the button is already checked, setChecked(true) changes nothing and
					// fires no further callback.
					toggleButtons[j].setChecked(true);
					checkedDay = buttonView.getId();
				} else {
					toggleButtons[j].setChecked(false);
				}
				
			}
			switchList(buttonView);
		}
	}

	/**
	 * Matches the view's id against the seven day buttons and shows that day's times in a new
	 * adapter; any other view leaves the list unchanged.
	 */
	public void switchList(View v) {
		if(v.getId() == R.id.tg_mo) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.MONDAY));
			timeList.setAdapter(timeAdapter);
		} else if(v.getId() == R.id.tg_di) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.TUESDAY));
			timeList.setAdapter(timeAdapter);
		} else if(v.getId() == R.id.tg_mi) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.WEDNESDAY));
			timeList.setAdapter(timeAdapter);
		} else if(v.getId() == R.id.tg_do) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.THURSDAY));
			timeList.setAdapter(timeAdapter);
		} else if(v.getId() == R.id.tg_fr) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.FRIDAY));
			timeList.setAdapter(timeAdapter);
		} else if(v.getId() == R.id.tg_sa) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.SATURDAY));
			timeList.setAdapter(timeAdapter);
		} else if(v.getId() == R.id.tg_so) {
			timeAdapter = new DeleteableStringsAdapter(this, R.layout.listitem_pill_time, R.id.time_text, pill.getTimes(Calendar.SUNDAY));
			timeList.setAdapter(timeAdapter);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The pill returned by the notes screen carries the new notes and replaces the one held
		// here; the list is then redrawn for the selected day.
		if(resultCode == RESULT_OK && requestCode == CREATE_NOTES){
			pill = (Pill)data.getSerializableExtra("Pill");
			switchList(findViewById(checkedDay));
		}
	}
	
	private int hour;
	private int minute;
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Saves the pill and closes the screen, but unlike the back press it starts no alarm
		// service intents.
		ALog.d(TAG, "onClick because delete");
		String resultTag = (String) v.getTag();
		
		ALog.d(TAG, "onClick - TAG: " + resultTag);
		super.onBackPressed();
		saveValues();
		
		this.finish();
	}
	
}
