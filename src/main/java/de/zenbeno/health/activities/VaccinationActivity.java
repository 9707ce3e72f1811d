package de.zenbeno.health.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.zenbeno.health.R;
import de.zenbeno.health.adapter.VaccinationAdapter;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.Vaccination;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.dialogs.InfoDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Vaccination card of one contact: the vaccinations given so far, then the possible ones. A tap
 * opens the plans of a vaccination, the info item explains the card.
 */
public class VaccinationActivity extends BaseActivity
    implements
    AdapterView.OnItemClickListener {

  private VaccinationAdapter adapter;
  private ListView vacListView;
  private MedContact contact;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vac_list);
    getSupportActionBar().setTitle(getString(R.string.title_vaccination));

    vacListView = (ListView) findViewById(R.id.vac_list);
    vacListView.setOnItemClickListener(this);
    contact = (MedContact) getIntent().getSerializableExtra("Contact");
  }

  @Override
  protected void onResume() {
    // Reloaded on every resume, so immunizations stored in the details screen show on return.
    // The adapter expects the applied vaccinations first, which is their natural order.
    ArrayList<Vaccination> vacList = EncryptedDBAdapter.getInstance(this).getVaccinations(contact);
    Collections.sort(vacList);
    adapter = new VaccinationAdapter(this, R.layout.listitem_vac_pass, R.id.disease_text, vacList);
    vacListView.setAdapter(adapter);
    super.onResume();
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Separator rows are disabled; the position maps to the data index as in the adapter's getView.
    int pos = position > 1 && !adapter.getItem(position - 2).isApplied() && adapter.getItem(0).isApplied() ? position - 2 : position - 1;
    Intent i = new Intent(this, VaccinationSubListActivity.class);
    i.putExtra("Contact", contact);
    i.putExtra("Vaccination", adapter.getItem(pos).getVacId());
    startActivity(i);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.menu_vac, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.info) {
      new InfoDialog(this).show();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
