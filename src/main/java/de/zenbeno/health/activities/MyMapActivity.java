package de.zenbeno.health.activities;

import com.google.android.maps.MapActivity;

/**
 * Base of every screen that shows a map.
 */
public abstract class MyMapActivity extends MapActivity {
}
