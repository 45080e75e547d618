/*
 * Holds the background image, title and subtitle shown for the completed state that InfoView
 * references through getCompleted. Fields are stored by reference and stay null until set.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

import java.io.Serializable;

public class Completed implements Serializable {

    private WPImage background;
    private WPText subTitle;
    private WPText title;

    public WPImage getBackground() {
        return background;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public void setBackground(WPImage background) {
        this.background = background;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }
}
