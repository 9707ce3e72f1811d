/*
 * Shows the private-data, address and contact forms together on one screen. A click merges their
 * values into one user record, saves it to the encrypted store and finishes the screen.
 */
package de.zenbeno.health.activities.profile;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.zenbeno.health.R;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.db.User;
import de.zenbeno.health.fragments.FormFragment;
import de.zenbeno.health.fragments.profile.ProfileAdressFragment;
import de.zenbeno.health.fragments.profile.ProfileContactFragment;
import de.zenbeno.health.fragments.profile.ProfilePrivateDataFragment;

public class ProfileCompleteActivity extends AbstractProfileActivity implements View.OnClickListener {

    private FormFragment dataFragment;
    private FormFragment adressFragment;
    private FormFragment contactFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_complete);
        dataFragment = new ProfilePrivateDataFragment();
        adressFragment = new ProfileAdressFragment();
        contactFragment = new ProfileContactFragment();
        getSupportActionBar().setTitle(getString(R.string.profile_title));
        // All three forms go into their own containers in one transaction, so they appear
        // together.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_data, dataFragment);
        fragmentTransaction.replace(R.id.content_adress, adressFragment);
        fragmentTransaction.replace(R.id.content_contact, contactFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {

        // Starts from the stored user when there is one, so fields that no form sets keep their
        // stored values; otherwise a new User is filled.
        EncryptedDBAdapter dbAdapter = EncryptedDBAdapter.getInstance(ProfileCompleteActivity.this);
        User user = dbAdapter.getUser();
        if (user == null) {
            user = new User();
        }

        // Each form's getData result is cast to User, and only the fields that form owns are
        // copied from it.
        User dataUser = (User)dataFragment.getData();
        user.setName(dataUser.getName());
        user.setPrename(dataUser.getPrename());
        user.setCustomer(dataUser.isCustomer());

        User addressUser = (User)adressFragment.getData();
        user.setStreet(addressUser.getStreet());
        user.setStreetNumber(addressUser.getStreetNumber());
        user.setCity(addressUser.getCity());
        user.setPlz(addressUser.getPlz());

        User contactUser = (User)contactFragment.getData();
        user.setPhone(contactUser.getPhone());
        user.setMobile(contactUser.getMobile());
        user.setEmail(contactUser.getEmail());

        // Saves the merged record, then closes the screen whichever view was clicked.
        dbAdapter.saveUser(user);
        finish();
    }
}
