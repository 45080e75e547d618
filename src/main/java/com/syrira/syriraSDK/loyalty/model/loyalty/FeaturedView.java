/*
 * Holds the featured-view display data for a loyalty element: a background asset, a Bubble from
 * the start package, a description, an icon, a title and a subtitle. It is reached through
 * Assets.getFeaturedView.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.start.Bubble;

import java.io.Serializable;

public class FeaturedView implements Serializable {

    private WPAsset background;
    /**
     * Nothing in this class assigns bubble, so getBubble returns null on an instance built through
     * the constructor and setters alone.
     */
    private Bubble bubble;
    private WPText description;
    private WPImage icon;
    private WPText subTitle;
    private WPText title;

    public WPAsset getBackground() {
        return background;
    }

    public Bubble getBubble() {
        return bubble;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public void setBackground(WPAsset background) {
        this.background = background;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setIcon(WPImage icon) {
        this.icon = icon;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }
}
