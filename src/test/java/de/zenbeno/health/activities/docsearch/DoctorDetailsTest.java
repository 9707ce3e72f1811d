/*
 * Checks how the doctor details screen and the partner screen present one doctor that has been
 * written to a Parcel and read back. The details screen builds the title, specialization, partner
 * and address lines and shows only the opening hours that are set. It turns clicks on the phone,
 * the web address, the route buttons and the partner line into intents. A doctor whose prename is
 * the app's special name string gets a reduced screen. The partner screen picks its fragment from
 * the coopS text.
 */
package de.zenbeno.health.activities.docsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.Doctor;
import de.zenbeno.health.fragments.doctor.DoctorInfoFragment;
import de.zenbeno.health.fragments.doctor.DoctorPartnerArzneimittelFragment;
import de.zenbeno.health.fragments.doctor.DoctorPartnerFragment;

@RunWith(RobolectricTestRunner.class)
public class DoctorDetailsTest {

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
	}

	/**
	 * coop becomes coopS, and with setCoop(true) it is what the partner line names and what
	 * decides the partner screen's fragment.
	 */
	private static Doctor doctor(String coop) {
		Doctor doctor = new Doctor();
		// The trailing space in the title is part of the expected title line Dr. med. Anna Berger.
		doctor.setTitle("Dr. med. ");
		doctor.setPrename("Anna");
		doctor.setLastname("Berger");
		doctor.getSpecializations().add("Kardiologie");
		doctor.getSpecializations().add("Innere Medizin");
		doctor.setAddress("Friedrichstraße 100");
		doctor.setZip("10117");
		doctor.setCity("Berlin");
		doctor.setTelefone("030 5550101");
		doctor.setWeb("www.praxis-berger.example");
		// Only Monday morning is set, so the other opening-hour views are expected to be hidden.
		doctor.setMondayM("08:00 - 12:00");
		doctor.setCoop(true);
		doctor.setCoopS(coop);
		// parcelled as an Intent carries it between processes
		Parcel parcel = Parcel.obtain();
		doctor.writeToParcel(parcel, 0);
		// Rewinds so the CREATOR reads from the start of what was written.
		parcel.setDataPosition(0);
		return Doctor.CREATOR.createFromParcel(parcel);
	}

	/**
	 * Both screens read the doctor from the doctor extra.
	 */
	private static <T extends Activity> T show(Class<T> screen, Doctor doctor) {
		return Robolectric.buildActivity(screen, new Intent().putExtra("doctor", doctor)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailsShowTheDoctorAndStartItsActions() {
		DoctorDetailsActivity activity = show(DoctorDetailsActivity.class, doctor("Herz"));

		assertEquals("Dr. med. Anna Berger", text(activity, R.id.titlename));
		// Specializations are joined with a comma and a space, in the order they were added.
		assertEquals("Kardiologie, Innere Medizin", text(activity, R.id.description));
		// The partner line is Partner im Programm followed by coopS.
		assertEquals("Partner im Programm Herz", text(activity, R.id.doctor_partner));
		assertEquals("Friedrichstraße 100,", text(activity, R.id.doctor_contact_addr));
		assertEquals("10117  Berlin", text(activity, R.id.doctor_contact_zip));
		assertEquals("08:00 - 12:00", text(activity, R.id.details_monday_m));
		assertEquals(View.GONE, activity.findViewById(R.id.details_monday_e).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.details_tuesday).getVisibility());

		Intent call = click(activity, R.id.doctor_contact_telephone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The telephone already holds the space, so the data is tel: followed by the number
		// unchanged.
		assertEquals("tel:030 5550101", call.getDataString());
		Intent web = click(activity, R.id.doctor_contact_web);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.praxis-berger.example", web.getDataString());
		assertTrue(click(activity, R.id.doctor_approach_planen).getDataString().startsWith("google.navigation:q="));
		// The map query joins street and city with a plus sign.
		assertEquals("geo:?q=Friedrichstraße 100+Berlin", click(activity, R.id.doctor_approach_go).getDataString());

		Intent partner = click(activity, R.id.doctor_partner);
		assertEquals(DoctorPartnerActivity.class.getName(), partner.getComponent().getClassName());
		// The partner screen gets the whole doctor, coopS included.
		assertEquals("Herz", ((Doctor) partner.getParcelableExtra("doctor")).getCoopS());
	}

	@Test
	public void specialEntryShowsContactAndInfoOnly() {
		Doctor special = new Doctor();
		// The special entry is recognised by its prename matching the doctor_special_name
		// resource, so the name is read from the app's strings.
		special.setPrename(RuntimeEnvironment.getApplication().getString(R.string.doctor_special_name));
		special.setTelefone("0800 0000100");
		DoctorDetailsActivity activity = show(DoctorDetailsActivity.class, special);

		assertEquals(View.GONE, activity.findViewById(R.id.doctor_partner).getVisibility());
		assertEquals("0800 0000100", text(activity, R.id.doctor_contact_telephone));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_doctor_info) instanceof DoctorInfoFragment);
		// The opening-hours fragment is left out for the special entry.
		assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.content_doctor_opening));
	}

	@Test
	public void partnerScreenShowsTheMedicationCheckToItsPartners() {
		// The coopS Arzneimittel-Check#Diabetes gets the medication-check fragment, while plain
		// Diabetes gets the general one, checked by exact class.
		FragmentActivity check = show(DoctorPartnerActivity.class, doctor("Arzneimittel-Check#Diabetes"));
		assertTrue(check.getSupportFragmentManager().findFragmentById(R.id.content_doctor_partner)
				instanceof DoctorPartnerArzneimittelFragment);
		FragmentActivity other = show(DoctorPartnerActivity.class, doctor("Diabetes"));
		assertEquals(DoctorPartnerFragment.class, other.getSupportFragmentManager()
				.findFragmentById(R.id.content_doctor_partner).getClass());
	}
}
