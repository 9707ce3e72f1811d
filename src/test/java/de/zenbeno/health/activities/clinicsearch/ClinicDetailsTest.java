/*
 * Checks the clinic details screen and the partner screen against one clinic that has been written
 * to a Parcel and read back. The details screen formats the address, zip and phone lines. It shows
 * the info fragment only when the additional info is not "-". It turns clicks on the phone, the
 * web address and the two route buttons into intents whose data strings are compared.
 */
package de.zenbeno.health.activities.clinicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.beans.Clinic;
import de.zenbeno.health.fragments.clinic.ClinicInfoFragment;
import de.zenbeno.health.fragments.doctor.DoctorPartnerFragment;

@RunWith(RobolectricTestRunner.class)
public class ClinicDetailsTest {

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
	}

	/**
	 * adInfo decides whether the details screen adds the info fragment: "B" adds it and "-" leaves
	 * it out.
	 */
	private static Clinic clinic(String adInfo) {
		Clinic clinic = new Clinic();
		clinic.setName("St.-Marien-Krankenhaus");
		clinic.setAddress("Frankfurter Allee 40");
		clinic.setZip("10247");
		clinic.setCity("Berlin");
		clinic.setPrefix("030");
		clinic.setTelefone("5550202");
		clinic.setFax("5550298");
		clinic.setWeb("www.st-marien.example");
		clinic.setAdInfo(adInfo);
		clinic.setCoopS("Klinik");
		// parcelled as an Intent carries it between processes
		Parcel parcel = Parcel.obtain();
		clinic.writeToParcel(parcel, 0);
		// Rewinds to the start, so the CREATOR reads the fields from where writeToParcel began.
		parcel.setDataPosition(0);
		return Clinic.CREATOR.createFromParcel(parcel);
	}

	/**
	 * The extra key differs per screen: the details screen reads "clinic" and the partner screen
	 * reads its EXTRA_DOCTOR constant.
	 */
	private static <T extends Activity> T show(Class<T> screen, String key, Clinic clinic) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, clinic)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent the click started, or null if it started none.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailsShowTheClinicAndStartItsActions() {
		ClinicDetailsActivity activity = show(ClinicDetailsActivity.class, "clinic", clinic("B"));

		assertEquals("St.-Marien-Krankenhaus", text(activity, R.id.titlename));
		// The partner line is hidden for this clinic.
		assertEquals(View.GONE, activity.findViewById(R.id.doctor_partner).getVisibility());
		// The address line ends in a comma, and zip and city are joined with two spaces.
		assertEquals("Frankfurter Allee 40,", text(activity, R.id.doctor_contact_addr));
		assertEquals("10247  Berlin", text(activity, R.id.doctor_contact_zip));
		// Prefix and number are shown as 030 / 5550202, while the call data joins them with a
		// single space.
		assertEquals("030 / 5550202", text(activity, R.id.doctor_contact_telephone));
		assertEquals("030 / 5550298", text(activity, R.id.clinic_contact_fax));
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_doctor_info) instanceof ClinicInfoFragment);

		Intent call = click(activity, R.id.doctor_contact_telephone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:030 5550202", call.getDataString());
		assertEquals("http://www.st-marien.example", click(activity, R.id.doctor_contact_web).getDataString());
		assertTrue(click(activity, R.id.doctor_approach_planen).getDataString().startsWith("google.navigation:q=Frankfurter"));
		// The map query is the street and the city joined by a plus sign.
		assertEquals("geo:?q=Frankfurter Allee 40+Berlin", click(activity, R.id.doctor_approach_go).getDataString());
	}

	@Test
	public void noAdditionalInfoLeavesTheInfoOut() {
		ClinicDetailsActivity activity = show(ClinicDetailsActivity.class, "clinic", clinic("-"));
		// With adInfo "-" no fragment is placed in the info container at all.
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_doctor_info));
	}

	@Test
	public void partnerPageShowsThePartnerText() {
		ClinicPartnerActivity activity = show(ClinicPartnerActivity.class, ClinicPartnerActivity.EXTRA_DOCTOR, clinic("-"));
		// Compares the exact class, so a subclass of DoctorPartnerFragment would fail.
		assertEquals(DoctorPartnerFragment.class, activity.getSupportFragmentManager()
				.findFragmentById(R.id.content_doctor_partner).getClass());
	}
}
