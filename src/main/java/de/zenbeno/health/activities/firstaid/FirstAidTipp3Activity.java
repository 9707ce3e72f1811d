/*
 * Shows the third tip as five text-only sections: a titled first section, then four HTML text
 * sections, placed into content_1 to content_5 of the shared scrolling layout. onCreate inflates
 * that layout, sets the action-bar title and sends a screen view hit before calling initFragmets,
 * so the slots exist when the fragments are committed.
 */
package de.zenbeno.health.activities.firstaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.BaseApplication.TrackerName;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.fragments.firstaid.FirstAidTextFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidTitleTextFragment;

public class FirstAidTipp3Activity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid_tip_scrollview);
		
		getSupportActionBar().setTitle(getString(R.string.first_aid_t3_title));
		
        // The application object is cast to BaseApplication to get the app-wide tracker; the
        // screen name set next labels the hit sent right after it.
        Tracker t = ((BaseApplication) getApplication()).getTracker(
                TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Erste Hilfe Tipps -> Tipp 3");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        
        initFragmets();
	}
	
	/**
	 * Each block builds a new fragment, its argument Bundle and its own committed transaction;
	 * none is added to the back stack.
	 */
	private void initFragmets() {
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTitleTextFragment();
			b.putString("title_extra", getString(R.string.fa_t3_page1_title));
			b.putString("text_extra", getString(R.string.fa_t3_page1));
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_1, f);
			ft.commit();
		}
		
		{
			// Sections 2 to 5 use the plain text fragment with is_html_extra true and no title.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t3_page2));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_2, f);
			ft.commit();
		}
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t3_page3));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_3, f);
			ft.commit();
		}
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t3_page4));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_4, f);
			ft.commit();
		}
		
		
		{
			// No slot beyond content_5 is used, and none is switched to VISIBLE here.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t3_page5));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_5, f);
			ft.commit();
		}
		
		
	}

}
