/*
 * Drives the profile screens under Robolectric against the encrypted store: reaching the profile
 * through the options menu and the password gate, saving the overview's three forms and the
 * complete-profile form, switching the password and analytics settings, and surviving a recreate.
 * Each test first calls Singletons.reset(), and most open the store with PasswordTest.PASSWORD
 * before building a ProfileActivity. The gate-driving helpers (enter, click, confirm, restart,
 * freshAdapter) come from PasswordTest, so both test classes walk the gate the same way.
 */
package de.zenbeno.health.activities.profile;

import static de.zenbeno.health.activities.profile.PasswordTest.PASSWORD;
import static de.zenbeno.health.activities.profile.PasswordTest.assertOpenFails;
import static de.zenbeno.health.activities.profile.PasswordTest.click;
import static de.zenbeno.health.activities.profile.PasswordTest.confirm;
import static de.zenbeno.health.activities.profile.PasswordTest.createPassword;
import static de.zenbeno.health.activities.profile.PasswordTest.enter;
import static de.zenbeno.health.activities.profile.PasswordTest.freshAdapter;
import static de.zenbeno.health.activities.profile.PasswordTest.idle;
import static de.zenbeno.health.activities.profile.PasswordTest.latestMessage;
import static de.zenbeno.health.activities.profile.PasswordTest.restart;
import static de.zenbeno.health.activities.profile.PasswordTest.saveUserNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.db.User;
import de.zenbeno.health.fragments.password.PasswordCreateFragment;
import de.zenbeno.health.fragments.password.PasswordResetFragment;

