package com.syrira.syriraSDK.api;

/**
 * Options for exposing Syrira Interstitial Ads
 */
public class IAppOptions {

    /**
     * Mutable holder; every field can be changed after construction through its setter.
     */
    private boolean html;

    private boolean image;

    /**
     * Expected ad type to be loaded.
     */
    private String adType;

    /**
     * iAppAd associated tag.
     */
    private String tag;

    /**
     * Constructor with some options
     * @param html show HTML content.
     * @param image show Image banner.
     * @param adType iAppAd type.
     * @param tag iAppAd tag.
     */
    public IAppOptions(boolean html, boolean image, String adType, String tag) {
        // Values are stored as given, with no checks; adType and tag may be null.
        this.html = html;
        this.image = image;
        // adType is a plain string rather than AdType, so any value is accepted, including names
        // that match no AdType.
        this.adType = adType;
        this.tag = tag;
    }

    /**
     *
     * @return expected iAppAd type to be retrieved.
     */
    public String getAdType() {
        return adType;
    }


    /**
     *
     * @return expected iAppAd tag to be retrieved.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Whether this iAppOptions have HTML configuration enabled. If true, then the
     * downloaded iAppAd will expect a valid html payload.
     * @return html.
     */
    public boolean isHtml() {
        return html;
    }

    /**
     * Whether this iAppOptions have image configuration enabled. If true, then the
     * downloaded iAppAd will expect a center image.
     * @return image.
     */
    public boolean isImage() {
        return image;
    }


    /**
     * Sets the expected iAppAd type to be retrieved.
     * @param adType expected.
     */
    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Sets the HTML property.
     * @param html as boolean.
     */
    public void setHtml(boolean html) {
        this.html = html;
    }

    /**
     * Sets the Image property.
     * @param image as boolean.
     */
    public void setImage(boolean image) {
        this.image = image;
    }

    /**
     *
     * @param tag expected iAppAd tag to be retrieved.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

}
