/*
 * Shows the fourth tip as eight sections that alternate text and images in the shared scrolling
 * layout. onCreate sets the layout and action-bar title, sends a screen view hit to the
 * application's tracker and then fills content_1 to content_8. Every section, including the titled
 * first one and the image sections, is given is_html_extra true. Slots 6, 7 and 8 are switched to
 * VISIBLE before use.
 */
package de.zenbeno.health.activities.firstaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.BaseApplication.TrackerName;
import de.zenbeno.health.R;
import de.zenbeno.health.activities.BaseActivity;
import de.zenbeno.health.fragments.firstaid.FirstAidImageTextFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidTextFragment;
import de.zenbeno.health.fragments.firstaid.FirstAidTitleTextFragment;

public class FirstAidTipp4Activity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initFragments, since each replace needs its container id
		// present in the view hierarchy.
		setContentView(R.layout.activity_first_aid_tip_scrollview);
		
		getSupportActionBar().setTitle(getString(R.string.first_aid_t4_title));
		
        Tracker t = ((BaseApplication) getApplication()).getTracker(
                TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("Erste Hilfe Tipps -> Tipp 4");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        
        // Called after the screen view is sent; on recreation it runs again and replace swaps out
        // any restored fragment in each slot.
        initFragments();
	}
	
	private void initFragments() {
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTitleTextFragment();
			b.putString("title_extra", getString(R.string.fa_t4_page1_title));
			b.putString("text_extra", getString(R.string.fa_t4_page1));
			// The title fragment also receives the HTML flag here, unlike the first section of
			// tips 1 to 3.
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_1, f);
			ft.commit();
		}
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page2));
			// Images appear in the order verband3, verband2, verband. Key order inside a Bundle
			// does not matter, as in the fourth section where the flag is put before the image id.
			b.putInt("image_extra", R.drawable.verband3);
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_2, f);
			ft.commit();
		}
		
		{
			// Text-only sections use FirstAidTextFragment and pass no image_extra key.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page3));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_3, f);
			ft.commit();
		}
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page4));
			b.putBoolean("is_html_extra",true);
			b.putInt("image_extra", R.drawable.verband2);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_4, f);
			ft.commit();
		}
		
		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page5));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_5, f);
			ft.commit();
		}
		
		{
			// Slots 6 to 8 are set VISIBLE explicitly before their fragments are committed, unlike
			// content_1 to content_5.
			findViewById(R.id.content_6).setVisibility(View.VISIBLE);
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page6));
			b.putInt("image_extra", R.drawable.verband);
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_6, f);
			ft.commit();
		}
		
		{
			findViewById(R.id.content_7).setVisibility(View.VISIBLE);
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page7));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_7, f);
			ft.commit();
		}
		
		{
			// The eighth and final section; this tip uses one more slot than the first tip.
			findViewById(R.id.content_8).setVisibility(View.VISIBLE);
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t4_page8));
			b.putBoolean("is_html_extra",true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_8, f);
			ft.commit();
		}
		
		
	}

}
