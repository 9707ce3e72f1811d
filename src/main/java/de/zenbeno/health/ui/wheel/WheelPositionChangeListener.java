/*
 * Callback interface through which a new integer wheel position is delivered.
 */
package de.zenbeno.health.ui.wheel;

public interface WheelPositionChangeListener {
    void onNewWheelPosition(int position);
}
