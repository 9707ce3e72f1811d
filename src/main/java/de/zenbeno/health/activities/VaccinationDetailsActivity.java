package de.zenbeno.health.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Immunization;
import de.zenbeno.health.beans.MedContact;
import de.zenbeno.health.beans.VaccinationPlan;
import de.zenbeno.health.db.EncryptedDBAdapter;

import java.util.Calendar;

/**
 * Records one shot of a vaccination plan for one contact: date, batch number, doctor and vaccine.
 * A recorded shot is shown again and can be deleted.
 */
public class VaccinationDetailsActivity extends BaseActivity {

  private MedContact contact;
  private VaccinationPlan plan;
  private DatePicker datePicker;
  private EditText chargeText;
  private EditText docText;
  private EditText vaccineText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vac_details);

    contact = (MedContact) getIntent().getSerializableExtra("Contact");
    plan = (VaccinationPlan) getIntent().getSerializableExtra("VaccinationPlan");
    int vacId = getIntent().getIntExtra("Vaccination", 0);
    getSupportActionBar().setTitle(EncryptedDBAdapter.getInstance(this).getVaccination(contact, vacId).getVacTitle()
        + ": " + plan.getPlanTitle());

    datePicker = (DatePicker) findViewById(R.id.vac_date);
    chargeText = (EditText) findViewById(R.id.charge_edit);
    docText = (EditText) findViewById(R.id.doc_edit);
    vaccineText = (EditText) findViewById(R.id.vaccine_edit);

    Immunization immu = plan.getImmunization();
    if (immu != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(immu.getVaccinationDate());
      datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
      chargeText.setText(immu.getChargeNumber());
      docText.setText(immu.getDoc());
      vaccineText.setText(immu.getComponent());
    } else {
      findViewById(R.id.btn_delete).setVisibility(View.GONE);
    }
  }

  /**
   * Save stores the shot, delete removes it; both return to the plans.
   */
  public void onButtonClick(View view) {
    if (view.getId() == R.id.btn_save) {
      Calendar cal = Calendar.getInstance();
      cal.clear();
      cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
      Immunization immu = new Immunization();
      immu.setVaccinationDate(cal.getTime());
      immu.setChargeNumber(chargeText.getText().toString());
      immu.setDoc(docText.getText().toString());
      immu.setComponent(vaccineText.getText().toString());
      EncryptedDBAdapter.getInstance(this).addImmunizazion(contact, plan, immu);
    } else if (view.getId() == R.id.btn_delete) {
      EncryptedDBAdapter.getInstance(this).deleteImmunization(contact, plan);
    }
    finish();
  }
}