/**
 * The profile as the options menu of every screen opens it, and its security settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, because EncryptedDBAdapter.getInstance hands back the same
		// adapter to the tests and the activities, so an open store would otherwise carry over
		// into the next test.
		Singletons.reset();
	}

	@Test
	public void menuOpensTheProfileBehindThePasswordGate() {
		// setup() runs create, start, resume and visible, so the window exists before the options
		// menu is built from it.
		BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
		assertNotNull(optionsMenu(screen).findItem(R.id.profile));
		ShadowActivity shadow = shadowOf(screen);
		shadow.clickMenuItem(R.id.profile);
		// With the store still closed, the profile item first starts PasswordActivity for a
		// result, and only an OK result makes the screen go on to ProfileActivity.
		ShadowActivity.IntentForResult gate = shadow.getNextStartedActivityForResult();
		assertEquals(PasswordActivity.class.getName(), gate.intent.getComponent().getClassName());
		shadow.receiveResult(gate.intent, Activity.RESULT_OK, null);
		assertEquals(ProfileActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// opened from a screen that has the store open, the profile leaves it open for that screen
		EncryptedDBAdapter.getInstance(screen).open(PASSWORD);
		// The store is open now, so the click starts ProfileActivity directly, with no gate in
		// between.
		shadow.clickMenuItem(R.id.profile);
		Intent profile = shadow.getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		Robolectric.buildActivity(ProfileActivity.class, profile).setup().pause().stop().destroy();
		assertTrue(EncryptedDBAdapter.getInstance(screen).isOpen());
		// The profile's own options menu has no profile entry, so it cannot open itself again.
		assertNull(optionsMenu(Robolectric.buildActivity(ProfileActivity.class).setup().get()).findItem(R.id.profile));
	}

	@Test
	public void profileFormsSaveIntoTheOneProfileRow() {
		// This is the same shared adapter the activity uses, which is why the activity closing it
		// shows up in db.isOpen() further down.
		EncryptedDBAdapter db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.open(PASSWORD);
		ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
		ProfileActivity profile = controller.get();
		ListView overview = (ListView) profile.findViewById(android.R.id.list);
		// The overview holds the three forms at positions 0 to 2 and the security settings at
		// position 3, and the tests open them by these indexes.
		assertEquals(profile.getString(R.string.profile_security_settings), overview.getItemAtPosition(3));

		open(overview, 0);
		enter(profile, R.id.prename_edit, "Max");
		enter(profile, R.id.name_edit, "Muster");
		((CheckBox) profile.findViewById(R.id.axa_customer_chk)).setChecked(true);
		// btn_previous leaves the form for the overview, so the list is fetched again through
		// overview(profile) rather than reusing the earlier reference.
		click(profile, R.id.btn_previous);
		open(overview(profile), 1);
		enter(profile, R.id.street_edit, "Hauptstraße");
		enter(profile, R.id.plz_edit, "10115");
		// Back also leaves a form, and idle() lets the pending change finish before the next item
		// is opened.
		profile.onBackPressed();
		idle();
		open(overview(profile), 2);
		enter(profile, R.id.email_edit, "max@example.org");
		// The email form is still on screen when the activity is destroyed, so its value is only
		// stored if tearing down the profile saves the open form.
		controller.pause().stop().destroy();

		// Built without a calling screen, the profile closes the store when it is destroyed,
		// unlike the menu test, where the store stays open.
		assertFalse(db.isOpen());
		// Reopening with the same password reads values from all three forms out of the one user
		// row; the postcode comes back as the int 10115.
		User user = db.open(PASSWORD).getUser();
		assertEquals("Muster", user.getName());
		assertEquals(10115, user.getPlz());
		assertEquals("max@example.org", user.getEmail());
		// A new profile instance refills the first form from the store, so the prename and the
		// checkbox show stored values, not leftover views.
		profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		open(overview(profile), 0);
		assertEquals("Max", text(profile, R.id.prename_edit));
		assertTrue(((CheckBox) profile.findViewById(R.id.axa_customer_chk)).isChecked());
	}

	@Test
	public void passwordOffUsesNopassAndOnAgainAsksForANewOne() throws Exception {
		// Sets up a store with a password, a secret question and answer, and a user row named
		// Muster.
		createPassword(PASSWORD, "Name des Hundes?", "Bello");
		saveUserNamed("Muster");
		// The helper leaves the gate after it has taken a new password, and the gate then asks for
		// a secret question, which these steps fill in and confirm.
		PasswordActivity gate = passwordOffAndOnAgain();
		enter(gate, R.id.secret, "Lieblingsfarbe?");
		enter(gate, R.id.answer, "Blau");
		click(gate, R.id.btn_secret);
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());

		// A fresh adapter sees what was written: the store no longer opens under nopass, and the
		// new answer unlocks it to the same user row.
		EncryptedDBAdapter db = freshAdapter();
		assertOpenFails(db, "nopass");
		db.secretUnlock("Blau");
		assertEquals("Muster", db.getUser().getName());

		// on again without a question: the old question is gone, so "forgot" offers the reset
		gate = passwordOffAndOnAgain();
		// btn_no_secret goes on without a question, and the dialog is confirmed to accept that.
		click(gate, R.id.btn_no_secret);
		confirm(AlertDialog.BUTTON_POSITIVE);
		// restart shows the gate as at app start, where the forgot path now leads to the reset
		// fragment.
		gate = restart();
		click(gate, R.id.btn_reset_pw);
		assertTrue(PasswordTest.content(gate) instanceof PasswordResetFragment);
	}

	/**
	 * With the store open: the profile turns the password off, the gate opens under "nopass", the
	 * profile turns it on again, and the next gate takes a new password and asks for a question.
	 */
	private static PasswordActivity passwordOffAndOnAgain() throws Exception {
		ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
		ProfileActivity profile = controller.get();
		open(overview(profile), 3);
		// Unticking the password box asks for confirmation with profile_security_dialog_msg, and
		// here the negative button is the one that turns the password off.
		click(profile, R.id.chkbx_security_settings);
		assertEquals(profile.getString(R.string.profile_security_dialog_msg), latestMessage());
		confirm(AlertDialog.BUTTON_NEGATIVE);
		// Destroying the profile closes the store, so the restart below has to open it again by
		// itself.
		controller.pause().stop().destroy();

		PasswordActivity gate = restart();
		// The gate finishes with OK and the store is open, with no input given.
		assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
		assertTrue(EncryptedDBAdapter.getInstance(gate).isOpen());

		controller = Robolectric.buildActivity(ProfileActivity.class).setup();
		open(overview(controller.get()), 3);
		// Ticking the box again only takes effect at the next gate, which shows the create
		// fragment.
		click(controller.get(), R.id.chkbx_security_settings);
		controller.pause().stop().destroy();
		gate = restart();
		assertTrue(PasswordTest.content(gate) instanceof PasswordCreateFragment);
		enter(gate, R.id.password_first, "Neues-Passwort");
		enter(gate, R.id.password_second, "Neues-Passwort");
		// The gate is returned on the question step that follows btn_ok, for the caller to finish.
		click(gate, R.id.btn_ok);
		return gate;
	}

	@Test
	public void analyticsOffOptsOut() {
		EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication()).open(PASSWORD);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		open(overview(profile), 3);
		// Unticking analytics shows profile_security_analytics, and the negative button opts out
		// in the analytics library and in the security_settings preferences; the default of true
		// makes the false read prove the key was written.
		click(profile, R.id.chkbx_security_analytic);
		assertEquals(profile.getString(R.string.profile_security_analytics), latestMessage());
		confirm(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(GoogleAnalytics.getInstance(profile).getAppOptOut());
		assertFalse(profile.getSharedPreferences("security_settings", 0).getBoolean("is_analytics_enabled", true));
	}

	@Test
	public void completeProfileMergesTheThreeForms() {
		EncryptedDBAdapter db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		db.open(PASSWORD);
		saveUserNamed("Muster");
		// The complete-profile screen takes an empty intent and prefills from the stored user, so
		// the name comes from saveUserNamed.
		ProfileCompleteActivity complete = Robolectric.buildActivity(ProfileCompleteActivity.class, new Intent()).setup().get();
		assertEquals("Muster", text(complete, R.id.name_edit));
		enter(complete, R.id.prename_edit, "Max");
		enter(complete, R.id.city_edit, "Berlin");
		enter(complete, R.id.tel_edit, "030 123");
		// Saving finishes the screen and writes one row that keeps the prefilled name and adds
		// fields that the overview splits across different forms.
		click(complete, R.id.btn_save);
		assertTrue(complete.isFinishing());
		User user = db.getUser();
		assertEquals("Muster", user.getName());
		assertEquals("Max", user.getPrename());
		assertEquals("Berlin", user.getCity());
		assertEquals("030 123", user.getPhone());
	}

	@Test
	public void overviewStateIsWrittenAndItsListStillOpensFormsAfterARecreate() {
		EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication()).open(PASSWORD);
		// Only create has run when the state is saved, so the state is taken before the activity
		// is started.
		ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).create();
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// written to a parcel, as the system keeps it while the app is in the background
		state.writeToParcel(Parcel.obtain(), 0);
		// recreate builds a new instance from the saved state, and its overview must still open
		// the address form on a click.
		ProfileActivity profile = controller.start().resume().visible().recreate().get();
		open(overview(profile), 1);
		assertNotNull(profile.findViewById(R.id.street_edit));
	}

	private static Menu optionsMenu(Activity activity) {
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; nothing is
		// shown.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private static ListView overview(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	private static void open(ListView overview, int position) {
		// idle() runs the queued main-looper work, so the form opened by the click is in the view
		// tree before the caller looks up its fields.
		shadowOf(overview).performItemClick(position);
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
