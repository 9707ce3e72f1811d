/*
 * Feeds a Gallery with header images that repeat without end. The count is made practically
 * unlimited, and each position is mapped back onto the fixed image array. Each row is an ImageView
 * sized to a fixed density-independent box, and its bitmap is decoded on a background task and
 * then handed to the UI thread. The WheelView passed in is only held and returned.
 */
package de.zenbeno.health.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.ui.legacyywheel.WheelView;

public class ImageAdapterCircularGallery extends BaseAdapter {

    private final int imageHeight;
    private final int imageWidth;
    private final Context context;
    private final WheelView wheel;

    public ImageAdapterCircularGallery(Context context, WheelView wheel) {
        this.context = context;
        this.wheel = wheel;
        Resources r = context.getResources();
        // Sizes are converted from dp to pixels once, 100 dp high and 203 dp wide, so rows keep
        // the same physical size across screen densities.
        this.imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
        this.imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, r.getDisplayMetrics());
    }

    @Override
    public int getCount() {
        // The huge count allows near-unlimited scrolling either way. getImageIndex picks the real
        // image.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both the image index, so positions that show the same image share an id.
        return getImageIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return getImageIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        // Any reused view that is an ImageView is kept, and otherwise a new one is made.
        if (convertView != null && convertView instanceof ImageView)
            view = (ImageView) convertView;
        else
            view = new ImageView(context);

        final int imageIndex = getImageIndex(position);

        view.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
        view.setAdjustViewBounds(true);
        final ImageView imageView = view;

        // Decoding runs off the UI thread, but the bitmap must be set on the UI thread. That is
        // why context has to be an Activity for the cast below.
        AsyncTask<Integer, Void, Void> task = new AsyncTask<Integer, Void, Void>() {

            @Override
            protected Void doInBackground(Integer... params) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four and has no alpha, and dithering
                // softens its banding. inScaled false keeps the resource's pixel size instead of
                // scaling it for screen density.
                opts.inDither = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inScaled = false;
                final Bitmap bitmapImage = BitmapFactory.decodeResource(context.getResources(), params[0], opts);
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmapImage);
                    }
                });
                return null;
            }
        };
        task.execute(AppConfig.HEADER_IMAGES[imageIndex]);
        return view;
    }

    // Maps the virtually endless gallery position onto an index of the header images
    private int getImageIndex(int position) {
        // The position is shifted by a fixed offset and then folded into range. The last line
        // always returns a value from 0 to length minus one, even when an intermediate value is
        // negative.
        int i = ((AppConfig.HEADER_IMAGES.length + position - 1073741823));
        if (i < 0)
            i += AppConfig.HEADER_IMAGES.length;
        i = (i >= AppConfig.HEADER_IMAGES.length) ? (i - AppConfig.HEADER_IMAGES.length) : i;
        // The modulo handles positions far from the middle; a negative remainder is wrapped by
        // adding the length once more.
        return (i % AppConfig.HEADER_IMAGES.length + AppConfig.HEADER_IMAGES.length) % AppConfig.HEADER_IMAGES.length;
    }

    /**
     * Returns the wheel given to the constructor; nothing in this class reads it.
     */
    public WheelView getWheel() {
        return wheel;
    }

}
