package de.zenbeno.health.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.zenbeno.health.R;
import de.zenbeno.health.adapter.VaccinationSubAdapter;
import de.zenbeno.health.beans.Immunization;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.Vaccination;
import de.zenbeno.health.beans.VaccinationPlan;
import de.zenbeno.health.db.EncryptedDBAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Displays the table of vaccinations, which are contained by
 * a vaccination topics
 * 
 */
public class VaccinationSubListActivity extends BaseActivity
    implements
    AdapterView.OnItemClickListener {
  
  /**
   * Shows the vaccination plans of one vaccination for one contact. The list has header rows with
   * no adapter item behind them, so click positions must be mapped back to adapter indexes.
   */
  private VaccinationSubAdapter adapter;
  private ListView vacListView;
  private MedContact contact;
  private Vaccination vac;
  private int vacId;
  private Immunization immu = null;

  /* (non-Javadoc)
   * @see de.zenbeno.health.activities.BaseActivity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vac_list);
    
    vacListView= (ListView) findViewById(R.id.vac_list);
    contact = (MedContact) getIntent().getSerializableExtra("Contact");
    vacId = getIntent().getIntExtra("Vaccination", 0);
    
    // The vaccination is looked up for this contact. If the "Vaccination" extra is missing, id 0
    // is used.
    vac = EncryptedDBAdapter.getInstance(this).getVaccination(contact, vacId);
    getSupportActionBar().setTitle(vac.getVacTitle());
    
    vacListView.setOnItemClickListener(this);
    immu = (Immunization) getIntent().getSerializableExtra("Immunization");
  }

  /* (non-Javadoc)
   * @see de.zenbeno.health.activities.BaseActivity#onResume()
   */
  @Override
  protected void onResume() {

    // Reloaded, so shots stored in the details screen count on return.
    vac = EncryptedDBAdapter.getInstance(this).getVaccination(contact, vacId);
    ArrayList<VaccinationPlan> planList= vac.getVacList();
    // The list is sorted here so the rows follow the plans' natural order. onItemClick sorts the
    // same way, and its earlier-plan check depends on that matching order.
    Collections.sort(planList);
    adapter= new VaccinationSubAdapter(
        this, 
        R.layout.listitem_ice, 
        R.id.ice_text, 
        planList);
    adapter.setTitle(vac.getVacTitle());
    
    vacListView.setAdapter(adapter);
    
    super.onResume();
  }
  
  // In case of "all vaccination" to a disease and within those ones
  // the default vaccinations (with standard flag), after a set of standard
  // vaccinations follows the list of non-standard.
  // We have to consider this, as we have to remove the "list-type" items,
  // that do not provide further details.
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    Intent i = new Intent(this, VaccinationDetailsActivity.class);
    i.putExtra("Contact", contact);
    // One header row comes before the standard plans. A second header comes before the
    // non-standard plans, but only if standard plans come first. For example, at position 5, if
    // item 3 is non-standard and item 0 is standard, the click maps to item 3.
    int pos = position;
    if(position > 1) {
      if(!adapter.getItem(position - 2).isStandard()) {
        if(adapter.getItem(0).isStandard()) {
          pos = position - 2;
        } else {
          pos = position - 1;
        }
      } else {
        pos = position - 1;
      }
    } else {
      pos = position - 1;
    }
    
    VaccinationPlan plan= adapter.getItem(pos);
    // The immunization passed in only fills plans that have none of their own.
    if (immu != null) {
      if (plan.getImmunization() == null) {
        plan.setImmunization(immu);
      }
    }

    i.putExtra("VaccinationPlan", plan);
    i.putExtra("Vaccination", vac.getVacId());
    
    boolean isNotTaken = false;

    ArrayList<VaccinationPlan> planList = vac.getVacList();
    Collections.sort(planList);
    // Only plans that sort before the clicked one are checked. If any of them is not taken, the
    // details screen is blocked.
    for (VaccinationPlan p : planList) {
        if (p.equals(plan)) {
            break;
        }
        if (!p.wasTaken()) {
            isNotTaken = true;
        }
    }

    if (isNotTaken) {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
  		alertDialog.setTitle(getString(R.string.title_attention))
  					.setMessage(R.string.vac_error_former_vaccination)
  					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface dialog, int which) {
  							dialog.dismiss();
  						}
  					})
  					.show();
    } else {
    	startActivity(i);
    }
  }
  
}
