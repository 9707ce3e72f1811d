package de.zenbeno.health.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.zenbeno.health.R;
import de.zenbeno.health.beans.Content;
import de.zenbeno.health.db.DBAdapter;
import de.zenbeno.health.db.EncryptedDBAdapter;
import de.zenbeno.health.db.User;

import java.io.Serializable;

/**
 * Base class for form pages. It takes the callback from saved state or arguments, else from its
 * host activity, and loads the stored user and database adapters.
 */
public abstract class FormFragment extends Fragment
{
    public interface Callback extends Serializable
    {
        public void onDataSaved(final boolean status);
    }
    
    public static final String EXTRA_CALLBACK = "callback";
    
    protected EncryptedDBAdapter encryptedDbAdapter;
    protected DBAdapter dbAdapter;
    
    protected transient Callback callback;
    
    protected User user;
    protected User reportUser;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Arguments are read after saved state, so when both hold a callback, the one in the
        // arguments is used.
        if (savedInstanceState != null) {
            final Serializable serializable = savedInstanceState
                    .getSerializable(EXTRA_CALLBACK);
            if (serializable != null) {
                callback = (Callback) serializable;
                // Each key is removed once read, so a callback is handed over only once.
                savedInstanceState.remove(EXTRA_CALLBACK);
            }
        }
        if (getArguments() != null) {
            final Serializable serializable = getArguments().getSerializable(EXTRA_CALLBACK);
            if (serializable != null) {
                callback = (Callback) serializable;
                getArguments().remove(EXTRA_CALLBACK);
            }
        }
        // A host activity that is the callback hands it again each time the fragment is created,
        // also when it is re-created from saved state.
        if (callback == null && getActivity() instanceof Callback) {
            callback = (Callback) getActivity();
        }
        
        encryptedDbAdapter = EncryptedDBAdapter.getInstance(getActivity());
        user = encryptedDbAdapter.getUser();
        // When no user is stored yet, an empty User is used, so subclasses never get null.
        if (user == null) {
            user = new User();
        }
        
        // A reportUser set before onCreate is kept; otherwise an empty one is created.
        if (reportUser == null) {
            reportUser = new User();
        }
        
        dbAdapter = DBAdapter.getInstance(getActivity());
    }
    
    public abstract Content getData();
    
    /**
     * @return true if all data are set for saving and report creation
     */
    public boolean checkData() {
        // The default accepts any data; subclasses override this to block saving.
        return true;
    }
    
    public abstract void saveValues();
    
    /**
     * String resource id for the missing-data message; subclasses may override it.
     */
    public int getMessageId() {
        return R.string.err_data_missing;
    }
    
    @Override
    public void onDestroy() {
        callback = null;
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The callback is not written to outState; the fragment keeps it while it runs.
        super.onSaveInstanceState(outState);
    }
    
}
