/*
 * Shows drawable resources as a horizontal strip of images that snaps to whole items and keeps
 * appending copies so scrolling seems endless. setItems builds a horizontal LinearLayout child,
 * adds each resource twice and installs a touch listener; on release, that listener picks the item
 * under the centre, snaps to it and appends more images near the end. Images decode on background
 * tasks through a bitmap cache shared by all copies. The first image to arrive sets the item width
 * and the centring padding that snapping depends on. mActiveFeature counts positions along the
 * strip, and modulo the item count it gives the resource reported to SnapListener.
 */
package de.zenbeno.health.ui.wheel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.zenbeno.health.listener.OnWheelActionListener;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.ObservableHorizontalScrollView;

import java.util.HashMap;
import java.util.Map;

public class SnappingHorizontalScrollView extends ObservableHorizontalScrollView implements
        OnWheelActionListener {

    private static final String TAG = SnappingHorizontalScrollView.class.getSimpleName();

    /**
     * Receives the resource index (position modulo item count), the raw strip position, how many
     * images the strip holds and the item count, each time a snap is reported.
     */
    public interface SnapListener {
        public void onSnap(int index, int realIndex, int elementsAdded, int totalElements);
    }

    /**
     * Minimum horizontal distance in pixels between the first and last event of a fling before it
     * moves one item.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;

    /**
     * Minimum horizontal fling speed in pixels per second; slower flings are ignored.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

    // number of images kept ahead of the active one
    private final int infiniteFakeOffset = 2;

    /**
     * Decoded bitmaps keyed by drawable resource id, filled from background tasks, so later copies
     * of a resource reuse an earlier decode.
     */
    private final Map<Integer, Bitmap> cache = new HashMap<>();

    private SnapListener snapListener;

    /**
     * Drawable resource ids; strip position p shows mItems[p % mItems.length].
     */
    private int[] mItems = null;

    /**
     * Selected position within the strip, not within mItems; it grows past mItems.length as images
     * are appended.
     */
    private int mActiveFeature = 0;

    /**
     * Width of one image in pixels, taken from the first image to arrive; while it is zero, snap
     * does nothing and the touch listener keeps the current item.
     */
    private int itemWidth = 0;

    /**
     * Number of images added to internalWrapper so far, which is also the index where the next
     * image goes.
     */
    private int displayedCounter = 0;

    /**
     * Left padding that places the first image in the middle of the view.
     */
    private int paddingLeft = 0;

    /**
     * Layout params given to setItems and applied to every image view.
     */
    private ViewGroup.LayoutParams layoutParams;

    private LinearLayout internalWrapper;

    private OnWheelActionListener onWheelActionListener;

    private GestureDetector mGestureDetector;

    public SnappingHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SnappingHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappingHorizontalScrollView(Context context) {
        super(context);
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    /**
     * HorizontalScrollView hosts only one direct child, so this is meant to run once; an empty
     * array adds no images.
     */
    public void setItems(int[] items, ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        internalWrapper = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        internalWrapper.setLayoutParams(params);
        internalWrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(internalWrapper);
        this.mItems = items;
        // every item is added twice to start the wheel
        for (int i = 0; i < (items.length * 2); i++) {
            addImage(i);
        }
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touched = false;
                // Only the end of a gesture picks a new item; other events return false so the
                // view keeps scrolling normally.
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    // Half an item is added so the item under the centre counts. With width 200
                    // and scrollX 350: 450 / 200 = item 2. Before the first image has arrived the
                    // width is unknown and the active item stays.
                    int scrollX = SnappingHorizontalScrollView.this.getScrollX() + itemWidth / 2;
                    if (itemWidth > 0)
                        mActiveFeature = scrollX / itemWidth;
                    snap();
                    // Grows the strip if the chosen position is within two images of its end.
                    append(displayedCounter);
                    touched = true;
                }
                return touched;
            }
        });
        mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
    }

    private void snap() {
        snap(true);
    }

    /**
     * Scrolls so item mActiveFeature starts at the content's left edge, which the wrapper padding
     * shifts to the centre; with width 200, item 3 scrolls to 600. Passing false moves without
     * calling the SnapListener.
     */
    private void snap(boolean reportToWheel) {
        if (itemWidth > 0) {
            ALog.d(TAG, "Rotating to feature " + mActiveFeature);
            int scrollTo = mActiveFeature * itemWidth;
            smoothScrollTo(scrollTo, 0);
            // correct a scroll position that is not aligned to an item
            int relativePosition = getScrollX() % itemWidth;
            if (relativePosition != 0) {
                scrollBy(-relativePosition, 0);
            }
            if (reportToWheel) {
                reportSnap();
            }
        }
    }

    @Override
    public void onTopSegmentChanged(int rotateDirection) {
        // ignored
    }

    public void setOnWheelActionListener(OnWheelActionListener onWheelActionListener) {
        this.onWheelActionListener = onWheelActionListener;
    }

    /**
     * With 3 items, position 7 reports resource index 1; mItems must already be set.
     */
    private void reportSnap() {
        ALog.d(TAG, "Selected item: " + (mActiveFeature % mItems.length));
        if (snapListener != null) {
            snapListener.onSnap(mActiveFeature % mItems.length, mActiveFeature, displayedCounter, mItems.length);
        }
    }

    /**
     * Moves to a position showing resource selected near the current round of the strip. With 3
     * items at position 4, selected 2 gives rotations 3 and position 5; selected -1 first wraps to
     * 2 and also gives 5. The strip is then extended and snapped without notifying the
     * SnapListener.
     */
    @Override
    public void launchFeature(int selected) {
        if ((mItems == null) || (mItems.length == 0)) {
            return;
        }
        int rotations = 0;
        if (selected < 0) {
            selected = selected + mItems.length;
            rotations = mActiveFeature / mItems.length;
            rotations = rotations * mItems.length;
        } else {
            rotations = (mActiveFeature + 1) / mItems.length;
            rotations = rotations * mItems.length;
        }
        selected = selected % mItems.length;
        // Steps back one round when rounding up placed the target past the next position: with 3
        // items at position 2, selected 2 gives 2 instead of 5.
        if ((rotations != 0) && ((mActiveFeature + 1) < (selected + rotations))) {
            mActiveFeature = selected + rotations - mItems.length;
        } else {
            // From position 1 the target is placed one full round ahead: with 3 items, selected 0
            // gives 3 instead of 0.
            if (mActiveFeature == 1) {
                mActiveFeature = selected + rotations + mItems.length;
            } else {
                mActiveFeature = selected + rotations;
            }
        }
        ALog.d(TAG, "Current feature: " + (mActiveFeature % mItems.length) + " requested feature: " + selected);
        append(displayedCounter);
        snap(false);
    }

    /**
     * The empty image view is added at once so the strip length is known immediately, while the
     * bitmap for mItems[counter % length] decodes off the UI thread. The view's context must be an
     * Activity, since the result is posted with runOnUiThread.
     */
    private void addImage(final int counter) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setClickable(true);

        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {

            @Override
            protected Void doInBackground(Integer... params) {
                Bitmap bitmapImage = cache.get(params[0]);
                if (bitmapImage == null) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // RGB_565 with dithering uses half the memory per pixel of ARGB_8888, and
                    // inScaled false keeps the resource's pixel size regardless of screen density.
                    opts.inDither = true;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    opts.inScaled = false;
                    bitmapImage = BitmapFactory.decodeResource(getContext().getResources(), params[0], opts);
                    cache.put(params[0], bitmapImage);
                }
                final Bitmap threadImage = bitmapImage;
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(threadImage);
                        // Only the first image to arrive sets width and padding; later images are
                        // taken to share it. A 1080 pixel view with 400 pixel items gives padding
                        // 340.
                        if (itemWidth == 0) {
                            itemWidth = imageView.getMeasuredWidth();
                            int width = getMeasuredWidth();
                            paddingLeft = (width - itemWidth) / 2;
                            ALog.d(TAG, "New padding: " + paddingLeft);
                            internalWrapper.setPadding(paddingLeft, 0, 0, 0);
                            internalWrapper.requestLayout();
                        }

                    }
                });
                return null;
            }
        };
        task.execute(mItems[counter % mItems.length]);
        // displayedCounter serves as the insert index and is then incremented, so each image lands
        // at the end.
        internalWrapper.addView(imageView, displayedCounter++, layoutParams);
    }

    /**
     * Adds up to two images while the active position is within two of the end; the first uses
     * counter, later ones the count at that moment. With 6 images at position 4, one is added at
     * index 6, then 4 >= 5 fails and it stops.
     */
    private void append(int counter) {
        for (int i = 0; (i < infiniteFakeOffset) && (mActiveFeature >= (displayedCounter - infiniteFakeOffset)); i++) {
            ALog.d(TAG, "Added image at the end. Index: " + counter);
            addImage(counter);
            counter = displayedCounter;
        }
    }

    /**
     * Appends four copies of every item in order when run.
     */
    class BuildStreamRunnable implements Runnable {
        @Override
        public void run() {
            for (int i = 0; i < (mItems.length * 4); i++) {
                addImage(i);
            }
        }
    }

    // =======================================================================================
    // gesture detection
    // =======================================================================================

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * A leftward fling advances one item, capped at the last image, and a rightward fling
         * steps back, floored at zero; both report the new selection.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE &&
                        Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // left
                    mActiveFeature = (mActiveFeature < (displayedCounter - 1)) ? mActiveFeature + 1
                            : displayedCounter - 1;
                    // Aims 55 percent of an item past its start: width 200, item 3 gives 600 + 110
                    // = 710.
                    smoothScrollTo((int) ((mActiveFeature * itemWidth) + (itemWidth * 0.55)), 0);
                    append(displayedCounter);
                    reportSnap();
                    return true;
                } else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE &&
                        Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // right
                    mActiveFeature = (mActiveFeature > 0) ? mActiveFeature - 1
                            : 0;
                    // Aims 45 percent of an item before its start: width 200, item 3 gives 600 -
                    // 90 = 510.
                    smoothScrollTo((int) ((mActiveFeature * itemWidth) - (itemWidth * 0.45)), 0);
                    reportSnap();
                    return true;
                }
            } catch (Exception e) {
                // Any exception in either branch is logged and the fling is reported as not
                // handled.
                ALog.e("Fling", "There was an error processing the Fling event:" + e.toString());
            }
            return false;
        }
    }
}
