/*
 * Shows the first tip as a scrolling page of seven stacked sections. onCreate inflates the shared
 * tip layout, sets the action-bar title and reports a screen view to the application's analytics
 * tracker. Only then does it fill the layout's content_1 to content_7 slots. Each section is a
 * fragment set up only through its argument Bundle, under the keys title_extra, text_extra,
 * image_extra and is_html_extra.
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

public class FirstAidTipp1Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initFragments, because each replace targets a container id that exists
		// only once this layout is inflated.
		setContentView(R.layout.activity_first_aid_tip_scrollview);

		getSupportActionBar().setTitle(getString(R.string.first_aid_t1_title));

		// The tracker comes from the application object, so the cast requires the app to run with
		// BaseApplication as its Application class.
		Tracker t = ((BaseApplication) getApplication())
				.getTracker(TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName("Erste Hilfe Tipps -> Tipp 1");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Runs on every onCreate, including recreation with a saved state; replace then swaps out
		// any fragment restored into a slot instead of adding a second one.
		initFragments();
	}

	private void initFragments() {

		{
			// First slot holds a title plus body text. Each section commits its own transaction
			// without addToBackStack, so Back leaves the activity rather than undoing sections.
			Bundle b = new Bundle();
			Fragment f = new FirstAidTitleTextFragment();
			b.putString("title_extra", getString(R.string.fa_t1_page1_title));
			b.putString("text_extra", getString(R.string.fa_t1_page1));
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_1, f);
			ft.commit();
		}

		{
			// Image sections pass a drawable resource id under image_extra together with the text
			// shown alongside it.
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t1_page2));
			b.putInt("image_extra", R.drawable.stabile_seiten1);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_2, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t1_page3));
			b.putInt("image_extra", R.drawable.stabile_seiten2);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_3, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t1_page4));
			b.putInt("image_extra", R.drawable.stabile_seiten3);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_4, f);
			ft.commit();
		}

		{
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t1_page5));
			b.putInt("image_extra", R.drawable.stabile_seiten4);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_5, f);
			ft.commit();
		}

		{
			// Slots 6 and 7 are set VISIBLE explicitly before being filled, unlike content_1 to
			// content_5.
			findViewById(R.id.content_6).setVisibility(View.VISIBLE);
			Bundle b = new Bundle();
			Fragment f = new FirstAidImageTextFragment();
			b.putString("text_extra", getString(R.string.fa_t1_page6));
			b.putInt("image_extra", R.drawable.stabile_seiten5);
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
			b.putString("text_extra", getString(R.string.fa_t1_page7));
			// The last section flags its text as HTML through is_html_extra.
			b.putBoolean("is_html_extra", true);
			f.setArguments(b);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.content_7, f);
			ft.commit();
		}

	}

}
