package de.zenbeno.health.coupons;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Root of coupons.xml: a &lt;coupons&gt; element holding one &lt;coupon&gt; element per coupon.
 */
@Root(name = "coupons")
public class CouponList {

    @ElementList(inline = true, entry = "coupon")
    private List<Coupon> list;

    public List<Coupon> getList() {
        return list;
    }
}
