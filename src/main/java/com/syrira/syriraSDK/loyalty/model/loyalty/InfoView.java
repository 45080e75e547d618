/*
 * Holds the info-view display data for a loyalty element: background, icon, title, subtitle,
 * description, a type string, a nested InfoBox and a Completed block. Assets exposes it through
 * getInfoView.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

import java.io.Serializable;

public class InfoView implements Serializable {

    private WPAsset background;
    /**
     * Nothing in this class assigns completed, so getCompleted returns null on an instance filled
     * only through the setters below.
     */
    private Completed completed;
    private WPText description;
    private WPImage icon;
    private InfoBox infoBox;
    private WPText subTitle;
    private WPText title;
    /**
     * type is a free-form string that is not checked here, so comparing it against expected kinds
     * is left to callers.
     */
    private String type;

    public WPAsset getBackground() {
        return background;
    }

    public Completed getCompleted() {
        return completed;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public InfoBox getInfoBox() {
        return infoBox;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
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

    public void setInfoBox(InfoBox infoBox) {
        this.infoBox = infoBox;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
