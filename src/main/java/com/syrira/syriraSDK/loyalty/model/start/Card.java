/*
 * Holds the styling of the loyalty card from the start answer. This covers its title text, the
 * latest and total points (each styled as a button) and a navigation bar asset. Each getter
 * returns its field as parsed.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPButton;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Card {

    private WPText title;
    private WPButton latestPoints;
    private WPButton totalPoints;
    private WPAsset navigationBarColorL;

    public WPButton getLatestPoints() {
        return latestPoints;
    }

    public WPAsset getNavigationBarColorL() {
        return navigationBarColorL;
    }

    public WPText getTitle() {
        return title;
    }

    public WPButton getTotalPoints() {
        return totalPoints;
    }
}
