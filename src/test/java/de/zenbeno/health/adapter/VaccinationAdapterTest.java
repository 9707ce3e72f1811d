/*
 * Checks how VaccinationAdapter and VaccinationSubAdapter turn vaccination beans into list rows,
 * headings included. rows(given) builds seven vaccinations with one plan each, marks the plans of
 * the first given vaccinations as immunized with the current date, and reads back the text of
 * every row the adapter produces. The tests compare that text list with the expected order of
 * headings and titles.
 */
package de.zenbeno.health.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Immunization;
import de.zenbeno.health.beans.Vaccination;
import de.zenbeno.health.beans.VaccinationPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VaccinationAdapterTest {

    /**
     * Seven vaccinations, so the cases below cover none, one, some, all but one, and all given.
     */
    private static final int ALL = 7;

    /** The rows shown when the first {@code given} of seven vaccinations are given. */
    private List<String> rows(int given) {
        ArrayList<Vaccination> vaccinations = new ArrayList<Vaccination>();
        for (int i = 0; i < ALL; i++) {
            VaccinationPlan plan = new VaccinationPlan();
            // Only a plan that has an immunization with a date counts as given; the other plans
            // have no immunization at all.
            if (i < given) {
                plan.setImmunization(new Immunization());
                plan.getImmunization().setVaccinationDate(new Date());
            }
            Vaccination vac = new Vaccination();
            vac.setVacTitle("V" + i);
            vac.setVacList(new ArrayList<VaccinationPlan>(Collections.singletonList(plan)));
            vaccinations.add(vac);
        }
        VaccinationAdapter adapter = new VaccinationAdapter(RuntimeEnvironment.getApplication(),
                R.layout.listitem_vac_pass, R.id.disease_text, vaccinations);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // View type 0 is a heading row, read from R.id.title; every other row shows a
            // vaccination in disease_text.
            int id = adapter.getItemViewType(i) == 0 ? R.id.title : R.id.disease_text;
            rows.add(((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString());
        }
        return rows;
    }

    @Test
    public void eachVaccinationShowsOnceUnderItsSection() {
        // The given heading appears only when at least one vaccination is given, and the possible
        // heading goes before index given. With given 3 that is the heading, V0 to V2, the
        // possible heading, then V3 to V6, nine rows in all; with given 7 the loop never reaches i
        // == 7, so there is no possible heading.
        for (int given : new int[] {0, 1, 3, ALL - 1, ALL}) {
            List<String> expected = new ArrayList<String>();
            for (int i = 0; i < ALL; i++) {
                if (i == 0 && given > 0) {
                    expected.add("Bisher durchgeführte Impfungen:");
                }
                if (i == given) {
                    expected.add("Mögliche Impfungen");
                }
                expected.add("V" + i);
            }
            assertEquals("given " + given, expected, rows(given));
        }
    }

    @Test
    public void plansThatAreAllNonStandardShowUnderOneHeading() {
        // A new plan with only a title counts as non-standard, so the sub adapter puts one heading
        // above it: two rows, with the plan at position 1. An empty list yields no rows and no
        // heading.
        VaccinationPlan plan = new VaccinationPlan();
        plan.setPlanTitle("Extra");
        VaccinationSubAdapter adapter = new VaccinationSubAdapter(RuntimeEnvironment.getApplication(),
                R.layout.listitem_ice, R.id.ice_text, new ArrayList<VaccinationPlan>(Collections.singletonList(plan)));
        assertEquals(2, adapter.getCount());
        assertEquals("Extra", ((TextView) adapter.getView(1, null, null).findViewById(R.id.ice_text)).getText().toString());
        assertEquals(0, new VaccinationSubAdapter(RuntimeEnvironment.getApplication(), R.layout.listitem_ice,
                R.id.ice_text, new ArrayList<VaccinationPlan>()).getCount());
    }
}
