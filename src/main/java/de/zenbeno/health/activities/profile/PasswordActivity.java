package de.zenbeno.health.activities.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import de.zenbeno.health.R;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.fragments.password.PasswordCreateFragment;
import de.zenbeno.health.fragments.password.PasswordQueryFragment;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.SimpleCrypto;

/**
 * 
 * This activity decides which password fragment is choosen. If a
 * password was already set the {@link PasswordQueryFragment} is choosen
 * and the {@link PasswordCreateFragment} otherwise.
 * 
 * If all password interaction routines finished the method
 * {@link #passwordAccepted()} should be called by this
 * certain fragment.
 *
 */

public class PasswordActivity extends AbstractProfileActivity {
	
	/**
	 * ID which accesses the saved value of the start attempts
	 */
	public static final String PASSWORD_ATTEMPTS = "password_attempts";
	
	/**
	 * ID which accesses the saved value if the password was already saved or not
	 */
	public static final String PASSWORD_SET = "pw_set";
	
	/**
	 * ID which accesses the saved value if the question for the password was already
	 * saved or not
	 */
	public static final String QUESTION_SAVE = "question_saved";
	
	/**
	 * ID which accesses the saved index of the chosen question value 
	 */
	public static final String QUESTION_SET = "question_set";
	
	/**
	 * Saves the possible attempts of a user to log himself in
	 */
	private int passwordAttempts;

   	private final String pwSeed = "passwordSeed";
	
	/**
	 * Needed to decide whatr fragment was already loaded
	 */
	private Fragment fragment = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		getSupportActionBar().setTitle(getString(R.string.password_title));
		
		decryptAttempts();
		boolean isPasswordEnabled = getSharedPreferences("security_settings", Context.MODE_PRIVATE).getBoolean("is_password_enabled", true);
        boolean resetPassword = getSharedPreferences("security_settings", Context.MODE_PRIVATE).getBoolean("reset_password", false);
        if (!isPasswordEnabled && resetPassword) {
            EncryptedDBAdapter dbAdapter = EncryptedDBAdapter.getInstance(this);
            dbAdapter.open("nopass");
            setResult(Activity.RESULT_OK);
            finish();
        } else if(isPasswordEnabled && resetPassword) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragment = new PasswordCreateFragment();
			Bundle b = new Bundle();
			b.putBoolean("recreate", true);
			fragment.setArguments(b);
			fragmentTransaction.replace(R.id.content, fragment);
			fragmentTransaction.commit();
		} else {
			showStartScreen();
		}
	}
	
	/**
	 * Decrypt the preference value which contains the current attempts
	 * of the user.
	 */
	private void decryptAttempts() {
		try {
			String attempts = SimpleCrypto.decrypt(pwSeed, getPreferences(0).getString(PASSWORD_ATTEMPTS, "0"));
			// Attempts are saved multiplied
			passwordAttempts = Integer.valueOf(attempts) / 1024;
			ALog.d("PasswordActivity", "Attempts decrypted: " + passwordAttempts);
			
		} catch (Exception e) {
			passwordAttempts = 0;
			e.printStackTrace();
		}
	}
	
	/**
	 * Encrypts the current attempts and saves them into a preference.
	 */
	private void encryptAttempts() {
		// attempts will save multiplied
		int savedAttempts = passwordAttempts * 1024;
		ALog.d("PasswordActivity", "Attempts: " + savedAttempts);
		try {
			String attempts = SimpleCrypto.encrypt(pwSeed, String.valueOf(savedAttempts));
			getPreferences(0).edit().putString(PASSWORD_ATTEMPTS, attempts).commit();
			ALog.d("PasswordActivity", "Attemps encrypted: " + attempts);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a {@link PasswordQueryFragment} only when a password
	 * was already set by the user. Otherwise its shows {@link PasswordCreateFragment}
	 * to let the user create a new password first.
	 */
	private void showStartScreen() {
		boolean userPasswortSet = getSharedPreferences("security_settings", Context.MODE_PRIVATE).getBoolean(PasswordActivity.PASSWORD_SET, false);
		if (userPasswortSet) {
			fragment = new PasswordQueryFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content, fragment);
			fragmentTransaction.commit();
		} else {
			resetAttempts();
			fragment = new PasswordCreateFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content, fragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * This method should be called when user either log himself in
	 * successfully or saved a new password successfully. It resets and
	 * saves the attempts and finishes this activity with an OK result.
	 */
	public void passwordAccepted() {
		resetAttempts();
		encryptAttempts();
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public void onBackPressed() {	
		if(fragment instanceof PasswordCreateFragment || fragment instanceof PasswordQueryFragment) {
			encryptAttempts();
			setResult(RESULT_CANCELED);
			finish();
		} else {
			showStartScreen();
		}
	}
	
	/**
	 * @return the current attempt count of a log in
	 */
	public int getAttempts() {
		return passwordAttempts;
	}
	
	/**
	 * Decreases the current attempt count of a log in by one and saves it.
	 */
	public void decreaseAttempts() {
		passwordAttempts--;
		encryptAttempts();
	}
	
	/**
	 * Resets the attempt count of a log in to 3 time (default) 
	 */
	public void resetAttempts() {
		passwordAttempts = 3;
	}

}
