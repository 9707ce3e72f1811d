package de.zenbeno.health.listener;

/**
 * Receives wheel events: a change of the segment at the top, with the direction the wheel turned,
 * and a feature index to launch.
 */
public interface OnWheelActionListener {
    void onTopSegmentChanged(int rotateDirection);
    void launchFeature(int feature);
}
