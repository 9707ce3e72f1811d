/*
 * Shows first-aid tip 6 as a scrolling page of five fragments, one in each of the containers
 * content_1 to content_5 of the shared tip layout. onCreate sets the layout and action-bar title,
 * sends one screen-view hit to the app tracker, then calls initFragment. initFragment gives each
 * fragment an argument bundle and places it with its own transaction. The bundles use the keys
 * title_extra, text_extra, image_extra and is_html_extra, and pages 2 and 3 pair their text with a
 * drawable.
 */
package de.zenbeno.health.activities.firstaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.fragments.firstaid.FirstAidImageTextFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidTextFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidTitleTextFragment;

public class FirstAidTipp6Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_aid_tip_scrollview);
        getSupportActionBar().setTitle(getString(R.string.first_aid_t6_title));
        // GoogleAnalytics
        Tracker t = ((BaseApplication) getApplication()).getTracker(
                BaseApplication.TrackerName.APP_TRACKER);
        // Set before the hit is sent, so the view is reported under this screen name.
        t.setScreenName("Erste Hilfe Tipps -> Tipp 6");
        t.send(new HitBuilders.AppViewBuilder().build());
        // Must run after setContentView, because the containers it fills belong to that layout.
        initFragment();
    }

    private void initFragment() {
        Bundle b01 = new Bundle();
        Fragment f01 = new FirstAidTitleTextFragment();
        b01.putString("title_extra", getString(R.string.fa_t6_page1_title));
        b01.putString("text_extra", getString(R.string.fa_t6_page1));
        b01.putBoolean("is_html_extra", true);
        // The bundle is attached before the transaction is committed, so the fragment has its
        // arguments when it is created.
        f01.setArguments(b01);
        FragmentTransaction ft01 = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment the container already holds, so a recreated activity,
        // which runs onCreate again, still ends with one fragment per container.
        ft01.replace(R.id.content_1, f01);
        ft01.commit();

        Bundle b02 = new Bundle();
        Fragment f02 = new FirstAidImageTextFragment();
        b02.putString("text_extra", getString(R.string.fa_t6_page2));
        b02.putInt("image_extra", R.drawable.knie_nacken2);
        b02.putBoolean("is_html_extra", true);
        f02.setArguments(b02);
        FragmentTransaction ft02 = getSupportFragmentManager().beginTransaction();
        ft02.replace(R.id.content_2, f02);
        ft02.commit();

        Bundle b03 = new Bundle();
        Fragment f03 = new FirstAidImageTextFragment();
        b03.putString("text_extra", getString(R.string.fa_t6_page3));
        b03.putInt("image_extra", R.drawable.knie_nacken);
        // Unlike pages 2 and 4, this bundle carries no is_html_extra key, so page 3 is given no
        // HTML flag.
        f03.setArguments(b03);
        FragmentTransaction ft03 = getSupportFragmentManager().beginTransaction();
        ft03.replace(R.id.content_3, f03);
        ft03.commit();

        Bundle b04 = new Bundle();
        Fragment f04 = new FirstAidTextFragment();
        b04.putString("text_extra", getString(R.string.fa_t6_page4));
        b04.putBoolean("is_html_extra", true);
        f04.setArguments(b04);
        FragmentTransaction ft04 = getSupportFragmentManager().beginTransaction();
        ft04.replace(R.id.content_4, f04);
        ft04.commit();

        Bundle b05 = new Bundle();
        Fragment f05 = new FirstAidTextFragment();
        b05.putString("text_extra", getString(R.string.fa_t6_page5));
        b05.putBoolean("is_html_extra", true);
        f05.setArguments(b05);
        FragmentTransaction ft05 = getSupportFragmentManager().beginTransaction();
        ft05.replace(R.id.content_5, f05);
        ft05.commit();
    }
}
