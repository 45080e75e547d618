/*
 * Named screen orientations that map to Android ActivityInfo constants: LANDSCAPE and PORTRAIT map
 * to their fixed constants, and OPEN leaves the orientation to the user.
 */
package com.syrira.syriraSDK.loyalty.ui;

import android.content.pm.ActivityInfo;

public enum Orientation {
    OPEN("OPEN"),
    LANDSCAPE("LANDSCAPE"),
    PORTRAIT("PORTRAIT");

    private final String name;

    Orientation(final String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return name;
    }

    public final boolean equalsName(final String other) {
        return name.equals(other);
    }

    public final int getOrientationType() {
        // Compares the stored name strings, so any value other than LANDSCAPE or PORTRAIT, which
        // here means OPEN, falls through to SCREEN_ORIENTATION_USER.
        if(name.equals(Orientation.LANDSCAPE.name))
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else if (name.equals(Orientation.PORTRAIT.name))
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else
            return ActivityInfo.SCREEN_ORIENTATION_USER;
    }

    public final int toInt(){
        return getOrientationType();
    }
}
