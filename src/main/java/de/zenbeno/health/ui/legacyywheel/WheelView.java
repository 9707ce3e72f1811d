/*
 * Turns an ImageView into a wheel of five 72-degree positions that the user drags or taps. onTouch
 * sorts each touch into a button area or a drag, and drags feed angle differences to rotateWheel.
 * rotateWheel updates currentImageDegrees and the top segment, then shows the new angle with a
 * RotateAnimation; a release or a side tap snaps the wheel to a segment edge. Each change of top
 * segment steps iconCounter through 11 icons, swaps the image from AppConfig.WHEEL_THEMES[0] and
 * reports the direction to the listener on the UI thread. Geometry comes from onMeasure, so
 * touches before the first measure use zero values, and a listener must be set before a top tap or
 * a segment change reaches it.
 */
package de.zenbeno.health.ui.legacyywheel;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import de.zenbeno.health.AppConfig;
import de.zenbeno.health.listener.OnWheelActionListener;
import de.zenbeno.health.util.ALog;

public class WheelView extends ImageView implements View.OnTouchListener {

    /**
     * Five positions fill the circle: getNearestSegmentDegrees returns 0, 72, 144, 216 or 288, so
     * setTopSegment sees segments 0 to 4.
     */
    private static final int SEGMENT_SIZE = 72;
    /**
     * iconCounter wraps modulo this count, so 11 icons cycle through the five physical positions.
     */
    private static final int MAX_SEGMENTS = 11;
    private static final boolean LOGGING = false;

    private final String TAG = getClass().getCanonicalName();
    /**
     * Total rotation, kept in 0..359 by adjustDegrees as long as each change is smaller than a
     * full turn.
     */
    public int currentImageDegrees = 0;
    public int fromDegrees = 0;
    /**
     * Angle of the latest touch during a drag, or the target angle while snapping on release.
     */
    public int toDegrees = 0;
    /**
     * Top segment in 0..4; mPreviousSegment stays -1 until the first change.
     */
    private int mCurrentSegment = 0;
    private int mPreviousSegment = -1;
    private int centerX;
    private int centerY;
    private int minRadius;
    private int maxRadius;
    private OnWheelActionListener wheelActionListener;
    /**
     * Set by setTopSegment and cleared by notifyListener, so each change is reported once.
     */
    private boolean topSegmentChanged;
    private int iconCounter = 0;
    /**
     * +1 for a forward step and -1 for a backward one; 0 before the first change.
     */
    private int rotateDirection;
    /**
     * True only while a drag that began outside the buttons is in progress.
     */
    private boolean allowMoveWheel;
    /**
     * Button pressed on DOWN; a tap acts only if UP lands in the same area.
     */
    private Area areaOnDown;

