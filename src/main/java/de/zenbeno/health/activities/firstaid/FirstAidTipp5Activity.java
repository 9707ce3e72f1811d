/*
 * Shows the fifth tip as four HTML text sections in the shared scrolling layout: a titled first
 * section in content_1 and three plain text sections in content_2 to content_4. onCreate inflates
 * the layout, sets the action-bar title and sends a screen view hit. initFragments then commits
 * one replace transaction per slot.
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

public class FirstAidTipp5Activity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid_tip_scrollview);
		
		getSupportActionBar().setTitle(getString(R.string.first_aid_t5_title));
		
		// The screen name set on the tracker applies to the hit sent right after it, so both steps
		// keep this order.
		Tracker t = ((BaseApplication) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
		
        // Set screen name.
        t.setScreenName("Erste Hilfe Tipps -> Tipp 5");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
		
		// Runs after setContentView so each content slot id resolves; each transaction is
		// committed without a back-stack entry.
		initFragments();
	}
	
	private void initFragments() {
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTitleTextFragment();
			b.putString("title_extra", getString(R.string.fa_t5_page1_title));
			b.putString("text_extra", getString(R.string.fa_t5_page1));
			// The title fragment gets is_html_extra true, as in the fourth tip.
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_1, f);
			ft.commit();
		}
		
		{
			// Remaining sections carry only text and the HTML flag, with no title or image.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t5_page2));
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
			b.putString("text_extra", getString(R.string.fa_t5_page3));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_3, f);
			ft.commit();
		}
		
		{
			// Fills only up to content_4; no slot is made VISIBLE in this tip.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t5_page4));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_4, f);
			ft.commit();
		}

	}
	
}
