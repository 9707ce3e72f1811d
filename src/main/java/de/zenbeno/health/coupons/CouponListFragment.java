/*
 * Loads all coupons once the host activity is created, shows them through a CouponAdapter and, on
 * a tap, builds a CouponFragment whose arguments carry the tapped position and title. onAttach
 * casts the host to OnOptionSelectedListener before any tap, and onListItemClick hands the new
 * fragment to it.
 */
package de.zenbeno.health.coupons;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import de.zenbeno.health.listener.OnOptionSelectedListener;

import java.util.List;

/**
 * Lists the coupons from the assets; a tap hands the coupon's page to the host activity.
 */
public class CouponListFragment extends ListFragment {

    private OnOptionSelectedListener listener;
    /**
     * Kept next to the adapter so a tap position maps to the coupon its row shows; it is null
     * until onActivityCreated.
     */
    private List<Coupon> couponList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        couponList = CouponsHelper.getAllCoupons(getActivity());
        setListAdapter(new CouponAdapter(getActivity(), couponList));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (OnOptionSelectedListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the host's name, so a host without the interface fails at attach time
            // and not at the first tap.
            throw new ClassCastException(activity.toString() + " must implement OnOptionSelectedListener");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("title", couponList.get(position).getTitle());
        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        listener.onOptionSelected(fragment);
    }
}
