/*
 * Binds a list of RateItem rows to a list widget, reusing row views through a ViewHolder kept in
 * each view's tag. Each bind sets the title and picks an icon from the item's status and the
 * share-mode flag. It also shows or hides a download progress bar, and restores the row's checked
 * state from a SparseBooleanArray keyed by position. Share mode and checked state are plain fields
 * that callers change through the setters, and a row reflects a change only when getView runs for
 * it again.
 */
package de.zenbeno.health.fragments.onlinecompanion;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.zenbeno.health.R;
import de.zenbeno.health.util.CheckableRelativeLayout;

import java.util.List;

public class RateListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;

    private List<RateItem> rateItems;
    /**
     * Checked flags are keyed by list position, not by item, and a position with no entry reads as
     * unchecked. If the list is reordered or shrinks, the flags stay on their old positions.
     */
    private SparseBooleanArray mCheckedItems;
    private Callback mCallback;
    private Context mContext;
    private boolean mShareMode = false;

    public RateListAdapter(Context context, List<RateItem> items,
                           Callback callback) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        rateItems = items;
        mCallback = callback;
        mCheckedItems = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return rateItems.size();
    }

    @Override
    public RateItem getItem(int position) {
        return rateItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with their items when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        ViewHolder h;

        // A fresh row is inflated and its child views are looked up once, while a recycled row
        // reuses the holder from its tag. Because of that, the bind below must set every field it
        // touches, or values from the previous item show in the new row.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.listitem_rate, parent, false);

            h = new ViewHolder();
            h.mTitleTextView = (TextView) v.findViewById(R.id.rate_item_title);
            h.mIconView = (ImageView) v.findViewById(R.id.icon);
            h.mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            // Starts as an empty, determinate bar, and handleStatus sets the real values on each
            // bind.
            h.mProgressBar.setProgress(0);
            h.mProgressBar.setMax(0);
            h.mProgressBar.setIndeterminate(false);

            v.setTag(h);
        } else {
            v = convertView;
            h = (ViewHolder) v.getTag();
        }

        final RateItem current = rateItems.get(position);
        h.mTitleTextView.setText(current.getTitle());

        // STATUS_OK shows the open icon, or the PDF icon in share mode. Any other status shows the
        // download icon. A share mode change appears only once rows are bound again.
        if (current.getStatus() == RateItem.STATUS_OK) {
            if (mShareMode) {
                h.mIconView.setImageResource(R.drawable.ic_file_pdf_box_white_24dp);
            } else {
                h.mIconView.setImageResource(R.drawable.ic_visibility_white_24dp);
            }
        } else {
            h.mIconView.setImageResource(R.drawable.ic_cloud_download_white_24dp);
        }

        handleStatus(current, h);

        // Only a CheckableRelativeLayout root can draw the checked state, and with any other root
        // the flag is kept but not shown.
        if (v instanceof CheckableRelativeLayout) {
            CheckableRelativeLayout checkableRelativeLayout = (CheckableRelativeLayout) v;
            checkableRelativeLayout.setChecked(mCheckedItems.get(position, false));
        }

        return v;
    }

    public void setChecked(int position, boolean value) {
        // Only records the flag, and the row shows it on its next bind.
        mCheckedItems.append(position, value);
    }

    public boolean isChecked(int position) {
        return mCheckedItems.get(position, false);
    }

    public void clearChoices() {
        mCheckedItems.clear();
    }

    private void handleStatus(RateItem rateItem,
                              final ViewHolder h) {

        switch (rateItem.getStatus()) {
            // downloading: show progress
            case RateItem.STATUS_PROGRESS:
                h.mProgressBar.setVisibility(View.VISIBLE);
                // The bar runs from 0 to the file size, so 400 downloaded of 1000 fills 40
                // percent.
                h.mProgressBar.setMax(rateItem.getFileSize());
                h.mProgressBar.setProgress(rateItem.getDownloadedSize());

                break;
            // Every status except STATUS_PROGRESS zeroes and hides the bar, so a recycled row shows
            // no stale progress.
            default:
                h.mProgressBar.setMax(0);
                h.mProgressBar.setProgress(0);
                h.mProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    public void setShareMode(boolean shareMode) {
        mShareMode = shareMode;
    }

    public boolean isShareMode() {
        return mShareMode;
    }

    /**
     * Receiver for the two row actions, download and open, each given the clicked view and its
     * item.
     */
    public interface Callback {
        void onDownloadClicked(View view, RateItem rateItem);

        void onOpenClicked(View view, RateItem rateItem);
    }

    private class ViewHolder {
        public TextView mTitleTextView;
        public ImageView mIconView;
        private ProgressBar mProgressBar;
    }
}
