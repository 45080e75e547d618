/*
 * Pairs the enabled and disabled button styles taken from the start answer. Each getter returns
 * its field as parsed.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPButton;

public class Buttons {

    private WPButton enabledButton;
    private WPButton disabledButton;

    public WPButton getDisabledButton() {
        return disabledButton;
    }

    public WPButton getEnabledButton() {
        return enabledButton;
    }
}
