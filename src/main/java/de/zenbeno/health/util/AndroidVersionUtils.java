/*
 * Tells whether the device runs API level 19 (KitKat) or newer.
 */
package de.zenbeno.health.util;

import android.os.Build;

public class AndroidVersionUtils {

    public static boolean hasKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
