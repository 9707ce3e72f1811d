/*
 * Shows the coupons from CouponsHelper. A single coupon opens directly in a CouponFragment,
 * several coupons open as a CouponListFragment, and none leaves the content area empty. Fragments
 * chosen from the list arrive through onOptionSelected and are pushed onto the back stack. The
 * action bar title follows the coupon on screen, also through pager page changes, and falls back
 * to the generic coupons title when back returns to the first screen.
 */
package de.zenbeno.health.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;
import de.zenbeno.health.coupons.Coupon;
import de.zenbeno.health.coupons.CouponFragment;
import de.zenbeno.health.coupons.CouponListFragment;
import de.zenbeno.health.coupons.CouponsHelper;
import de.zenbeno.health.listener.OnOptionSelectedListener;

import java.util.List;

public class CouponActivity extends BaseActivity implements
		OnOptionSelectedListener, ViewPager.OnPageChangeListener {

	private List<Coupon> couponsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		getSupportActionBar().setTitle(getString(R.string.title_coupons));

		// GoogleAnalytics
		Tracker t = ((BaseApplication) getApplication())
				.getTracker(BaseApplication.TrackerName.APP_TRACKER);
		// Logs a screen view under the coupons title each time the activity is created.
		t.setScreenName(getString(R.string.title_coupons));
		t.send(new HitBuilders.AppViewBuilder().build());

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		couponsList = CouponsHelper.getAllCoupons(this);
		// The first fragment is not added to the back stack, so pressing back on it leaves the
		// activity.
		if (couponsList.size() == 1) {
			getSupportActionBar().setTitle(couponsList.get(0).getTitle());
			Bundle args = new Bundle();
			args.putInt("position", 0);
			CouponFragment couponFragment = new CouponFragment();
			couponFragment.setArguments(args);
			transaction.replace(R.id.content, couponFragment);
			transaction.commit();
		} else if (couponsList.size() > 1) {
			CouponListFragment couponList = new CouponListFragment();
			transaction.replace(R.id.content, couponList);
			transaction.commit();
		}
	}

	@Override
	public void onOptionSelected(Fragment fragment) {
		if (fragment != null) {
			Bundle arguments = fragment.getArguments();
			if (arguments != null) {
				// A "title" argument, if present, must be a String or the cast throws; without it
				// the current title is kept.
				Object object = arguments.get("title");
				if (object != null) {
					String title = (String) object;
					getSupportActionBar().setTitle(title);
				}
			}
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	}

	@Override
	public void setFragmentTitle(String title) {
		setTitle(title);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// The bounds check skips positions outside the loaded list, such as pos 3 when there are
		// three coupons.
		if (couponsList != null && pos >= 0 && pos < couponsList.size()) {
			getSupportActionBar().setTitle(couponsList.get(pos).getTitle());
		}
	}

	@Override
	public void onBackPressed() {
		// With one entry or none on the stack, this back press returns to the first screen or
		// leaves, so the generic title is restored before the pop.
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			getSupportActionBar().setTitle(getString(R.string.title_coupons));
		}

		super.onBackPressed();
	}
}
