/*
 * Hosts the first-aid section. An intro fragment and a list fragment reach the FormActivity base
 * through a two-entry FormFactory that is built lazily. onOptionSelected swaps a chosen fragment
 * into the content container and records a back-stack entry. A click on list rows 0 to 6 starts
 * the matching tip activity. The title is set on the action bar at creation, and fragments can
 * replace it through setFragmentTitle.
 */
package de.zenbeno.health.activities.firstaid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import de.zenbeno.health.R;
import de.zenbeno.health.activities.FormActivity;
import de.zenbeno.health.beans.FormFactory;
import de.zenbeno.health.fragments.firstaid.FirstAidIntroFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidListFragment;
import de.zenbeno.health.listener.OnOptionSelectedListener;

public class FirstAidActivity extends FormActivity implements
        OnOptionSelectedListener, OnItemClickListener {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_aid_base);

        getSupportActionBar().setTitle(getString(R.string.first_aid_title));

    }

    @Override
    public void onOptionSelected(Fragment fragment) {
        // A null fragment is ignored, so nothing is replaced and the stored reference keeps its
        // previous value.
        if (fragment != null) {
            this.fragment = fragment;
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content, fragment);
            // Recording the transaction lets Back pop this replacement and show the fragment that
            // was there before, instead of leaving the activity.
            ft.addToBackStack(null);
            ft.commit();
        }

    }

    @Override
    public void setFragmentTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Row position maps straight to a tip activity: position 2, the third row, starts
        // FirstAidTipp3Activity. Positions outside 0 to 6 fall to default and do nothing.
        switch (position) {
        case 0: {
            Intent intent = new Intent(this, FirstAidTipp1Activity.class);
            startActivity(intent);
            break;
        }

        case 1: {
            Intent intent = new Intent(this, FirstAidTipp2Activity.class);
            startActivity(intent);
            break;
        }

        case 2: {
            Intent intent = new Intent(this, FirstAidTipp3Activity.class);
            startActivity(intent);
            break;
        }

        case 3: {
            Intent intent = new Intent(this, FirstAidTipp4Activity.class);
            startActivity(intent);
            break;
        }

        case 4: {
            Intent intent = new Intent(this, FirstAidTipp5Activity.class);
            startActivity(intent);
            break;
        }

        case 5: {
            Intent intent = new Intent(this, FirstAidTipp6Activity.class);
            startActivity(intent);
            break;
        }

        case 6: {
            Intent intent = new Intent(this, FirstAidTipp7Activity.class);
            startActivity(intent);
            break;
        }

        default:
            break;
        }

    }

    private FirstAidIntroFactory mAidIntroFactory;

    @Override
    protected FormFactory getFactory() {
        // Created on the first request and reused afterwards, so every call returns the same
        // factory instance.
        if (mAidIntroFactory == null) {
            mAidIntroFactory = new FirstAidIntroFactory();
        }
        return mAidIntroFactory;
    }

    class FirstAidIntroFactory implements FormFactory {

        @Override
        public Fragment getFragmentAt(int position) {
            Fragment fragment = null;
            // Position 0 gives a new intro fragment and 1 a new list fragment; any other position
            // returns null. Each call builds a fresh instance.
            switch (position) {
            case 0: {
                fragment = new FirstAidIntroFragment();
                break;
            }
            case 1: {
                fragment = new FirstAidListFragment();
                break;
            }
            default:
                break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Matches the two positions for which getFragmentAt returns a non-null fragment.
            return 2;
        }

    }
}
