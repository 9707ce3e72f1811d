package de.zenbeno.health.listener;

/**
 * Receives wheel events: the segment now at the top, and a feature index to launch.
 */
public interface OnWheelActionListener {
    void onTopSegmentChanged(int segment);
    void launchFeature(int feature);
}
