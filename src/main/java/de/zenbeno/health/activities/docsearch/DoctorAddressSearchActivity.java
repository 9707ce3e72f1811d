/*
 * Collects a street, postal code and city for a doctor search by location. onClick handles the
 * next button. It needs at least one filled field and a five-character postal code that does not
 * start with "00". It then joins the three fields into one address string and starts
 * DoctorRadiusSearchActivity with it under the "searchAddress" extra. Otherwise missingDataDialog
 * shows an alert that explains what is missing.
 */
package de.zenbeno.health.activities.docsearch;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

public class DoctorAddressSearchActivity extends BaseActivity
{

    private EditText street;

    private EditText zip;

    private EditText city;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_address_search);

        // Screentitel setzen
        getSupportActionBar().setTitle(getString(R.string.doctor_search_title));

        // The three fields are looked up once here and read on every click, so their ids must
        // exist in activity_doctor_address_search.
        this.street = (EditText) findViewById(R.id.edit_street);
        this.zip = (EditText) findViewById(R.id.edit_zip);
        this.city = (EditText) findViewById(R.id.edit_city);
    }

    public void onClick(final View v)
    {
        if (v.getId() == R.id.btn_next)
        {

            // Rejects only when all three fields are blank after trimming. If the street or city
            // is filled but the postal code is empty, control falls through to the postal code
            // check below, and that dialog is shown instead.
            if (this.street.getText().toString().trim().equals("")
                    && this.zip.getText().toString().trim().equals("")
                    && this.city.getText().toString().trim().equals(""))
            {
                this.missingDataDialog(
                        R.string.doctor_search_address_dlg_title,
                        R.string.doctor_search_address_dlg_message);
            }
            else
            {
                // The length is taken from the untrimmed text. For example "01067" passes, while
                // "00123" and "1067" both lead to the postal code dialog.
                if (this.zip.getText().length() == 5
                        && !this.zip.getText().toString().startsWith("00"))
                {
                    final Bundle b = new Bundle();
                    // The fields are joined as typed with single spaces, so an empty street gives
                    // a leading space: "", "01067", "Dresden" becomes " 01067 Dresden".
                    b.putString("searchAddress", String.format("%1$s %2$s %3$s",
                            this.street.getText(),
                            this.zip.getText(),
                            this.city.getText()));
                    this.startActivity(new Intent(this, DoctorRadiusSearchActivity.class).putExtras(b));
                }
                else
                {
                    this.missingDataDialog(
                            R.string.doctor_search_postal_dlg_title,
                            R.string.doctor_search_postal_dlg_message);
                }
            }
        }
    }

    /**
     * Builds a one-button alert from two string resource ids; its OK button only dismisses it, so
     * the entered data stays in the fields. The message view is looked up after show(), once the
     * dialog layout exists, so that its text can be centered.
     */
    public void missingDataDialog(final int title, final int message)
    {
        // Dialog anzeigen, wenn Eingabe der Daten noch nicht komplett ist

        final AlertDialog dialog = new Builder(this).create();

        dialog.setTitle(this.getString(title));
        dialog.setMessage(this.getString(message));
        dialog.setButton(this.getString(android.R.string.ok), new DialogInterface.OnClickListener()
        {

            public void onClick(final DialogInterface dialog, final int which)
            {
                dialog.dismiss();
            }
        });

        dialog.show();

        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

    }


}
