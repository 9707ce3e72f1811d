/*
 * Wraps a MapView that it creates itself and lets fill the frame, and clips all child drawing to a
 * rounded rectangle. onSizeChanged rebuilds the clip path for each new size, and dispatchDraw
 * applies it around the children's drawing.
 */
package de.zenbeno.health.ui.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.maps.MapView;

/**
 * Holds a MapView and clips it to a rectangle with rounded corners.
 */
public class RoundedMapView extends FrameLayout {

	private static final float CORNER_RADIUS_DP = 10;

	private final MapView mapView;
	private final Path clip = new Path();

	public RoundedMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mapView = new MapView(context);
		addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public MapView getMapView() {
		return mapView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Scales the 10 dp radius to pixels by screen density, e.g. 10 × 2.0 gives 20 px.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// save and restore bracket the clip, so drawing after the children is not clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
}
