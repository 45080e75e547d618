/*
 * Draws two stacked rounded boxes, the title in the top half and the subtitle in the bottom half,
 * both centred horizontally and sharing one width. Callers fill in the public texts, background
 * paints, corner radii and ChipLabel styles. On every draw, onDraw copies each style's fill and
 * stroke colours onto the text paints, then drawBox paints each box's path and its text. Nothing
 * is drawn until both texts are set.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The featured content's speech bubble: a title box above a subtitle box, centred, each with its
 * background colour, corner radii and styled (filled, optionally outlined) text.
 */
public class BubbleView extends View {

    /**
     * Eight values, as Path.addRoundRect expects: an x and a y radius for each corner, clockwise
     * from the top-left. All zeros give square corners.
     */
    public float[] titleCornerRadii = new float[8];
    public float[] subTitleCornerRadii = new float[8];
    public final Paint titleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint subTitleBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ChipLabel titleStyle;
    public final ChipLabel subTitleStyle;
    public String titleText;
    public String subTitleText;
    /**
     * The text paints are centre-aligned, so the x passed to drawText is the horizontal centre of
     * the text.
     */
    public final TextPaint titlePaint = textPaint(Paint.Style.FILL);
    public final TextPaint titleStrokePaint = textPaint(Paint.Style.STROKE);
    public final TextPaint subTitlePaint = textPaint(Paint.Style.FILL);
    public final TextPaint subTitleStrokePaint = textPaint(Paint.Style.STROKE);
    /**
     * One path is reused and reset for each box, so onDraw allocates no new path.
     */
    private final Path path = new Path();

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleStyle = new ChipLabel(context);
        subTitleStyle = new ChipLabel(context);
    }

    private static TextPaint textPaint(Paint.Style style) {
        final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(style);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both texts are needed because both are measured just below.
        if (titleText == null || subTitleText == null) {
            return;
        }
        // Padding is 15% of the view height, for example 15px on each side when the view is 100px
        // tall.
        final float padding = getHeight() * 0.15f;
        // The width is the wider measured text plus padding on both sides, capped at the view
        // width. For example, with a 300px view, a 120px title, a 180px subtitle and 15px padding,
        // the width is min(300, 210) = 210 and left is 45.
        final float width = Math.min(getWidth(),
                Math.max(titlePaint.measureText(titleText), subTitlePaint.measureText(subTitleText)) + 2 * padding);
        final float left = (getWidth() - width) / 2f;
        final float middle = getHeight() / 2f;
        // Gradients are sized to the whole view, not to each box, so their stops line up with the
        // view's edges.
        titleStyle.applyFill(titlePaint, getWidth(), getHeight());
        titleStyle.applyStroke(titleStrokePaint, getWidth(), getHeight());
        subTitleStyle.applyFill(subTitlePaint, getWidth(), getHeight());
        subTitleStyle.applyStroke(subTitleStrokePaint, getWidth(), getHeight());
        drawBox(canvas, titleText, titlePaint, titleStyle.hasOutline ? titleStrokePaint : null,
                titleBackgroundPaint, titleCornerRadii, left, 0, width, middle);
        drawBox(canvas, subTitleText, subTitlePaint, subTitleStyle.hasOutline ? subTitleStrokePaint : null,
                subTitleBackgroundPaint, subTitleCornerRadii, left, middle, width, getHeight());
    }

    private void drawBox(Canvas canvas, String text, TextPaint fill, TextPaint stroke, Paint background,
                         float[] radii, float left, float top, float width, float bottom) {
        path.reset();
        path.addRoundRect(left, top, left + width, bottom, radii, Path.Direction.CW);
        canvas.drawPath(path, background);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to centre the glyphs. For example, in a box from 0 to 50 with ascent -20 and descent 6,
        // y = 25 + 7 = 32.
        final float y = (top + bottom) / 2f - (fill.descent() + fill.ascent()) / 2f;
        // x is the view's centre, which matches the box because left was set to (getWidth() -
        // width) / 2.
        canvas.drawText(text, getWidth() / 2f, y, fill);
        // The outline is drawn after the fill, so it sits on top of the filled glyphs.
        if (stroke != null) {
            canvas.drawText(text, getWidth() / 2f, y, stroke);
        }
    }
}
