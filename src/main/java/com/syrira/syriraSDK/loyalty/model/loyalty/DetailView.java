/*
 * Holds the detail-view display data for a loyalty element: background, description, icon, title,
 * subtitle and a type string. Assets refers to this class. It shares its simple name with the
 * larger DetailView in the detailviewmodel package, which adds card selection, a scratcher and win
 * and lose texts, so imports pick between the two. Values are stored by reference without checks.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.base.WPBackground;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

import java.io.Serializable;

public class DetailView implements Serializable {

    private WPBackground background;
    private WPText description;
    private WPImage icon;
    private WPText subTitle;
    private WPText title;
    private String type;

    public WPBackground getBackground() {
        return background;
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

    public String getType() {
        return type;
    }

    public void setBackground(WPBackground background) {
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

    public void setType(String type) {
        this.type = type;
    }
}
