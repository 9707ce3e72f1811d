/*
 * Shows first-aid tip 7 as a scrolling page of seven text fragments in containers content_1 to
 * content_7 of the same layout that tip 6 uses. onCreate sets the layout and title, reports one
 * screen-view hit to the app tracker, then calls initFragments. Each page gets a fresh bundle with
 * its text and is_html_extra set to true, and the first page also gets a title. Each fragment is
 * placed with replace in its own committed transaction. Containers six and seven are switched to
 * visible before they are filled, whereas tip 6 never touches them.
 */
package de.zenbeno.health.activities.firstaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.fragments.firstaid.FirstAidTextFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidTitleTextFragment;

public class FirstAidTipp7Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_aid_tip_scrollview);
        getSupportActionBar().setTitle(getString(R.string.first_aid_t7_title));
        // GoogleAnalytics
        Tracker t = ((BaseApplication) getApplication()).getTracker(
                BaseApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Erste Hilfe Tipps -> Tipp 7");
        t.send(new HitBuilders.AppViewBuilder().build());
        // Runs after setContentView so that all seven containers exist.
        initFragments();
    }

    private void initFragments() {
        Bundle b1 = new Bundle();
        // Page 1 is the only one with a title and uses FirstAidTitleTextFragment; every later page
        // uses FirstAidTextFragment.
        Fragment f1 = new FirstAidTitleTextFragment();
        b1.putString("title_extra", getString(R.string.fa_t7_page1_title));
        b1.putString("text_extra", getString(R.string.fa_t7_page1));
        f1.setArguments(b1);
        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
        b1.putBoolean("is_html_extra", true);
        ft1.replace(R.id.content_1, f1);
        ft1.commit();

        Bundle b2 = new Bundle();
        Fragment f2 = new FirstAidTextFragment();
        b2.putString("text_extra", getString(R.string.fa_t7_page2));
        b2.putBoolean("is_html_extra", true);
        f2.setArguments(b2);
        FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
        // Putting is_html_extra a second time overwrites the key with the same value, so the
        // bundle still holds a single true flag; the same holds for each later page.
        b2.putBoolean("is_html_extra", true);
        ft2.replace(R.id.content_2, f2);
        ft2.commit();

        Bundle b3 = new Bundle();
        Fragment f3 = new FirstAidTextFragment();
        b3.putString("text_extra", getString(R.string.fa_t7_page3));
        b3.putBoolean("is_html_extra", true);
        f3.setArguments(b3);
        FragmentTransaction ft3 = getSupportFragmentManager().beginTransaction();
        b3.putBoolean("is_html_extra", true);
        ft3.replace(R.id.content_3, f3);
        ft3.commit();

        Bundle b4 = new Bundle();
        Fragment f4 = new FirstAidTextFragment();
        b4.putString("text_extra", getString(R.string.fa_t7_page4));
        b4.putBoolean("is_html_extra", true);
        f4.setArguments(b4);
        FragmentTransaction ft4 = getSupportFragmentManager().beginTransaction();
        b4.putBoolean("is_html_extra", true);
        ft4.replace(R.id.content_4, f4);
        ft4.commit();

        Bundle b5 = new Bundle();
        Fragment f5 = new FirstAidTextFragment();
        b5.putString("text_extra", getString(R.string.fa_t7_page5));
        b5.putBoolean("is_html_extra", true);
        f5.setArguments(b5);
        FragmentTransaction ft5 = getSupportFragmentManager().beginTransaction();
        b5.putBoolean("is_html_extra", true);
        ft5.replace(R.id.content_5, f5);
        ft5.commit();

        // Only containers six and seven are made visible here; the first five are filled without
        // any change to their visibility.
        findViewById(R.id.content_6).setVisibility(View.VISIBLE);
        Bundle b6 = new Bundle();
        Fragment f6 = new FirstAidTextFragment();
        b6.putString("text_extra", getString(R.string.fa_t7_page6));
        b6.putBoolean("is_html_extra", true);
        f6.setArguments(b6);
        FragmentTransaction ft6 = getSupportFragmentManager().beginTransaction();
        b6.putBoolean("is_html_extra", true);
        // replace keeps one fragment per container even when onCreate runs again for a recreated
        // activity.
        ft6.replace(R.id.content_6, f6);
        ft6.commit();

        findViewById(R.id.content_7).setVisibility(View.VISIBLE);
        Bundle b7 = new Bundle();
        Fragment f7 = new FirstAidTextFragment();
        b7.putString("text_extra", getString(R.string.fa_t7_page7));
        b7.putBoolean("is_html_extra", true);
        f7.setArguments(b7);
        FragmentTransaction ft7 = getSupportFragmentManager().beginTransaction();
        b7.putBoolean("is_html_extra", true);
        ft7.replace(R.id.content_7, f7);
        // Each of the seven transactions is committed on its own, so every container is filled
        // independently of the others.
        ft7.commit();
    }
}
