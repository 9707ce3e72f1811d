/*
 * Callback carrying the scrolling view together with its new x, y and previous x, y scroll
 * offsets.
 */
package de.zenbeno.health.util;

public interface ScrollViewListener {

    void onScrollChanged(ObservableHorizontalScrollView scrollView,
                         int x, int y, int oldx, int oldy);

}
