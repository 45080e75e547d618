/*
 * Holds the two text styles of a tab, one used while it is selected and one used while it is not.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Tab {

    private WPText selectedTabText;
    private WPText unselectedTabText;

    public WPText getSelectedTabText() {
        return selectedTabText;
    }

    public WPText getUnselectedTabText() {
        return unselectedTabText;
    }
}
