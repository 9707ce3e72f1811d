/*
 * Map overlay that keeps its markers in a list; ItemizedOverlay reads them back through size and
 * createItem.
 */
package de.zenbeno.health.overlays;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    private final ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();

    public MyItemizedOverlay(Drawable defaultMarker) {
        // boundCenterBottom anchors the marker's bottom center on each item's point.
        super(boundCenterBottom(defaultMarker));
    }

    public void addOverlay(OverlayItem overlay) {
        overlays.add(overlay);
        // populate makes the base class read the items again through size and createItem, so the
        // new item shows.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return overlays.get(i);
    }

    @Override
    public int size() {
        return overlays.size();
    }

    public void clear() {
        overlays.clear();
    }
}
