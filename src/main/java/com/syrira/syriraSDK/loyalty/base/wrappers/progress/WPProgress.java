/*
 * A ProgressBar forced into indeterminate mode in its constructor, so it never shows a progress
 * value.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The loading indicator of the loyalty screens. */
public class WPProgress extends ProgressBar {

    public WPProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
