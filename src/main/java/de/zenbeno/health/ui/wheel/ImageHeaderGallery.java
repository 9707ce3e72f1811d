/*
 * Shows a strip of fixed-size images in a SnappingHorizontalScrollView and relays its events.
 * onCreateView inflates the layout, reads the image array from the arguments and converts 203 by
 * 100 dp to pixels. onViewCreated, which runs after it, hands the images and size to the scroll
 * view and registers this fragment as its scroll, snap and wheel-action listener. Snaps are passed
 * on as an index to the WheelPositionChangeListener, and launchFeature requests go back to the
 * scroll view.
 */
package de.zenbeno.health.ui.wheel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.zenbeno.health.R;
import de.zenbeno.health.listener.OnWheelActionListener;
import de.zenbeno.health.util.ALog;
import de.zenbeno.health.util.ObservableHorizontalScrollView;
import de.zenbeno.health.util.ScrollViewListener;

public class ImageHeaderGallery extends Fragment implements ScrollViewListener, SnappingHorizontalScrollView.SnapListener, OnWheelActionListener {

    /**
     * Argument key under which the int array of images is read in onCreateView.
     */
    public static final String EXTRA_IMAGES = "images";
    final private static String TAG = ImageHeaderGallery.class.getSimpleName();
    private int[] images;
    private int imageHeight;
    private int imageWidth;
    private WheelPositionChangeListener wheelPositionChangeListener;
    private View mRoot;
    private SnappingHorizontalScrollView mHorizontalScrollView;

    public ImageHeaderGallery() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_image_header_gallery, container, false);
        mHorizontalScrollView = (SnappingHorizontalScrollView) mRoot.findViewById(R.id.horizontalScrollView);
        mHorizontalScrollView.setVerticalScrollBarEnabled(false);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);


        // Needs arguments set on the fragment, since getArguments() returns null when none were
        // given.
        images = getArguments().getIntArray(EXTRA_IMAGES);

        // Example: at density 2.0 each item becomes 406 by 200 pixels.
        imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                getResources().getDisplayMetrics());
        imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203,
                getResources().getDisplayMetrics());
        return mRoot;
    }

    public void setWheelPositionChangeListener(WheelPositionChangeListener wheelPositionChangeListener) {
        this.wheelPositionChangeListener = wheelPositionChangeListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every item gets this same size.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(imageWidth, imageHeight);
        mHorizontalScrollView.setItems(images, layoutParams);
        mHorizontalScrollView.setScrollViewListener(this);
        mHorizontalScrollView.setSnapListener(this);
        mHorizontalScrollView.setOnWheelActionListener(this);
    }

    /**
     * Scroll positions are ignored; only snaps are acted on.
     */
    @Override
    public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onSnap(int index, int realIndex, int itemCount, int atomicItemCount) {
        ALog.d(TAG, "View must have snapped! Data:\n" +
                "index:" + index +
                " realIndex:" + realIndex +
                " itemCount:" + itemCount +
                " atomicItemCount:" + atomicItemCount);
        // The listener is optional and cleared in onDestroy, so snaps without one are only logged.
        if (wheelPositionChangeListener != null) {
            wheelPositionChangeListener.onNewWheelPosition(index);
        }
    }

    @Override
    public void onDestroy() {
        wheelPositionChangeListener = null;
        super.onDestroy();
    }

    /**
     * Segment changes need no action here.
     */
    @Override
    public void onTopSegmentChanged(int rotateDirection) {

    }

    @Override
    public void launchFeature(int numberOfTopIcon) {
        // Works only after onCreateView has set mHorizontalScrollView.
        mHorizontalScrollView.launchFeature(numberOfTopIcon);
    }

}
