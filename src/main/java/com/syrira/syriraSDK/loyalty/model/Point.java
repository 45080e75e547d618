/*
 * A mutable pair of float coordinates. The no-argument constructor leaves both at zero, and the
 * setters change the point in place.
 */
package com.syrira.syriraSDK.loyalty.model;

/** A point on a view's canvas. */
public class Point {

    private float x;
    private float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
