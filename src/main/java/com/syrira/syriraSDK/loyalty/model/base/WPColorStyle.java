/*
 * Describes a color fill as a type, a kind, a list of color strings and a list of stop positions.
 * The two table methods turn those lists into int and float arrays, and both return an empty
 * array, never null, when the list is unset.
 */
package com.syrira.syriraSDK.loyalty.model.base;

import com.syrira.syriraSDK.utils.SyriraUtils;

import java.io.Serializable;
import java.util.List;

public class WPColorStyle implements Serializable {
    private String type;
    private String kind;
    private List<String> colors;
    private List<Double> points;

    public List<String> getColors() {
        return colors;
    }

    public String getKind() {
        return kind;
    }

    public List<Double> getPoints() {
        return points;
    }

    public String getType() {
        return type;
    }

    /**
     * Converts each color string with SyriraUtils.colorStringToInt in list order, so index i of
     * the result matches colors[i] and the array length equals the list size.
     */
    public int[] getColorTable() {
        if (colors != null) {
            int[] colorsIntegers = new int[colors.size()];
            for (int i = 0; i < colors.size(); i++) {
                colorsIntegers[i] = SyriraUtils.colorStringToInt(colors.get(i));
            }
            return colorsIntegers;
        }
        return new int[]{};
    }

    /**
     * Each Double passes through its string form and Float.parseFloat, which narrows it to float,
     * so a list of 0.0, 0.25 and 1.0 becomes {0.0f, 0.25f, 1.0f}.
     */
    public float[] getPointsTable() {
        if (points != null) {
            float[] newPoints = new float[points.size()];
            for (int i = 0; i < points.size(); i++) {
                newPoints[i] = Float.parseFloat(points.get(i).toString());
            }
            return newPoints;
        }
        return new float[]{};
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPoints(List<Double> points) {
        this.points = points;
    }

    public void setType(String type) {
        this.type = type;
    }
}
