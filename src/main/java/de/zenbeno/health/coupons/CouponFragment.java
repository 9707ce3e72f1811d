/*
 * Builds a swipeable pager of coupon pages. onCreateView loads every coupon from coupons.xml
 * through CouponsHelper, turns each one into a filled page with setUpCoupon and hands the pages to
 * a CouponPagerAdapter on the ViewPager. The inflater from onCreateView is kept in a field because
 * setUpCoupon needs it, so setUpCoupon can only run after that assignment. The start page comes
 * from the "position" argument. An analytics event is sent each time the view is created and each
 * time a coupon's link or partner logo is tapped, and that tap also opens the coupon's URL.
 */
package de.zenbeno.health.coupons;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.zenbeno.health.BaseApplication;
import de.zenbeno.health.R;

import java.util.ArrayList;
import java.util.List;

public class CouponFragment extends Fragment {


    /**
     * Set at the start of onCreateView for setUpCoupon to use; null until then.
     */
    private LayoutInflater inflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;

        // Get tracker.
        Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
                BaseApplication.TrackerName.APP_TRACKER);

        // Send a swipe event.
        t.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.event_cat_coupon))
                .setAction(getString(R.string.event_action_swipe))
                .setLabel(getString(R.string.event_coupon))
                .build());


        // The fragment must be created with arguments; a missing "position" key falls back to the
        // first page.
        int position = getArguments().getInt("position", 0);
        // Coupons are read and parsed from assets again on every onCreateView call.
        List<Coupon> couponList = CouponsHelper.getAllCoupons(getActivity());

        // All pages are built up front, one per coupon in list order, so a page index equals the
        // coupon's list index.
        List<View> pages = new ArrayList<View>();
        for (Coupon coupon : couponList) {
            pages.add(setUpCoupon(coupon));
        }


        CouponPagerAdapter pagerAdapter = new CouponPagerAdapter(pages);

        View v = inflater.inflate(R.layout.fragment_coupon_pager, null);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);

        // Page changes reach the host activity only if it implements OnPageChangeListener;
        // otherwise no listener is set.
        if(getActivity() instanceof ViewPager.OnPageChangeListener) {
            viewPager.setOnPageChangeListener((ViewPager.OnPageChangeListener) getActivity());
        }


        return v;
    }

    /**
     * Inflates one page and fills it from the coupon: background, optional text colours, texts,
     * visibility of optional parts, images and the shared click handler.
     */
    private View setUpCoupon(final Coupon coupon) {
        View page = inflater.inflate(R.layout.fragment_coupon_layout, null);

        RelativeLayout layout = (RelativeLayout) page.findViewById(R.id.couponLayout);
        TextView description1 = (TextView) page.findViewById(R.id.couponDescription1);
        TextView description2 = (TextView) page.findViewById(R.id.couponDescription2);
        TextView conditions = (TextView) page.findViewById(R.id.couponConditionsText);
        TextView couponCode = (TextView) page.findViewById(R.id.couponCode);
        TextView couponValidUntil = (TextView) page.findViewById(R.id.couponValid);
        TextView moreInfoText = (TextView) page.findViewById(R.id.couponInfoText);

        TextView couponCodeLabel = (TextView) page.findViewById(R.id.couponCodeLabel);
        TextView couponValidLabel = (TextView) page.findViewById(R.id.validLabel);


        ImageView couponPartnerLogo = (ImageView) page.findViewById(R.id.couponPartnerLogo);
        ImageView couponHeader = (ImageView) page.findViewById(R.id.couponHeader);

        View spacer1 = page.findViewById(R.id.couponSpacer1);
        View spacer2 = page.findViewById(R.id.couponSpacer2);


        // Every colour string goes through Color.parseColor, which accepts forms such as "#RRGGBB"
        // or "#AARRGGBB" and throws IllegalArgumentException on unknown text.
        if (coupon.hasBackgroundGradient()) {
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.parseColor(coupon.getBackgroundGradientStart()), Color.parseColor(coupon.getBackgroundGradientMiddle()), Color.parseColor(coupon.getBackgroundGradientStop())});
            // Square corners and a rectangle shape make the gradient fill the layout edge to edge.
            gd.setCornerRadius(0f);
            gd.setShape(GradientDrawable.RECTANGLE);
            layout.setBackgroundDrawable(gd);

        } else {
            layout.setBackgroundColor(Color.parseColor(coupon.getBackgroundColor()));
        }
        if (coupon.getDescriptionColor() != null) {

            description1.setTextColor(Color.parseColor(coupon.getDescriptionColor()));

        }
        if (coupon.getSubDescriptionColor() != null) {

            description2.setTextColor(Color.parseColor(coupon.getSubDescriptionColor()));

        }
        if (coupon.getConditionsColor() != null) {

            conditions.setTextColor(Color.parseColor(coupon.getConditionsColor()));

        }


        // The code and its label share one colour, and so do the expiry text and its label below.
        if (coupon.getCouponCodeTextColor() != null) {
            couponCode.setTextColor(Color.parseColor(coupon.getCouponCodeTextColor()));
            couponCodeLabel.setTextColor(Color.parseColor(coupon.getCouponCodeTextColor()));
        }

        if (coupon.getExpirationTextColor() != null) {
            couponValidUntil.setTextColor(Color.parseColor(coupon.getExpirationTextColor()));
            couponValidLabel.setTextColor(Color.parseColor(coupon.getExpirationTextColor()));
        }

        if (coupon.getLinkTextColor() != null) {
            moreInfoText.setTextColor(Color.parseColor(coupon.getLinkTextColor()));
        }

        description1.setText(coupon.getDescription());
        description2.setText(coupon.getSubDescription());


        // INVISIBLE keeps the conditions text's space in the layout, unlike the GONE used for the
        // coupon code below.
        if (!TextUtils.isEmpty(coupon.getConditions())) {
            conditions.setText(coupon.getConditions());
        } else{
            conditions.setVisibility(View.INVISIBLE);
        }
        couponValidUntil.setText(coupon.getExpirationOfValidity());

        if (!TextUtils.isEmpty(coupon.getMoreInfoText())) {
            moreInfoText.setText(coupon.getMoreInfoText());
        }

        // With no code, the code, its label and both spacers collapse with GONE, so the page
        // closes up around them.
        if (!TextUtils.isEmpty(coupon.getCouponCode())) {
            couponCode.setText(coupon.getCouponCode());
        } else {
            couponCode.setVisibility(View.GONE);
            couponCodeLabel.setVisibility(View.GONE);
            spacer1.setVisibility(View.GONE);
            spacer2.setVisibility(View.GONE);
        }


        //load image as resource.
        couponPartnerLogo.setImageResource(getResources().getIdentifier(coupon.getCouponPartnerResourceName(), "drawable", getActivity().getPackageName()));
        // getIdentifier finds a drawable by name in the app's package and returns 0 when no
        // drawable matches.
        couponHeader.setImageResource(getResources().getIdentifier(coupon.getCouponImageResourceName(), "drawable", getActivity().getPackageName()));

        // One listener serves both the more-info text and the partner logo; it logs an event and
        // then opens the URL.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get tracker.
                Tracker t = ((BaseApplication) getActivity().getApplication()).getTracker(
                        BaseApplication.TrackerName.APP_TRACKER);

                // Build and send an Event.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.event_cat_coupon))
                        .setAction(getString(R.string.event_action_button))
                        .setLabel(getString(R.string.event_coupon2))
                        .build());



                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(coupon.getMoreInfoURL().replaceAll("\\s","")));

                // ACTION_VIEW lets the system choose an app that can show the URI; startActivity
                // throws ActivityNotFoundException if no app can.
                startActivity(i);
            }
        };
        moreInfoText.setOnClickListener(l);
        couponPartnerLogo.setOnClickListener(l);
        return page;
    }
}
