/*
 * Four float margins, one for each side, exposed only through getters. No code in this class sets
 * them, so they stay zero unless something else fills them.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import java.io.Serializable;

public class WPMargin implements Serializable {
    private float left;
    private float top;
    private float right;
    private float bottom;

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }
}
