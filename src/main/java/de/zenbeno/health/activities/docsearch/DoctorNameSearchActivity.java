/*
 * Collects a doctor name, an optional city and a specialization for a name search. The
 * specialization button opens a list dialog built from DOCTOR_SPECIALIZATIONS_MAP; the chosen
 * caption is shown on the button and mapped back to its integer key. The next button needs a
 * non-blank name and then starts DoctorListActivity with the name search extras. Missing input is
 * reported through missingDataDialog.
 */
package de.zenbeno.health.activities.docsearch;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class DoctorNameSearchActivity extends BaseActivity
{

    private EditText name;

    private EditText city;

    private Button specializationButton;

    /**
     * A key of DOCTOR_SPECIALIZATIONS_MAP. It starts at 0, which
     * DoctorListActivity.appendDisciplines expands to all disciplines.
     */
    private int specialization;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_name_search);

        // Screentitel setzen
        getSupportActionBar().setTitle(getString(R.string.doctor_search_title));

        this.name = (EditText) findViewById(R.id.edit_name);
        this.city = (EditText) findViewById(R.id.edit_city);

        this.specializationButton = (Button) this.findViewById(R.id.btn_choose_specialization);

        // initialisiere ersten Eintrag
        this.specialization = 0;
    }

    public void onClick(final View v)
    {
        if (v.getId() == R.id.btn_choose_specialization)
        {
            this.setupSpinner(R.id.btn_choose_specialization);
        }
        else if (v.getId() == R.id.btn_next)
        {
            // Only the name is required, and it is checked trimmed, so a name of spaces counts
            // as missing.
            if (this.name.getText().toString().trim().equals(""))
            {
                this.missingDataDialog(
                        R.string.doctor_name_search_dlg_title,
                        R.string.doctor_name_search_dlg_message);
            }
            else
            {
                // Daten für neue Activity sammeln
                final Bundle b = new Bundle();
                // These keys match what DoctorListActivity reads for a name search. The city may
                // be empty, in which case no city parameter is sent.
                b.putBoolean("radiusSearch", false);
                b.putString("name", this.name.getText().toString().trim());
                b.putString("city", this.city.getText().toString().trim());
                b.putInt("specialization", this.specialization);
                b.putBoolean("unlimitedResult", true); // all docs are fetched

                this.startActivity(new Intent(this, DoctorListActivity.class).putExtras(b));
            }
        }
    }

    /**
     * Captions follow the iteration order of the map's key set, so the dialog index "which" is
     * also an index into captions. When an item is chosen, its caption is searched among the map
     * values, and the first entry with an equal value sets specialization. If two keys share a
     * caption, the one met first wins; if none matches, the previous specialization is kept.
     */
    private void setupSpinner(final int id)
    {

        // Array mit allen Fachrichtungen als String
        final ArrayList<String> list = new ArrayList<String>();
        for (final Integer key : AppConfig.DOCTOR_SPECIALIZATIONS_MAP.keySet())
        {
            list.add(AppConfig.DOCTOR_SPECIALIZATIONS_MAP.get(key));
        }
        final String[] captions = list.toArray(new String[0]);

        // Each row of the dialog list uses the listitem_doctor_dialog layout.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.listitem_doctor_dialog, captions);

        new Builder(this).setTitle(null)
                .setAdapter(adapter, new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int which)
                    {
                        final Button b = DoctorNameSearchActivity.this.specializationButton;

                        // The button shows the chosen caption before its key is resolved below.
                        b.setText(captions[which]);

                        // Detail-Fachrichtung für Aufruf des Restful-Service
                        // via internem Integer

                        final Iterator it = AppConfig.DOCTOR_SPECIALIZATIONS_MAP.entrySet()
                                .iterator();

                        Map.Entry pairs;

                        while (it.hasNext())
                        {
                            pairs = (Map.Entry) it.next();

                            if (captions[which].equals(pairs.getValue()))
                            {
                                DoctorNameSearchActivity.this.specialization = (Integer) pairs
                                        .getKey();
                                return;
                            }
                        }

                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Builds a one-button alert from two string resource ids; its OK button only dismisses it, so
     * the typed name and city stay. The message view is looked up after show(), once the dialog
     * layout exists, so that its text can be centered.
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
