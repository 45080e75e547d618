/*
 * Turns a WPStyle into text-drawing values that the custom text views read: typeface, size,
 * underline, outline and shadow. applyStyle copies these values and keeps the fill and outline
 * colours. applyFill and applyStroke later set those colours on a TextPaint, either as a solid
 * colour or as a linear gradient spanning the given width or height. applyStyle adds the size
 * adjustment to the current textSize, while applyDefaultTextSize replaces textSize with the base
 * size plus the stored adjustment. So one call of each, in either order, gives the base plus one
 * adjustment.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPFont;
import com.syrira.syriraSDK.loyalty.model.base.WPShadow;
import com.syrira.syriraSDK.loyalty.model.base.WPStroke;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.SyriraUtils;

/**
 * The text style of a {@link WPStyle} for the custom text views: typeface, size, fill and outline
 * colours (solid or gradient), shadow and underline.
 */
public class ChipLabel {

    private final Context context;
    public float textSize;
    public Typeface typeface;
    public float strokeWidth;
    public boolean hasOutline;
    public boolean hasShadow;
    public boolean underlined;
    public boolean effectsDisabled;
    public float shadowRadius;
    /**
     * The x and y offsets. They are replaced by the shadow's own table only when the shadow passes
     * the check in applyStyle.
     */
    public float[] shadowOffsets = new float[2];
    public int shadowColor;
    /**
     * Kept so that applyDefaultTextSize can add the adjustment again after it overwrites textSize.
     */
    private float sizeAdjustment;
    /**
     * Stays null until applyStyle gives a style with a colour. Until then, applyFill leaves the
     * paint unchanged.
     */
    private WPColorStyle fillColor;
    private WPColorStyle strokeColor;

    public ChipLabel(Context context) {
        this.context = context;
    }

    /** Takes the style's values; textSize grows by the font's size adjustment. */
    public void applyStyle(WPStyle style) {
        // A null style leaves every field as it was.
        if (style == null) {
            return;
        }
        final WPFont font = style.getFont();
        if (font != null) {
            // A font without a name keeps the previous typeface.
            if (font.getFontName() != null) {
                typeface = Syrira.getInstance().getTypeface(font.getFontName());
            }
            // Only the exact value "underline" sets the flag. Any other style, or null, clears it.
            underlined = "underline".equals(font.getStyle());
            sizeAdjustment = SyriraUtils.convertDpToPixel(font.getSizeAdjustment(), context);
            // The adjustment is added, not assigned, so applying a style twice adds it twice. For
            // example, 40px with a 4px adjustment becomes 44, then 48.
            textSize += sizeAdjustment;
        }
        fillColor = style.getColor();
        final WPStroke outline = style.getOutLine();
        // A zero or negative width counts as no outline, and strokeWidth and strokeColor then keep
        // their earlier values.
        hasOutline = outline != null && outline.getWidth() > 0;
        if (hasOutline) {
            strokeWidth = outline.getWidth();
            strokeColor = outline.getColor();
        }
        final WPShadow shadow = style.getShadow();
        // A shadow counts only if it has a colour and exactly two offsets. Only the first entry of
        // its colour table is used.
        hasShadow = shadow != null && shadow.getColor() != null && shadow.getOffsetTable().length == 2;
        if (hasShadow) {
            shadowRadius = shadow.getRadius();
            shadowOffsets = shadow.getOffsetTable();
            shadowColor = shadow.getColor().getColorTable()[0];
        }
    }

    /** The text size in dp when the style gives none but its adjustment. */
    public void applyDefaultTextSize(float size) {
        textSize = SyriraUtils.convertDpToPixel(size, context) + sizeAdjustment;
    }

    public void applyFill(TextPaint paint, int width, int height) {
        applyColor(paint, fillColor, width, height);
    }

    public void applyStroke(TextPaint paint, int width, int height) {
        applyColor(paint, strokeColor, width, height);
    }

    private static void applyColor(TextPaint paint, WPColorStyle color, int width, int height) {
        // With no colours the paint is left as it was, including any earlier shader.
        if (color == null || color.getColorTable().length == 0) {
            return;
        }
        final int[] colors = color.getColorTable();
        // Uses a solid colour when there is only one colour or when the stop positions don't match
        // the colours one for one. For example, three colours with two points give a solid first
        // colour. The shader is cleared so that the colour shows.
        if (colors.length == 1 || color.getPointsTable().length != colors.length) {
            paint.setShader(null);
            paint.setColor(colors[0]);
        } else if ("vertical".equals(color.getKind())) {
            // The gradient runs from the top edge to the height; CLAMP repeats the end colours
            // beyond the stops.
            paint.setShader(new LinearGradient(0, 0, 0, height, colors, color.getPointsTable(), Shader.TileMode.CLAMP));
        } else {
            // Any kind other than "vertical", including null, gives a horizontal gradient across
            // the width.
            paint.setShader(new LinearGradient(0, 0, width, 0, colors, color.getPointsTable(), Shader.TileMode.CLAMP));
        }
    }
}
