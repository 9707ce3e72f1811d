/*
 * Tests PasswordActivity, which puts a create, query, reset or secret fragment in its content slot
 * depending on what is stored. The helpers enter text, click and then idle the looper, so posted
 * fragment changes and dialogs are in place before each check. restart and freshAdapter drop the
 * singletons between steps, so state must come from storage. Tests cover the password rules and
 * unlocking with the secret answer. They also cover three attempts counted across starts, and
 * replacing a forgotten password with or without the answer.
 */
package de.zenbeno.health.activities.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.SQLException;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.db.User;
import de.zenbeno.health.fragments.password.PasswordCreateFragment;
import de.zenbeno.health.fragments.password.PasswordQueryFragment;
import de.zenbeno.health.fragments.password.PasswordResetFragment;
import de.zenbeno.health.fragments.password.SecretCreateFragment;
import de.zenbeno.health.fragments.password.SecretQueryFragment;

/**
 * The password gate as the wheel starts it: PasswordActivity for a result. A new process is
 * imitated by dropping the adapter singletons; the preferences and database files stay.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Ten characters with upper case, lower case and digits, which the rules checked in the first
	 * test accept.
	 */
	static final String PASSWORD = "Abcdefgh12";

	@Before
	public void setUp() throws Exception {
		// Drops the adapter singletons so no open store carries over from another test.
		Singletons.reset();
	}

	@Test
	public void firstPasswordMustFollowTheRules() {
		PasswordActivity activity = start();
		assertTrue(content(activity) instanceof PasswordCreateFragment);
		// The rules dialog shows on first start, and its text begins with the first two rule
		// strings.
		TextView rules = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password_rules_text);
		assertTrue(rules.getText().toString().startsWith(activity.getString(R.string.password_rules_1)
				+ activity.getString(R.string.password_rules_2)));

		enter(activity, R.id.password_first, PASSWORD);
		enter(activity, R.id.password_second, "Abcdefgh13");
		// Entries that differ in the last character must give the create error in the error text.
		click(activity, R.id.btn_ok);
		TextView error = (TextView) activity.findViewById(R.id.error_text);
		assertEquals(activity.getString(R.string.err_create_password), error.getText().toString());

		enter(activity, R.id.password_first, "Abc12");
		enter(activity, R.id.password_second, "Abc12");
		click(activity, R.id.btn_ok);
		// Five characters is too short; only the required length of 10 is looked for in the error.
		assertTrue(error.getText().toString().contains("10"));

		// digits and lower case only: two of the four character classes
		enter(activity, R.id.password_first, "abcdefgh12");
		// This pair passes the length check, so the failure shows as the rules dialog rather than
		// in the error text.
		enter(activity, R.id.password_second, "abcdefgh12");
		click(activity, R.id.btn_ok);
		assertEquals(activity.getString(R.string.password_rules_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(EncryptedDBAdapter.getInstance(activity).isOpen());

		enter(activity, R.id.password_first, PASSWORD);
		enter(activity, R.id.password_second, PASSWORD);
		click(activity, R.id.btn_ok);
		// Only a valid, matching pair opens the store and moves on to the secret question step.
		assertTrue(content(activity) instanceof SecretCreateFragment);
		assertTrue(EncryptedDBAdapter.getInstance(activity).isOpen());
	}

	@Test
	public void secretAnswerUnlocksTheStore() throws Exception {
		PasswordActivity activity = createPassword(PASSWORD, "Name des Hundes?", "Bello");
		// Finishing with RESULT_OK is how the caller learns the gate was passed.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertTrue(EncryptedDBAdapter.getInstance(activity).isOpen());

		// With the singletons dropped the store is closed; secretUnlock must throw SQLException
		// for a wrong answer and open the store for the right one.
		Singletons.reset();
		EncryptedDBAdapter db = EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
		try {
			db.secretUnlock("Hasso");
			fail("wrong answer unlocked");
		} catch (SQLException expected) {
		}
		db.secretUnlock("Bello");
		assertTrue(db.isOpen());
	}

	@Test
	public void wrongPasswordsUseUpTheAttemptsAcrossStarts() throws Exception {
		createPassword(PASSWORD, null, null);
		PasswordActivity activity = restart();
		assertTrue(content(activity) instanceof PasswordQueryFragment);
		login(activity, PASSWORD);
		// A correct login first confirms the password, so the misses that follow count from a
		// known point.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(EncryptedDBAdapter.getInstance(activity).isOpen());

		activity = restart();
		login(activity, "Abcdefgh13");
		// One miss leaves 2 attempts; the expected text is built from the same format string.
		assertEquals(String.format(activity.getString(R.string.password_attempts), 2), latestMessage());
		activity.onBackPressed();

		// After back and a new start the count is 1, so the misses are stored beyond the
		// singletons.
		activity = restart();
		login(activity, "Abcdefgh13");
		assertEquals(String.format(activity.getString(R.string.password_attempts), 1), latestMessage());
		login(activity, "Abcdefgh13");
		// The third miss gives the final message. After it, even the right password is refused
		// with that message, the store stays closed and the screen stays open.
		assertEquals(activity.getString(R.string.wrong_password_third_time), latestMessage());
		login(activity, PASSWORD);
		assertEquals(activity.getString(R.string.wrong_password_third_time), latestMessage());
		assertFalse(EncryptedDBAdapter.getInstance(activity).isOpen());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void wrongPasswordCountsWithoutPressingBack() throws Exception {
		createPassword(PASSWORD, null, null);
		// The screen is simply dropped after this miss, yet the next start still reports 1 attempt
		// left.
		login(restart(), "Abcdefgh13");
		PasswordActivity activity = restart();
		login(activity, "Abcdefgh13");
		assertEquals(String.format(activity.getString(R.string.password_attempts), 1), latestMessage());
	}

	@Test
	public void forgottenPasswordIsReplacedThroughTheSecretQuestion() throws Exception {
		createPassword(PASSWORD, "Name des Hundes?", "Bello");
		saveUserNamed("Muster");
		PasswordActivity activity = restart();
		click(activity, R.id.btn_reset_pw);
		assertTrue(content(activity) instanceof SecretQueryFragment);
		// The stored question is shown back for the answer.
		assertEquals("Name des Hundes?", ((TextView) activity.findViewById(R.id.secret)).getText().toString());

		enter(activity, R.id.answer, "Hasso");
		click(activity, R.id.btn_secret);
		assertEquals(activity.getString(R.string.wrong_secret), latestMessage());
		// The right answer with surrounding spaces must still be accepted.
		enter(activity, R.id.answer, " Bello ");
		click(activity, R.id.btn_secret);
		assertTrue(content(activity) instanceof PasswordCreateFragment);
		enter(activity, R.id.password_first, "Neues-Passwort");
		enter(activity, R.id.password_second, "Neues-Passwort");
		click(activity, R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// A fresh adapter opens only with the new password and still holds the user saved before,
		// so the data was kept under the new password.
		EncryptedDBAdapter db = freshAdapter();
		assertOpenFails(db, PASSWORD);
		assertEquals("Muster", db.open("Neues-Passwort").getUser().getName());
	}

	@Test
	public void forgottenPasswordWithoutAnswerWipesTheStoreAndTheQuestion() throws Exception {
		createPassword(PASSWORD, "Name des Hundes?", "Bello");
		saveUserNamed("Muster");
		PasswordActivity activity = restart();
		click(activity, R.id.btn_reset_pw);
		click(activity, R.id.btn_no_secret);
		assertTrue(content(activity) instanceof PasswordResetFragment);
		enter(activity, R.id.password_first, "Neues-Passwort");
		enter(activity, R.id.password_second, "Neues-Passwort");
		click(activity, R.id.btn_ok);
		// The reset shows a warning first and goes on only after the positive button.
		assertEquals(activity.getString(R.string.reset_password_hint), latestMessage());
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(EncryptedDBAdapter.getInstance(activity).isOpen());

		EncryptedDBAdapter db = freshAdapter();
		assertOpenFails(db, PASSWORD);
		// The store opens with the new password but holds no user, so the data was wiped.
		assertNull(db.open("Neues-Passwort").getUser());
		// The secret question is gone too, so the reset button now leads straight to the reset
		// fragment.
		activity = restart();
		click(activity, R.id.btn_reset_pw);
		assertTrue(content(activity) instanceof PasswordResetFragment);
	}

	/**
	 * Creates the first password and, with a question, the secret question; without one, the
	 * warning is confirmed. The store stays open.
	 */
	static PasswordActivity createPassword(String password, String question, String answer) {
		// Each path below ends on a dialog, which is confirmed with the positive button after the
		// branch.
		PasswordActivity activity = start();
		enter(activity, R.id.password_first, password);
		enter(activity, R.id.password_second, password);
		click(activity, R.id.btn_ok);
		if (question != null) {
			enter(activity, R.id.secret, question);
			enter(activity, R.id.answer, answer);
			click(activity, R.id.btn_secret);
		} else {
			click(activity, R.id.btn_no_secret);
			assertEquals(activity.getString(R.string.hint_no_question), latestMessage());
		}
		confirm(AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	static PasswordActivity start() {
		// setup runs the activity through resume; idling then lets the first fragment and any
		// dialog appear.
		PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
		idle();
		return activity;
	}

	static PasswordActivity restart() throws Exception {
		// Dropping the singletons before starting makes the screen read its state from storage, as
		// after a new process start.
		Singletons.reset();
		return start();
	}

	static EncryptedDBAdapter freshAdapter() throws Exception {
		Singletons.reset();
		return EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication());
	}

	static void saveUserNamed(String name) {
		User user = new User();
		user.setName(name);
		EncryptedDBAdapter.getInstance(RuntimeEnvironment.getApplication()).saveUser(user);
	}

	static void assertOpenFails(EncryptedDBAdapter db, String key) {
		try {
			db.open(key);
			// Reaching this line means the key opened the store.
			fail("opened with " + key);
		} catch (SQLException expected) {
		}
	}

	private static void login(PasswordActivity activity, String password) {
		enter(activity, R.id.password, password);
		click(activity, R.id.btn_ok);
	}

	static Fragment content(PasswordActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	static void enter(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Idles after each click because the screens post fragment changes and dialogs.
	 */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static String latestMessage() {
		// Reads the message of the latest alert dialog, which the screens use for errors and
		// warnings.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void confirm(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
