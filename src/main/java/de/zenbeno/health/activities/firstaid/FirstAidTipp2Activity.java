/*
 * Shows the second tip as a scrolling page of six sections in the shared tip layout. onCreate sets
 * the layout and action-bar title, then sends a screen view hit named for this tip to the
 * application's tracker. initFragments then fills content_1 to content_6 in order: a titled
 * introduction, three image sections and two HTML text sections.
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

public class FirstAidTipp2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated before initFragments so the content slot ids exist when the transactions are
		// committed.
		setContentView(R.layout.activity_first_aid_tip_scrollview);

		getSupportActionBar().setTitle(getString(R.string.first_aid_t2_title));

		Tracker t = ((BaseApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Erste Hilfe Tipps -> Tipp 2");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		initFragments();
	}

	private void initFragments() {

		{
			// Arguments are set before the transaction commits, since setArguments must be called
			// before the fragment is attached.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTitleTextFragment();
			b.putString("title_extra", getString(R.string.fa_t2_page1_title));
			b.putString("text_extra", getString(R.string.fa_t2_page1));
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_1, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t2_page2));
			// image_extra carries a drawable resource id, not a bitmap.
			b.putInt("image_extra", R.drawable.belebung);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_2, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t2_page3));
			b.putInt("image_extra", R.drawable.belebung2);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_3, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t2_page4));
			b.putInt("image_extra", R.drawable.belebung3);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_4, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t2_page5));
			// From this section on, text is marked as HTML and no image is passed.
			b.putBoolean("is_html_extra", true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_5, f);
			ft.commit();
		}

		{
			// content_6 is the only slot made VISIBLE here before filling; slots 1 to 5 are used
			// as inflated.
			findViewById(R.id.content_6).setVisibility(View.VISIBLE);
			Bundle b = new Bundle();
			Fragment f = new FirstAidTextFragment();
			b.putString("text_extra", getString(R.string.fa_t2_page6));
			b.putBoolean("is_html_extra", true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_6, f);
			ft.commit();
		}

	}
}
