/*
 * Creates a new medical contact from prename, name and birthday. The birthday field opens a date
 * picker when it gains focus, and the picked date is written back into it as text. Leaving by Back
 * or through onClick runs the same check. If any field is empty, a dialog offers to discard the
 * input or stay; otherwise a new MedContact is saved to the encrypted store and the screen closes.
 */
package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.db.EncryptedDBAdapter;

import java.util.Calendar;

public class MedicalContactActivity extends BaseActivity implements View.OnClickListener{
    private EditText prename;
    private EditText name;
    private EditText birthday;
    /**
     * Last chosen date. mMonth is zero-based as in Calendar, so January is 0.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_contact);
        getSupportActionBar().setTitle(getString(R.string.new_file));

        prename = (EditText) findViewById(R.id.prename_edit);
        name = (EditText) findViewById(R.id.name_edit);
        birthday = (EditText) findViewById(R.id.birth_edit);

        // The picker starts on today's date.
        Calendar cal = Calendar.getInstance();
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        mMonth = cal.get(Calendar.MONTH);
        mYear = cal.get(Calendar.YEAR);

        // The dialog is built once here. dateListener is a field initializer, so it is already set
        // when onCreate runs.
        final DatePickerDialog dialog = new DatePickerDialog(this, dateListener, mYear, mMonth,
                mDay);

        // The picker opens only when the field gains focus, not on every tap while it already has
        // focus.
        birthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    dialog.show();
            }
        });
    }

    // the callback received when the user "sets" the date in the dialog
    private final DatePickerDialog.OnDateSetListener dateListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picked values are stored first, so updateDisplay formats the new date.
                    mDay = dayOfMonth;
                    mMonth = monthOfYear;
                    mYear = year;
                    updateDisplay();
                }
            };

    private void updateDisplay() {
        // One is added to the zero-based month and nothing is zero-padded: mDay 5 and mMonth 2
        // give "5.3." followed by the year.
        birthday.setText(mDay + "." + (mMonth+1) + "." + mYear);
    }

    @Override
    public void onBackPressed() {
        // All three fields must be non-empty; whitespace counts as content.
        if(prename.getText().toString().equals("") || name.getText().toString().equals("") || birthday.getText().toString().equals("")){
            AlertDialog dialog=new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.medical_data_dlg_title));
            dialog.setMessage(getString(R.string.medical_data_dlg_message));
            // This button leaves without saving and drops the typed input.
            dialog.setButton2(getString(R.string.medical_data_dlg_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // This button only closes the dialog, so the user can keep editing.
            dialog.setButton(getString(R.string.medical_data_dlg_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            //Center dialog message
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        }
        else {
            // A fresh contact holds only these three fields, and the birthday is stored as the
            // displayed text.
            MedContact medContact = new MedContact();

            medContact.setPrename(prename.getText().toString());
            medContact.setName(name.getText().toString());
            medContact.setBirthday(birthday.getText().toString());

            //Datenbank Entrag schreiben
            EncryptedDBAdapter.getInstance(this).addMedContact(medContact);

            // Closes the screen after the write has been issued.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Same check, dialog and save as onBackPressed.
        if(prename.getText().toString().equals("") || name.getText().toString().equals("") || birthday.getText().toString().equals("")){
            AlertDialog dialog=new AlertDialog.Builder(this).create();
            dialog.setTitle(getString(R.string.medical_data_dlg_title));
            dialog.setMessage(getString(R.string.medical_data_dlg_message));
            dialog.setButton2(getString(R.string.medical_data_dlg_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setButton(getString(R.string.medical_data_dlg_back), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            //Center dialog message
            ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        }
        else {
            MedContact medContact = new MedContact();

            medContact.setPrename(prename.getText().toString());
            medContact.setName(name.getText().toString());
            medContact.setBirthday(birthday.getText().toString());

            //Datenbank Entrag schreiben
            EncryptedDBAdapter.getInstance(this).addMedContact(medContact);

            // super.onBackPressed closes the screen the same way as the Back key.
            super.onBackPressed();
        }
    }
}
