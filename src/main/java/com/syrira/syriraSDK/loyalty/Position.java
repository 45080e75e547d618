package com.syrira.syriraSDK.loyalty;

/** Where SyriraButton sits in its parent. */
public enum Position {
    TOP,
    BOTTOM,
    LEFT,
    RIGHT,
    DEFAULT
}
