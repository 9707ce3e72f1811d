/*
 * Loads every coupon from the coupons.xml asset with Simple XML's Persister and returns the parsed
 * list. Any failure surfaces as an unchecked RuntimeException, and the stream is closed in every
 * case.
 */
package de.zenbeno.health.coupons;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CouponsHelper {


    public static final String COUPONS_FILE = "coupons.xml";

    public static List<Coupon> getAllCoupons(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(COUPONS_FILE);
            Serializer serializer = new Persister();
            CouponList couponList = serializer.read(CouponList.class, is);

            return couponList.getList();
        } catch (IOException e) {
            throw new RuntimeException("coupons.xml not found in assets directory. Make sure to include it in projects" +
                    " using this library");
        } catch (Exception e) {
            throw new RuntimeException(e.getLocalizedMessage());
        } finally {
            // Errors on close are ignored so they cannot replace the returned list or an exception
            // already thrown.
            if (is != null) try { is.close(); } catch (IOException e) { }
        }
    }
}
