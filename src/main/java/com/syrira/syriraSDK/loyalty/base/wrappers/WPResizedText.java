/*
 * Draws one line of text centred in a custom view, using a fill pass and an optional outline pass
 * styled through a ChipLabel. It shrinks the font until the text fits the view width. Callers
 * style the view with applyStyle and set content with setText. onSizeChanged records the centre
 * and width, onMeasure fixes the size, and onDraw runs the shrink step once per setText before
 * drawing. The textSize field is reduced in place, so the next setText starts from the already
 * reduced size, not from the size first read.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.SyriraUtils;

public class WPResizedText extends View {

    private static final int[] TEXT_SIZE_ATTRS = new int[]{android.R.attr.textSize};
    /**
     * Scale applied around the centre on each draw. Nothing in this class changes it from 1.
     */
    float scale = 1.0f;
    /**
     * Pixel font size. The Context-only constructor uses 18dp. The XML constructor uses
     * android:textSize, or 14 when the attribute is absent.
     */
    private float textSize;
    private TextPaint strokePaint;
    private TextPaint fillPaint;
    private float centerX;
    private float centerY;
    private String text = "";
    /**
     * Set by setText and cleared after the shrink loop, so fitting runs once per text change.
     */
    private boolean needsFit = true;
    private Rect textBounds;
    private ChipLabel styler;
    private int viewWidth;

    public WPResizedText(Context context) {
        super(context);
        textSize = SyriraUtils.convertDpToPixel(18f, context);
        initPaints();
    }

    public WPResizedText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPResizedText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS);
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyleAttr, 0);
        try {
            // The fallback of 14 is a pixel value and is not scaled by density.
            textSize = a.getDimensionPixelSize(0, 14);
        } finally {
            a.recycle();
            style.recycle();
        }
        initPaints();
    }

    private void initPaints() {
        styler = new ChipLabel(getContext());
        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.LEFT);

        fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Moves x left by half the measured width and moves y by half of descent plus ascent. Ascent
     * is negative, so ascent -30 with descent 10 shifts the baseline down by 10 and centres the
     * glyphs vertically on y.
     */
    private static void drawCenteredText(String text, float x, float y, TextPaint paint,
                                         Canvas canvas) {
        x -= paint.measureText(text) / 2.f;
        y -= (paint.descent() + paint.ascent()) / 2.f;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Copies typeface, size and stroke width from the styler onto both paints. Shadow and
     * underline go on the stroke paint when an outline is drawn and on the fill paint otherwise,
     * so each effect is painted once. These effects are only switched on here, so a later style
     * without them does not remove them.
     */
    public final WPResizedText applyStyle(WPStyle style) {

        styler.applyStyle(style);

        fillPaint.setTypeface(styler.typeface);
        strokePaint.setTypeface(styler.typeface);

        // Uses the textSize field, so any shrinking already done by onDraw carries into the new
        // style.
        fillPaint.setTextSize(textSize);
        strokePaint.setTextSize(textSize);

        strokePaint.setStrokeWidth(
                SyriraUtils.convertDpToPixel(styler.strokeWidth, getContext())
        );

        if (styler.hasShadow && !styler.hasOutline) {
            fillPaint.setShadowLayer(
                    styler.shadowRadius,
                    styler.shadowOffsets[0],
                    styler.shadowOffsets[1],
                    styler.shadowColor
            );
        }

        if (styler.hasShadow && styler.hasOutline) {
            strokePaint.setShadowLayer(
                    styler.shadowRadius,
                    styler.shadowOffsets[0],
                    styler.shadowOffsets[1],
                    styler.shadowColor
            );
        }

        if (styler.underlined && !styler.hasOutline) {
            fillPaint.setUnderlineText(true);
        }
        if (styler.underlined && styler.hasOutline) {
            strokePaint.setUnderlineText(true);
        }

        return this;
    }

    public final WPResizedText setText(String newText) {
        text = newText;
        // Bounds are first measured with the fill paint. The fit loop later remeasures with the
        // stroke paint.
        this.textBounds = SyriraUtils.textViewSizeCalculator(text, fillPaint);
        needsFit = true;
        invalidate();
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (styler == null) return;
        if (text.length() > 0) {
            canvas.save();
            canvas.scale(scale, scale, centerX, centerY);
            // The size drops before each measurement, so even text that already fits loses one
            // pixel. With viewWidth 200 and a string 260px wide at size 20, the size goes to 19,
            // 18 and so on until the stroke-paint width is 200 or less.
            if (textBounds != null && needsFit) {
                // Shrink the text size once until the text fits the view width.
                do {

                    textSize -= 1;
                    strokePaint.setTextSize(textSize);
                    fillPaint.setTextSize(textSize);
                    textBounds = SyriraUtils.textViewSizeCalculator(text, strokePaint);

                } while (textBounds.width() > viewWidth);
                needsFit = false;
            }

            if (styler != null) {
                // The fill pass runs first and the outline pass after it, so the stroke is drawn
                // on top of the filled glyphs.
                styler.applyFill(fillPaint, (int) centerX, (int) centerY);
                drawCenteredText(text, centerX, (int) centerY, fillPaint, canvas);
                if (styler.hasOutline) {
                    styler.applyStroke(strokePaint, (int) centerX, (int) centerY);
                    drawCenteredText(text, centerX, (int) centerY, strokePaint, canvas);
                }
            }
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            // The parent has imposed an exact height.
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            // Otherwise use a default height.
            height = (int) SyriraUtils.convertDpToPixel(50f, getContext());
        }

        // An exact width is taken as is, AT_MOST gets a default width,
        // UNSPECIFIED leaves the width at zero.
        if (modeW == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else if (modeW == MeasureSpec.AT_MOST) {
            width = (int) SyriraUtils.convertDpToPixel(80f, getContext());
        }

        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centre and width are set only here. onDraw positions and fits the text from these
        // values.
        centerX = w / 2f;
        centerY = h / 2f;
        viewWidth = w;
    }
}
