/*
 * Holds one coupon's texts, link, colours and image names. CouponsHelper fills it from coupons.xml
 * through Simple XML, and it is passed between Android components as a Parcelable. A field marked
 * @Element without required=false must appear in the XML or the read fails, while the optional
 * fields stay null when absent. CouponFragment passes the colour fields to Color.parseColor and
 * looks up the two resource-name fields as drawable names at runtime. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so any field that is added or moved must
 * change in both places.
 */
package de.zenbeno.health.coupons;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Coupon implements Parcelable {

    @Element
    private String title;
    /**
     * Required; shown as the main text both in the CouponAdapter list row and on the coupon page.
     */
    @Element
    private String description;
    /**
     * Optional second text line on the coupon page; null when the XML leaves it out.
     */
    @Element(required = false)
    private String subDescription;
    /**
     * Optional; when null or empty the fragment hides its view with INVISIBLE, so the layout keeps
     * the space.
     */
    @Element(required = false)
    private String conditions;
    /**
     * Optional; when null or empty the fragment removes the code, its label and both spacers with
     * GONE.
     */
    @Element(required = false)
    private String couponCode;
    /**
     * Free text shown as it is; no date parsing happens anywhere here.
     */
    @Element(required = false)
    private String expirationOfValidity;
    /**
     * Required target of the more-info tap; the fragment strips whitespace from it before
     * Uri.parse.
     */
    @Element
    private String moreInfoURL;
    /**
     * Read only when hasBackgroundGradient is false, and then parsed as a single colour.
     */
    @Element(required = false)
    private String backgroundColor;
    /**
     * First of three colours in the top-to-bottom gradient that is used when hasBackgroundGradient
     * is true; middle and stop complete it.
     */
    @Element(required = false)
    private String backgroundGradientStart;
    @Element(required = false)
    private String backgroundGradientStop;
    /**
     * Drawable name that the fragment resolves with Resources.getIdentifier for the header image.
     */
    @Element
    private String couponImageResourceName;
    /**
     * Drawable name for the partner logo, which also opens moreInfoURL when tapped.
     */
    @Element
    private String couponPartnerResourceName;
    /**
     * Required primitive that chooses between the three gradient colours and the single
     * backgroundColor.
     */
    @Element
    private boolean hasBackgroundGradient;
    /**
     * Optional text colour overrides start here; a null value keeps the colour set in the layout.
     */
    @Element(required = false)
    private String descriptionColor;
    @Element(required = false)
    private String subDescriptionColor;
    @Element(required = false)
    private String conditionsColor;
    @Element(required = false)
    private String titleColor;
    /**
     * Optional link label; when empty, the fragment leaves the layout's own text in place.
     */
    @Element(required = false)
    private String moreInfoText;
    @Element(required = false)
    private String backgroundGradientMiddle;
    /**
     * Applied to both the coupon code and its label.
     */
    @Element(required = false)
    private String couponCodeTextColor;
    /**
     * Applied to both the valid-until text and its label.
     */
    @Element(required = false)
    private String expirationTextColor;
    @Element(required = false)
    private String linkTextColor;


    public String getLinkTextColor() {
        return linkTextColor;
    }

    public void setLinkTextColor(String linkTextColor) {
        this.linkTextColor = linkTextColor;
    }

    public String getExpirationTextColor() {
        return expirationTextColor;
    }

    public void setExpirationTextColor(String expirationTextColor) {
        this.expirationTextColor = expirationTextColor;
    }

    public String getCouponCodeTextColor() {
        return couponCodeTextColor;
    }

    public void setCouponCodeTextColor(String couponCodeTextColor) {
        this.couponCodeTextColor = couponCodeTextColor;
    }

    public String getBackgroundGradientMiddle() {
        return backgroundGradientMiddle;
    }

    public void setBackgroundGradientMiddle(String backgroundGradientMiddle) {
        this.backgroundGradientMiddle = backgroundGradientMiddle;
    }

    public String getConditionsColor() {
        return conditionsColor;
    }

    public void setConditionsColor(String conditionsColor) {
        this.conditionsColor = conditionsColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getSubDescriptionColor() {
        return subDescriptionColor;
    }

    public void setSubDescriptionColor(String subDescriptionColor) {
        this.subDescriptionColor = subDescriptionColor;
    }


    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(String descriptionColor) {
        this.descriptionColor = descriptionColor;
    }


    /**
     * Returns the same field as hasBackgroundGradient(), which is the one the fragment calls.
     */
    public boolean isHasBackgroundGradient() {
        return hasBackgroundGradient;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getSubDescription() {
        return subDescription;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }


    public String getConditions() {
        return conditions;
    }


    public void setConditions(String conditions) {
        this.conditions = conditions;
    }


    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }


    public String getExpirationOfValidity() {
        return expirationOfValidity;
    }

    public void setExpirationOfValidity(String expirationOfValidity) {
        this.expirationOfValidity = expirationOfValidity;
    }

    public String getMoreInfoURL() {
        return moreInfoURL;
    }

    public void setMoreInfoURL(String moreInfoURL) {
        this.moreInfoURL = moreInfoURL;
    }

    public String getCouponImageResourceName() {
        return couponImageResourceName;
    }

    public void setCouponImageResourceName(String couponImageResourceName) {
        this.couponImageResourceName = couponImageResourceName;
    }

    public boolean hasBackgroundGradient() {
        return hasBackgroundGradient;
    }

    public void setHasBackgroundGradient(boolean hasBackgroundGradient) {
        this.hasBackgroundGradient = hasBackgroundGradient;
    }

    public String getBackgroundGradientStart() {
        return backgroundGradientStart;
    }

    public void setBackgroundGradientStart(String backgroundGradientStart) {
        this.backgroundGradientStart = backgroundGradientStart;
    }

    public String getBackgroundGradientStop() {
        return backgroundGradientStop;
    }

    public void setBackgroundGradientStop(String backgroundGradientStop) {
        this.backgroundGradientStop = backgroundGradientStop;
    }

    public String getCouponPartnerResourceName() {
        return couponPartnerResourceName;
    }

    public void setCouponPartnerResourceName(String couponPartnerResourceName) {
        this.couponPartnerResourceName = couponPartnerResourceName;
    }

    public String getMoreInfoText() {
        return moreInfoText;
    }

    public void setMoreInfoText(String moreInfoText) {
        this.moreInfoText = moreInfoText;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Simple XML creates instances through this no-argument constructor and then sets the
     * annotated fields.
     */
    public Coupon() {

    }


    /**
     * Parcel values carry no names, so the reads must follow writeToParcel step for step; title
     * comes after titleColor here, not first.
     */
    public Coupon(Parcel in) {
        description = in.readString();
        subDescription = in.readString();
        conditions = in.readString();
        couponCode = in.readString();
        expirationOfValidity = in.readString();
        moreInfoURL = in.readString();
        backgroundColor = in.readString();
        backgroundGradientStart = in.readString();
        backgroundGradientStop = in.readString();
        couponImageResourceName = in.readString();
        couponPartnerResourceName = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false.
        hasBackgroundGradient = in.readByte() == 1;

        conditionsColor = in.readString();
        descriptionColor = in.readString();
        subDescriptionColor = in.readString();
        titleColor = in.readString();
        title = in.readString();
        moreInfoText = in.readString();
        backgroundGradientMiddle = in.readString();
        couponCodeTextColor = in.readString();
        expirationTextColor = in.readString();
        linkTextColor = in.readString();
    }


    /**
     * Writes every field, including nulls, which writeString accepts and readString gives back as
     * null, in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(subDescription);
        dest.writeString(conditions);
        dest.writeString(couponCode);
        dest.writeString(expirationOfValidity);
        dest.writeString(moreInfoURL);
        dest.writeString(backgroundColor);
        dest.writeString(backgroundGradientStart);
        dest.writeString(backgroundGradientStop);
        dest.writeString(couponImageResourceName);
        dest.writeString(couponPartnerResourceName);
        dest.writeByte((byte) (hasBackgroundGradient ? 1 : 0));

        dest.writeString(conditionsColor);
        dest.writeString(descriptionColor);
        dest.writeString(subDescriptionColor);
        dest.writeString(titleColor);
        dest.writeString(title);
        dest.writeString(moreInfoText);
        dest.writeString(backgroundGradientMiddle);
        dest.writeString(couponCodeTextColor);
        dest.writeString(expirationTextColor);
        dest.writeString(linkTextColor);
    }

    /**
     * The Parcelable framework uses this to rebuild single coupons and typed arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
