/*
 * Feeds a list widget from a list of coupons, showing each coupon's description in one row
 * inflated from listitem_coupon. getView reuses recycled rows: a new row keeps its TextView in a
 * ViewHolder tag and a reused row reads it back, so findViewById runs only once per row view.
 */
package de.zenbeno.health.coupons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.zenbeno.health.R;

import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference, so getCount and getView see later changes made to the caller's list.
     */
    private final List<Coupon> couponList;


    public CouponAdapter(Context context, List<Coupon> couponsList) {
        this.context = context;
        couponList = couponsList;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView==null) {
            convertView = inflater.inflate(R.layout.listitem_coupon, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.couponTitle)   ;

            convertView.setTag(holder);

        } else{

            holder = (ViewHolder) convertView.getTag();
        }

        Coupon coupon = couponList.get(position);
        // The view held as title shows the coupon's description, not its title.
        holder.title.setText(coupon.getDescription());
        return convertView;
    }



    private class ViewHolder {
        TextView title;
    }
}
