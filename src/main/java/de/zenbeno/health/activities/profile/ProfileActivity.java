/*
 * Hosts the profile editor, where an overview list opens one of four form fragments in the content
 * container. Back, the previous button or a click saves an open form and returns to the overview.
 * The fragment field holds the fragment last put into the container, and every navigation choice
 * tests its type. On destroy the open form is saved and the encrypted store is closed unless the
 * starting intent asks to keep it open.
 */
package de.zenbeno.health.activities.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.zenbeno.health.R;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.profile.ProfileAdressFragment;
import de.zenbeno.health.fragments.profile.ProfileContactFragment;
import de.zenbeno.health.fragments.profile.ProfileOverviewFragment;
import de.zenbeno.health.fragments.profile.ProfilePrivateDataFragment;
import de.zenbeno.health.fragments.profile.ProfileSecurityFragment;

public class ProfileActivity extends AbstractProfileActivity implements View.OnClickListener,
        ProfileOverviewFragment.ListFragmentListener {

	/**
	 * The opened fragment. Needed for special routines dependent on opened fragments
	 */
	private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle(getString(R.string.profile_title));
        displayOverview();
    }

    /**
     * Replaces whatever is in the content container with a fresh overview that has an empty
     * argument bundle. It also records that overview, so a later back press finishes the screen
     * instead of navigating.
     */
    private void displayOverview() {
        fragment = new ProfileOverviewFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Only the previous button reacts; a FormFragment saves its values first, so its entries are
     * stored before the overview replaces it.
     */
    public void onButtonClick(View v) {
        if (v.getId() == R.id.btn_previous) {
            if (fragment instanceof FormFragment) {
                ((FormFragment)fragment).saveValues();
            }
            displayOverview();
        }
    }

    /**
     * The overview finds this activity as its listener, also after a re-creation.
     */
    @Override
    public void loadFragment(int item) {
        new MyListFragmentListener().loadFragment(item);
    }

    /**
     * Maps an overview index to a form: 0 private data, 1 address, 2 contact, 3 security. It
     * writes the outer fragment field; any other index returns early and leaves the field and the
     * container untouched.
     */
    private class MyListFragmentListener implements ProfileOverviewFragment.ListFragmentListener {

        @Override
        public void loadFragment(int item) {
            if (item == 0) {
                fragment = new ProfilePrivateDataFragment();
            } else if (item == 1) {
                fragment = new ProfileAdressFragment();
            } else if (item == 2) {
                fragment = new ProfileContactFragment();
            } else if (item == 3) {
                fragment = new ProfileSecurityFragment();
            } else {
                return;
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * From the overview the default back behaviour runs; from any other fragment the back press
     * stays inside this screen and leads to the overview.
     */
    @Override
    public void onBackPressed() {
        if (fragment instanceof ProfileOverviewFragment) {
            super.onBackPressed();
        } else {
            if (fragment instanceof FormFragment) {
                ((FormFragment)fragment).saveValues();
            }
            displayOverview();
        }
    }

    @Override
    protected void onDestroy() {
        if (fragment instanceof FormFragment) {
            ((FormFragment)fragment).saveValues();
        }

        EncryptedDBAdapter dbAdapter = EncryptedDBAdapter.getInstance(ProfileActivity.this);
        // The store stays open when the starting intent sets EXTRA_KEEP_STORE_OPEN to true; the
        // open form has already been saved above before this close.
        if (dbAdapter.isOpen() && !getIntent().getBooleanExtra(EXTRA_KEEP_STORE_OPEN, false)) {
            dbAdapter.close();
        }
        super.onDestroy();

    }

	/**
	 * Works like onBackPressed, but on the overview it calls the parent's back handling directly
	 * rather than this class's override.
	 */
	@Override
	public void onClick(View v) {
        if (fragment instanceof ProfileOverviewFragment) {
            super.onBackPressed();
        } else {
            if (fragment instanceof FormFragment) {
                ((FormFragment)fragment).saveValues();
            }
            displayOverview();
        }
	}
}
