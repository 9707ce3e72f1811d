/*
 * Callback that receives a snap's index, real index and element counts.
 */
package de.zenbeno.health.ui.wheel;

public interface SnapListener {

    public void onSnap(int index, int realIndex,
                       int elementsAdded, int totalElements);
}
