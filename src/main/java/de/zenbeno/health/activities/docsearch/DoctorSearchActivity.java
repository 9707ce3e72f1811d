package de.zenbeno.health.activities.docsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;

/**
 * Entry of the doctor search: around the own position, around an address or by name.
 */
public class DoctorSearchActivity extends BaseActivity
{

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_search);

        getSupportActionBar().setTitle(getString(R.string.doctor_search_title));
    }

    public void onClick(final View v)
    {
        if (v.getId() == R.id.btn_position_search)
        {
            this.startActivity(new Intent(this, DoctorRadiusSearchActivity.class)
                    .putExtra("useLocationManager", true));
        }
        else if (v.getId() == R.id.btn_address_search)
        {
            this.startActivity(new Intent(this, DoctorAddressSearchActivity.class));
        }
        else if (v.getId() == R.id.btn_name_search)
        {
            this.startActivity(new Intent(this, DoctorNameSearchActivity.class));
        }
    }
}
