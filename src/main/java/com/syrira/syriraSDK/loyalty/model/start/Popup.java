/*
 * Carries the popup configuration that Loyalty exposes through getPopup: background, button and
 * description text, a header, a side view, a close icon, a layout number and a type string. Each
 * field has one getter and one setter that store and return it unchanged. There are no defaults,
 * so unset references are null and layout is 0.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPBackground;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Popup {

    private WPBackground background;
    private WPText button;
    /**
     * Separate images are kept for landscape and portrait; choosing between them by orientation is
     * left to callers.
     */
    private WPImage backgroundLandscape;
    private WPImage backgroundPortrait;
    private WPImage closeIcon;
    private WPText description;
    private Header header;
    /**
     * Not range-checked; any int set here is returned as is.
     */
    private int layout;
    private SideView sideView;
    /**
     * A free-form string kept as given; nothing here compares it to known values.
     */
    private String type;

    public WPBackground getBackground() {
        return background;
    }

    public WPImage getBackgroundLandscape() {
        return backgroundLandscape;
    }

    public WPImage getBackgroundPortrait() {
        return backgroundPortrait;
    }

    public WPText getButton() {
        return button;
    }

    public WPImage getCloseIcon() {
        return closeIcon;
    }

    public WPText getDescription() {
        return description;
    }

    public Header getHeader() {
        return header;
    }

    public int getLayout() {
        return layout;
    }

    public SideView getSideView() {
        return sideView;
    }

    public String getType() {
        return type;
    }

    public void setBackground(WPBackground background) {
        this.background = background;
    }

    public void setBackgroundLandscape(WPImage backgroundLandscape) {
        this.backgroundLandscape = backgroundLandscape;
    }

    public void setBackgroundPortrait(WPImage backgroundPortrait) {
        this.backgroundPortrait = backgroundPortrait;
    }

    public void setButton(WPText button) {
        this.button = button;
    }

    public void setCloseIcon(WPImage closeIcon) {
        this.closeIcon = closeIcon;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setSideView(SideView sideView) {
        this.sideView = sideView;
    }

    public void setType(String type) {
        this.type = type;
    }
}
