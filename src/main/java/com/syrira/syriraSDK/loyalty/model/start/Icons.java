/*
 * Holds three icon images from the start answer: one for closing, one for information and one for
 * notifications. Each getter returns its field as parsed.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPImage;

public class Icons {

    private WPImage closeIcon;
    private WPImage informationIcon;
    private WPImage notificationIcon;

    public WPImage getCloseIcon() {
        return closeIcon;
    }

    public WPImage getInformationIcon() {
        return informationIcon;
    }

    public WPImage getNotificationIcon() {
        return notificationIcon;
    }
}
