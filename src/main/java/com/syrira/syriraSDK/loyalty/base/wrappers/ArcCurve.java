package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.graphics.Path;

import com.syrira.syriraSDK.loyalty.model.Point;

import java.util.ArrayList;

/**
 * The track of a {@link QuestView}: an elliptic arc of 252 degrees (parameter 0..1.4π), open at the bottom, running
 * from the bottom left over the top to the bottom right when clockwise, mirrored otherwise.
 */
public class ArcCurve {

    /**
     * This is 1.4π, that is 252 degrees, which leaves a 108-degree gap at the bottom.
     */
    static final float SWEEP = 4.3982296f;
    private static final int STEPS = 100;
    private final float radiusX;
    private final float radiusY;
    private final Point center;
    private final boolean clockwise;
    /**
     * lengths[i] is the polyline length from the start to sample i of STEPS. lengths[0] stays 0.
     */
    private final float[] lengths = new float[STEPS + 1];

    public ArcCurve(float width, float height, Point center, boolean clockwise) {
        this.radiusX = width / 2;
        this.radiusY = height / 2;
        this.center = center;
        this.clockwise = clockwise;
        for (int i = 1; i <= STEPS; i++) {
            lengths[i] = lengths[i - 1] + distance(pointAt(SWEEP * (i - 1) / STEPS), pointAt(SWEEP * i / STEPS));
        }
    }

    public static float distance(Point a, Point b) {
        return (float) Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /** The point at parameter {@code t} (0..1.4π). */
    public Point pointAt(float t) {
        // Runs from 0.8π (144°) to 2.2π (36°). With y growing downward these are the lower left
        // and the lower right. Negating x mirrors the arc.
        double angle = 0.8 * Math.PI + t;
        float x = (float) (radiusX * Math.cos(angle));
        return new Point(center.getX() + (clockwise ? x : -x), center.getY() + (float) (radiusY * Math.sin(angle)));
    }

    /** The parameter at which the arc, measured from its start, is {@code length} long. */
    public float offsetAt(float length) {
        // Finds the first step whose cumulative length reaches length, then interpolates linearly
        // inside it. Lengths below 0 clamp to 0, and lengths past the end clamp to SWEEP.
        int i = 1;
        while (i < STEPS && lengths[i] < length) i++;
        float fraction = Math.max(0, Math.min(1, (length - lengths[i - 1]) / (lengths[i] - lengths[i - 1])));
        return SWEEP * (i - 1 + fraction) / STEPS;
    }

    /** The point at {@code length} along the arc. */
    public Point positionAt(float length) {
        return pointAt(offsetAt(length));
    }

    /** The part of the arc between two parameters, as a path. */
    public Path segment(float from, float to) {
        Path path = new Path();
        Point start = pointAt(from);
        path.moveTo(start.getX(), start.getY());
        for (int i = 1; i <= STEPS; i++) {
            // Always STEPS line pieces, however short the part. If from is greater than to, the
            // path runs backwards.
            Point p = pointAt(from + (to - from) * i / STEPS);
            path.lineTo(p.getX(), p.getY());
        }
        return path;
    }

    /** Points along the whole arc. */
    public ArrayList<Point> points() {
        ArrayList<Point> points = new ArrayList<>();
        for (int i = 0; i <= STEPS; i++) {
            points.add(pointAt(SWEEP * i / STEPS));
        }
        return points;
    }
}
