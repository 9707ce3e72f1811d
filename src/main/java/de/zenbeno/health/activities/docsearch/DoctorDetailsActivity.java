/*
 * Shows the details of one Doctor passed under the "doctor" extra. onCreate picks one of two
 * layouts by comparing the doctor's prename with the doctor_special_name string, the marker
 * DoctorListActivity sets on the special entry it inserts. A normal doctor gets name,
 * specialization, optional partner text, and contact, approach and (if available) opening-hours
 * fragments. The special entry gets only its name plus contact and info fragments. Tapping the
 * partner text opens DoctorPartnerActivity for the same doctor.
 */
package de.zenbeno.health.activities.docsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.beans.Doctor;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.doctor.DoctorApproachFragment;
import de.zenbeno.health.fragments.doctor.DoctorContactFragment;
import de.zenbeno.health.fragments.doctor.DoctorInfoFragment;
import de.zenbeno.health.fragments.doctor.DoctorOpeningFragment;

import java.util.Map;

public class DoctorDetailsActivity extends BaseActivity implements OnClickListener
{

    private Doctor doctor;

    private TextView nameView,
                     specializationView,
                     partnerView;

    private FormFragment contactFragment,
                         openingFragment,
                         approachFragment,
                         infoFragment;

    private Map<String, String> mDisciplinesMap;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_details);

        // Screentitel setzen
        getSupportActionBar().setTitle(getString(R.string.doctor_details_title));

        this.nameView = (TextView) this.findViewById(R.id.titlename);
        this.specializationView = (TextView) this.findViewById(R.id.description);
        this.partnerView = (TextView) this.findViewById(R.id.doctor_partner);
        // Partner clicks are handled by this activity's onClick; in the special branch this view
        // is hidden, so the click cannot occur there.
        this.partnerView.setOnClickListener(this);

        this.doctor = null;

        // Übergebenen Arzt aus Bundle auslesen
        final Bundle b = this.getIntent().getExtras();
        if (b != null)
        {
            this.doctor = b.getParcelable("doctor");
        }

        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();

        // The special entry is recognized by its prename alone, which is the same string
        // DoctorListActivity assigns when the chosen specialization is 18.
        if (!this.doctor.getPrename().equals(this.getString(R.string.doctor_special_name)))
        {

            // normaler Arzt

            // Fachrichtung
            this.specializationView.setText(this.doctor.getSpecializationsString());

            // Name
            if (this.doctor.getTitle() != null)
            {
                // The title is prepended with no separator, so any space between title and prename
                // has to be part of the title value itself.
                this.nameView.setText(this.doctor.getTitle() + this.doctor.getPrename() + " "
                        + this.doctor.getLastname());
            }
            else
            {
                this.nameView.setText(this.doctor.getPrename() + " " + this.doctor.getLastname());
            }

            // Kooperationspartner, falls Arzt welchen hat
            if (this.doctor.isCoop())
            {
                this.setPartnerText(this.doctor.getCoopS());
            }

            // The received extras bundle is reused as the arguments of every fragment below, so
            // each fragment reads the doctor under the "doctor" key.
            b.putParcelable("doctor", this.doctor);
            // Fragment für Kontaktdaten
            this.contactFragment = new DoctorContactFragment();
            this.approachFragment = new DoctorApproachFragment();
            // The opening-hours container is filled only when the doctor has opening times;
            // otherwise it keeps its layout content.
            if (this.doctor.isOpeningTimes())
            {
                // Fragment für Öffnungszeiten
                this.openingFragment = new DoctorOpeningFragment();
                this.openingFragment.setArguments(b);
                transaction.replace(R.id.content_doctor_opening, this.openingFragment);
            }
            this.contactFragment.setArguments(b);
            this.approachFragment.setArguments(b);
            transaction.replace(R.id.content_doctor_contact, this.contactFragment);
            transaction.replace(R.id.content_doctor_approach, this.approachFragment);
            transaction.commit();

        }
        else
        {

            // Spezialeintrag

            this.partnerView.setVisibility(View.GONE);

            // Name
            this.nameView.setText(this.doctor.getPrename());

            // Fachrichtung wird nicht genutzt
            this.specializationView.setVisibility(View.GONE);

            // Fragment für Kontaktdaten
            this.contactFragment = new DoctorContactFragment();
            // Only the contact fragment receives the doctor; the info fragment is added without
            // arguments.
            this.infoFragment = new DoctorInfoFragment();
            this.contactFragment.setArguments(b);
            transaction.replace(R.id.content_doctor_contact, this.contactFragment);
            transaction.replace(R.id.content_doctor_info, this.infoFragment);
            transaction.commit();

        }
    }

    /**
     * Looks up the partner label through two parallel resource arrays: when coop equals
     * koop_values[i], koop_text[i] is shown, so a match at index 2 shows koop_text[2]. The loop
     * starts at 1, so index 0 is never compared. With no match, the view keeps its layout text.
     */
    private void setPartnerText(final String coop)
    {

        final String[] listItems = this.getResources().getStringArray(R.array.koop_values);
        final String[] listText = this.getResources().getStringArray(R.array.koop_text);
        for (int i = 1; i < listItems.length; i++)
        {
            if (coop.equals(listItems[i]))
            {
                this.partnerView.setText(listText[i]);
            }
        }

    }

    public void onClick(final View v)
    {
        if (v.getId() == R.id.doctor_partner)
        {
            Intent intent;
            intent = new Intent(this, DoctorPartnerActivity.class);
            // The doctor is passed again as a parcelable extra, so the partner screen works on the
            // same record.
            intent.putExtra(DoctorPartnerActivity.EXTRA_DOCTOR, this.doctor);
            this.startActivity(intent);
        }
    }

}