    public WheelView(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    private void setWheelParams() {
        // Example: a 400 by 400 view gives center (200, 200), maxRadius 200 and minRadius 30; both
        // radii follow the height only.
        centerX = this.getMeasuredWidth() / 2;
        centerY = this.getMeasuredHeight() / 2;
        maxRadius = this.getMeasuredHeight() / 2;
        minRadius = (int) (maxRadius * 0.15);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on every measure, so the geometry tracks the latest size.
        setWheelParams();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        Area clickedArea = Area.MOVE;
        // Vector from the touch to the center; drag start and moves use the same convention, so
        // only the difference of their atan2 angles matters.
        final int newX = centerX - (int) event.getX();
        final int newY = centerY - (int) event.getY();

        // During a drag, UP and CANCEL keep MOVE, so a release snaps even if the finger ends on a
        // button; otherwise UP is classified again to compare with areaOnDown.
        if (action != MotionEvent.ACTION_MOVE && !allowMoveWheel) {
            clickedArea = getClickedButtonByArea(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                switch (clickedArea) {
                    case TOP:
                    case LEFT:
                    case RIGHT:
                    case BOTTOM:
                        allowMoveWheel = false;
                        // will be checked on mouse up
                        areaOnDown = clickedArea;
                        // Returning true on DOWN keeps the rest of the gesture coming to this
                        // listener.
                        return true;
                    default:
                        allowMoveWheel = true;
                        // The drag starts from the touch's own angle, on the ring or off it.
                        fromDegrees = calculateDegrees(newY, newX);
                        return true;
                }
            case MotionEvent.ACTION_MOVE:
                if (allowMoveWheel) {
                    toDegrees = calculateDegrees(newY, newX);
                    rotateWheel(toDegrees - fromDegrees, false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag ends and snaps as a released one does; a cancelled tap does
                // nothing.
                if (!allowMoveWheel)
                    break;
            case MotionEvent.ACTION_UP:
                allowMoveWheel = false;

                switch (clickedArea) {
                    case TOP:
                        // launchFeature receives iconCounter, the icon currently on top.
                        if (areaOnDown == clickedArea)
                            wheelActionListener.launchFeature(iconCounter);
                        return true;
                    case LEFT:
                        if (areaOnDown == clickedArea)
                            switchToSegment(1);
                        return true;
                    case RIGHT:
                        if (areaOnDown == clickedArea)
                            switchToSegment(-1);
                        return true;
                    case BOTTOM:
                        // Consumed with no action.
                        return true;
                    case MOVE:
                        int nearestSegmentDegrees = getNearestSegmentDegrees(currentImageDegrees);
                        // 324 is half a segment short of 360. Example: at 340 the nearest edge is
                        // 0, which would turn back 340 degrees; using 360 turns forward 20
                        // instead, and adjustDegrees then stores 0.
                        if (currentImageDegrees > 324)
                            nearestSegmentDegrees = 360;

                        toDegrees = nearestSegmentDegrees;
                        fromDegrees = currentImageDegrees % 360;
                        rotateWheel(toDegrees - fromDegrees, true);
                        return super.onTouchEvent(event);

                    default:
                        return super.onTouchEvent(event);
                }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void rotateWheel(final int angleChange, boolean snap) {
        // The angle from before the update, where the animation starts.
        final int imageDegrees = currentImageDegrees;
        updateWheelParams(angleChange);
        Animation previousAnimation = getAnimation();
        // currentImageDegrees already holds where a running animation was heading, so the new
        // animation replaces it from that angle.
        if (previousAnimation != null && !previousAnimation.hasEnded()) {
            clearAnimation();
        }
        // Both ends subtract the top segment's angle, read after updateWheelParams has set it.
        // Example: from 70 with a change of 10 the top segment becomes 1, and the image turns from
        // -2 to 8 degrees around the center.
        Animation rotateAnimation = new RotateAnimation(imageDegrees - mCurrentSegment * SEGMENT_SIZE,
                imageDegrees + angleChange - mCurrentSegment * SEGMENT_SIZE, centerX, centerY);

        rotateAnimation.setInterpolator(new LinearInterpolator());
        setDrawingCacheEnabled(true);
        // Keeps the end rotation after the animation finishes, since the view itself is never
        // rotated.
        rotateAnimation.setFillAfter(true);
        // Only snaps get 290 ms; drag steps keep the default duration of zero and appear at once.
        if (snap) {
            rotateAnimation.setDuration(290);
        }
        startAnimation(rotateAnimation);

        notifyListener(imageDegrees, angleChange, snap);
    }

    private int calculateDegrees(int y, int x) {
        // atan2 gives -180..180 and the cast truncates; adjustDegrees maps negatives upward, so
        // -90 becomes 270.
        int calculatedDegrees = (int) Math.toDegrees(Math.atan2(y, x));
        return adjustDegrees(calculatedDegrees);
    }

    /**
     * Brings one out-of-range turn back into 0..359: 400 becomes 40 and -30 becomes 330, while
     * values below -360 stay negative.
     */
    private int adjustDegrees(int degrees) {
        if (degrees >= 360) {
            degrees %= 360;
            }
        if (degrees < 0) {
            degrees += 360;
            }
        return degrees;
    }

    /**
     * @param currentDegrees current degrees value
     * @return current degrees snapped to nearest segment
     */
    public int getNearestSegmentDegrees(int currentDegrees) {
        // rebase current angle to segment size
        int currentRebased = currentDegrees % SEGMENT_SIZE;
        // decide which segment edge is closest and return difference
        int degreesToNearestSegmentEdge = (currentRebased <= SEGMENT_SIZE / 2) ?
                -currentRebased : SEGMENT_SIZE - currentRebased;
        // return to full circle degrees and add the difference
        return (currentDegrees + degreesToNearestSegmentEdge) % 360;
        }

    private void updateWheelParams(int angleChange) {

        // Makes MOVE events rotate by increments. Example: fromDegrees 30 and a move to 40 rotate
        // by 10, after which fromDegrees is 40.
        fromDegrees = toDegrees;
        currentImageDegrees = adjustDegrees(currentImageDegrees + angleChange);

        setTopSegment(currentImageDegrees);
        }

    private void setTopSegment(int wheelDegrees) {
        // number of times we've gone around the wheel
        int wraps = wheelDegrees / 360;
        // segment that is at top
        final int currentSegment = Math.round(getNearestSegmentDegrees(wheelDegrees) / SEGMENT_SIZE);

        if (currentSegment != mCurrentSegment) {
            topSegmentChanged = true;
            mPreviousSegment = mCurrentSegment;
            mCurrentSegment = currentSegment;

            // Moving between 4 and 0 crosses the wrap of the circle, so 4 to 0 counts as forward
            // and 0 to 4 as back; other changes follow their order. A jump of several segments
            // still moves iconCounter by one.
            if (mCurrentSegment == 0 && mPreviousSegment == 4) {
                rotateDirection = 1;
            }else if (mCurrentSegment == 4 && mPreviousSegment == 0) {
                rotateDirection = -1;
            }else if (mCurrentSegment > mPreviousSegment) {
                rotateDirection = 1;
            }else if (mCurrentSegment < mPreviousSegment) {
                rotateDirection = -1;
            }
            iconCounter += rotateDirection;

            // Java's % keeps the sign: going back from 0 gives -1, raised to 10, and going forward
            // from 10 gives 11 % 11 = 0.
            iconCounter %= MAX_SEGMENTS;
            if (iconCounter < 0)
                iconCounter += MAX_SEGMENTS;

            // Row 0 of WHEEL_THEMES needs at least 11 entries for iconCounter 0..10.
            this.setImageResource(AppConfig.WHEEL_THEMES[0][iconCounter]);
            ALog.d(TAG, "Segment: " + currentSegment);
        }
    }

    /**
     * The step count does not wrap: from iconCounter 10 to feature 0 the wheel turns ten segments
     * back rather than one forward.
     */
    public void focusFeature(int featureID) {

        // Turns one segment per step, so iconCounter follows every step. Example: iconCounter 1
        // to feature 3 turns two segments forward.
        int steps = featureID - iconCounter;
        for (int i = 0; i < Math.abs(steps); i++)
            switchToSegment(steps > 0 ? 1 : -1);
    }

    private void notifyListener(final int degrees, final int angleChange, boolean snap) {

        // Reports only when the top segment changed, and resets the flag first.
        if (topSegmentChanged) {
            topSegmentChanged = false;
            ((Activity) this.getContext()).runOnUiThread(new SegmentChangedNotifier());
            }
    }

    private Area getClickedButtonByArea(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        float x1 = x - centerX;
        // Example for a 400-wide view: TOP and BOTTOM need x within 70 px of the center, and LEFT
        // and RIGHT need x between 70 and 190 px out.
        final int innerClickableAreaBorder = (int) ((this.getWidth() / 2) * 0.35);
        final int outerClickableAreaBorder = (int) ((this.getWidth() / 2) * 0.95);

        Area area = Area.MOVE;

        if (x1 > -innerClickableAreaBorder && x1 < innerClickableAreaBorder
                && centerY - y > 0) {
            area = Area.TOP;
        } else if (x1 > -innerClickableAreaBorder && x1 < innerClickableAreaBorder
                && centerY - y < 0) {
            area = Area.BOTTOM;
        } else if (x1 > innerClickableAreaBorder && x1 < outerClickableAreaBorder) {
            area = Area.RIGHT;
        } else if (x1 < -innerClickableAreaBorder && x1 > -outerClickableAreaBorder) {
            area = Area.LEFT;
        }

        x1 = (x1 < 0) ? -x1 : x1;
        // Bounds derived from the outer and inner radii; only the side buttons test y against
        // them.
        int yo = (int) (Math.sqrt(
                Math.pow(maxRadius, 2)
                        - Math.pow(x1, 2)
                        - Math.pow(centerY, 2) + (2 * y * centerY)));

        int yi = (int) (Math.sqrt(
                Math.pow(minRadius, 2)
                        - Math.pow(x1, 2)
                        - Math.pow(centerY, 2) + (2 * y * centerY)));
        int outerAreaMinHeight = (int) ((this.getHeight() / 2) * 0.02);
        int outerAreaMaxHeight = (int) ((this.getHeight() / 2) * 0.28);
        int innerUpperAreaMinHeight = (int) ((this.getHeight() / 2) * 0.35);
        int innerUpperAreaMaxHeight = (int) ((this.getHeight() / 2) * 0.95);
        int innerLowerAreaMinHeight = (int) ((this.getHeight() / 2) * 0.46);
        int innerLowerAreaMaxHeight = (int) ((this.getHeight() / 2) * 0.84);
        // Side buttons also need y between 28% of half the height above the center and 2% below
        // it.
        if (area == Area.RIGHT || area == Area.LEFT) {
            if (!(yi < y && y < yo
                    && centerY - y > -outerAreaMinHeight
                    && centerY - y < outerAreaMaxHeight)) {
                area = Area.MOVE;
            }
        } else if (area == Area.TOP) {
            // Example for a 400-high view: TOP needs y between 10 and 130 and BOTTOM between 292
            // and 368; a button that fails its vertical test becomes a drag area.
            if (!(centerY - y > innerUpperAreaMinHeight
                    && centerY - y < innerUpperAreaMaxHeight)) {
                area = Area.MOVE;
            }
        } else if (area == Area.BOTTOM) {
            if (!(centerY - y < -innerLowerAreaMinHeight
                    && centerY - y > -innerLowerAreaMaxHeight)) {
                area = Area.MOVE;
            }
        }
        return area;
    }

    private boolean isTouchInValidArea(MotionEvent event) {
        boolean result = false;
        float x = event.getX();
        float y = event.getY();
        if (x < centerX) {
            x = (centerX - x) + centerX;
            }
        // outer circle function
        int yo = (int) (Math.sqrt(
                Math.pow(maxRadius, 2)
                        - Math.pow((x - centerX), 2)
                        - Math.pow(centerY, 2) + (2 * y * centerY)));
        // inner circle function
        int yi = (int) (Math.sqrt(
                Math.pow(minRadius, 2)
                        - Math.pow((x - centerX), 2)
                        - Math.pow(centerY, 2) + (2 * y * centerY)));

        float diffY = y - centerY;
        float diffX = x - centerX;

        // y must lie above the inner circle ordinate and below the outer circle ordinate
        if (!(diffY >= diffX) && (yi < y && y < yo)) {
            result = true;
            }

        return result;
    }

    public void switchToSegment(int increase) {
        // One segment per call, animated as a snap.
        rotateWheel(increase * SEGMENT_SIZE, true);
    }

    public int getNumberOfTopIcon() {
        return iconCounter;
    }

    public void setOnWheelActionListener(OnWheelActionListener wheelActionListener) {
        this.wheelActionListener = wheelActionListener;
    }

    public OnWheelActionListener getOnWheelActionListener() {
        return wheelActionListener;
    }

    private enum Area {

        /**
         * MOVE covers any touch outside the buttons and starts a drag.
         */
        LEFT, RIGHT, TOP, BOTTOM, MOVE
    }

    public class SegmentChangedNotifier implements Runnable {

        @Override
        public void run() {
            // rotateDirection is read when this runs, not when it was posted.
            wheelActionListener.onTopSegmentChanged(rotateDirection);
        }
    }
}
