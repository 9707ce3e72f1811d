/*
 * Tests CouponActivity end to end. It checks the coupon list fragment and opening a coupon into a
 * pager whose current page sets the action bar title. It also checks each page's fields and
 * styling, the partner logo's web link, Back to the list, and that every coupon from CouponsHelper
 * survives a Parcel. Each test gets fresh singletons and an activity that is already set up.
 * content() idles the looper before reading the fragment in R.id.content, so that a committed
 * fragment transaction has run.
 */
package de.zenbeno.health.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.zenbeno.health.R;
import de.zenbeno.health.Singletons;
import de.zenbeno.health.coupons.Coupon;
import de.zenbeno.health.coupons.CouponFragment;
import de.zenbeno.health.coupons.CouponsHelper;
import de.zenbeno.health.coupons.CouponListFragment;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

	private CouponActivity activity;

	@Before
	public void setUp() throws Exception {
		Singletons.reset();
		activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
	}

	private Fragment content() {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private String title() {
		return activity.getSupportActionBar().getTitle().toString();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The pager's page whose description is the given one. */
	private static View page(ViewPager pager, String description) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (description.equals(text(pager.getChildAt(i), R.id.couponDescription1)))
				return pager.getChildAt(i);
		}
		// A missing page fails the test with the description that was looked for.
		throw new AssertionError("no page " + description);
	}

	/**
	 * Clicks a list row, then returns the pager of the CouponFragment that has replaced the list
	 * in R.id.content.
	 */
	private ViewPager openFromList(int position) {
		ListView list = ((CouponListFragment) content()).getListView();
		shadowOf(list).performItemClick(position);
		return (ViewPager) ((CouponFragment) content()).getView().findViewById(R.id.pager);
	}

	@Test
	public void listShowsTheCouponsAndATapOpensOneUnderItsTitle() {
		assertEquals("Gutscheine", title());
		ListView list = ((CouponListFragment) content()).getListView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Zwei Wochen gratis trainieren",
				text(list.getAdapter().getView(1, null, list), R.id.couponTitle));

		ViewPager pager = openFromList(1);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("FitWerk Studios", title());
		// The tapped position reaches the coupon fragment as its "position" argument, and the
		// pager opens on that item.
		assertEquals(1, content().getArguments().getInt("position"));
	}

	@Test
	public void pagesShowEachCouponAndPagingSetsTheTitle() {
		ViewPager pager = openFromList(1);
		View fitness = page(pager, "Zwei Wochen gratis trainieren");
		assertEquals("FIT-2W", text(fitness, R.id.couponCode));
		assertEquals("30.06.2030", text(fitness, R.id.couponValid));
		assertEquals(View.INVISIBLE, fitness.findViewById(R.id.couponConditionsText).getVisibility());
		// The fitness coupon has a plain colour background, checked as an exact ARGB value; the
		// pharmacy coupon below has a gradient instead.
		assertEquals(0xFFFFF3E0, ((ColorDrawable) fitness.findViewById(R.id.couponLayout).getBackground()).getColor());
		assertEquals(R.drawable.coupon_logo_fitness, shadowOf(((ImageView) fitness.findViewById(R.id.couponPartnerLogo))
				.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.coupon_header_fitness, shadowOf(((ImageView) fitness.findViewById(R.id.couponHeader))
				.getDrawable()).getCreatedFromResId());

		View pharmacy = page(pager, "10 % auf Ihren Einkauf");
		assertTrue(pharmacy.findViewById(R.id.couponLayout).getBackground() instanceof GradientDrawable);
		// Conditions text is hidden on the fitness page but shown on the pharmacy page.
		assertEquals(View.VISIBLE, pharmacy.findViewById(R.id.couponConditionsText).getVisibility());

		// Paging to item 2 and idling makes the title follow the page that is now current.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Sehwerk Optik", title());
		View optics = page(pager, "Kostenloser Sehtest");
		// This coupon has no code, so both the code and its label are gone and take no space.
		assertEquals(View.GONE, optics.findViewById(R.id.couponCode).getVisibility());
		assertEquals(View.GONE, optics.findViewById(R.id.couponCodeLabel).getVisibility());
		assertEquals("Mehr Informationen", text(optics, R.id.couponInfoText));

		// A tap on the partner logo starts a VIEW intent with that coupon's web address.
		optics.findViewById(R.id.couponPartnerLogo).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.sehwerk-optik.example/sehtest", web.getDataString());
		assertNotNull(web);

		// Back pops the coupon fragment, which brings back the list and its title.
		activity.onBackPressed();
		assertTrue(content() instanceof CouponListFragment);
		assertEquals("Gutscheine", title());
	}

	@Test
	public void aCouponKeepsItsFieldsThroughAParcel() {
		// writeToParcel followed by CREATOR must round-trip each coupon. setDataPosition(0)
		// rewinds the parcel before it is read, and the colour and text getters are compared field
		// by field.
		for (Coupon coupon : CouponsHelper.getAllCoupons(activity)) {
			Parcel parcel = Parcel.obtain();
			coupon.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Coupon read = Coupon.CREATOR.createFromParcel(parcel);
			assertEquals(coupon.getTitle(), read.getTitle());
			assertEquals(coupon.getMoreInfoText(), read.getMoreInfoText());
			assertEquals(coupon.getBackgroundGradientMiddle(), read.getBackgroundGradientMiddle());
			assertEquals(coupon.getCouponCodeTextColor(), read.getCouponCodeTextColor());
			assertEquals(coupon.getExpirationTextColor(), read.getExpirationTextColor());
			assertEquals(coupon.getLinkTextColor(), read.getLinkTextColor());
		}
	}
}
