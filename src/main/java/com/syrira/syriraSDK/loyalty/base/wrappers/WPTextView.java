/*
 * Multi-line text view that keeps its text in a public String field, separate from the TextView's
 * own text. onMeasure builds StaticLayouts for that text: one with the fill paint and, when the
 * style has an outline, one with the stroke paint. onDraw draws the outline layout over the fill
 * layout. The measured height is the laid-out text height, kept in maxHeight so that later passes
 * with no new layout can reuse it. applyStyle configures both paints through a ChipLabel, setText
 * requests a new layout, and onDraw only draws what the latest onMeasure built.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.SyriraUtils;

public class WPTextView extends AppCompatTextView {
    /**
     * Width used for the layouts: the exact spec size, or the text's desired width capped by the
     * parent.
     */
    int measuredWidth;
    int lineCount;
    private TextPaint strokePaint;
    private TextPaint fillPaint;
    private int layoutWidth;private int layoutHeight;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout textLayout;
    private StaticLayout outlineLayout;
    /**
     * Text height from the latest layout. It starts at 0 and is reported as the measured height.
     */
    private int maxHeight;
    private static final int[] TEXT_SIZE_ATTRS = new int[]{android.R.attr.textSize};
    public String text = "";
    public int maxLines = -1;

    /**
     * Pixel size. 14 is used until the XML constructor reads android:textSize, and the
     * Context-only constructor keeps it.
     */
    private float textSize = 14;

    private ChipLabel styler;
    Rect textBounds;

    public WPTextView(Context context) {
        super(context);
        initPaints();
    }

    public WPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS);
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyleAttr, 0);
        try {
            textSize = a.getDimensionPixelSize(0, 14);
            // text_gravity values 1, 2 and 3 map to normal, centre and opposite alignment. Other
            // values keep the centre default.
            int gravity = style.getInt(R.styleable.TextStyle_text_gravity, 2);
            switch (gravity) {
                case 1:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case 2:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 3:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;

            }
        } finally {
            a.recycle();
            style.recycle();
        }
        initPaints();
    }

    private void initPaints() {
        styler = new ChipLabel(getContext());

        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(textSize);

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(textSize);
        textBounds = new Rect();
    }

    /**
     * Seeds styler.textSize from textSize, applies the style, then copies the resulting typeface,
     * size and stroke width onto both paints. Shadow and underline go on the stroke paint when
     * there is an outline and on the fill paint otherwise.
     */
    public final WPTextView applyStyle(WPStyle style) {

        styler.textSize = textSize;
        styler.applyStyle(style);

        fillPaint.setTypeface(styler.typeface);
        strokePaint.setTypeface(styler.typeface);

        fillPaint.setTextSize(styler.textSize);
        strokePaint.setTextSize(styler.textSize);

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

    /**
     * Changes only the String field. The layouts are rebuilt in the onMeasure that requestLayout
     * triggers, and until then onDraw still shows the old layout.
     */
    public final WPTextView setText(String newText) {
        text = newText;
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (styler == null) return;
        if (text.length() > 0 && textLayout != null) {

            // The fill is applied with the layout width and height before drawing the fill layout.
            styler.applyFill(fillPaint, layoutWidth, layoutHeight);
            textLayout.draw(canvas);
            if (outlineLayout != null && styler.hasOutline) {
                styler.applyStroke(strokePaint, layoutWidth, layoutHeight);
                outlineLayout.draw(canvas);
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass result is replaced by the setMeasuredDimension call at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (modeW == MeasureSpec.EXACTLY) {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else { // wrap_content: the text's width, within what the parent allows
            // resolveSize caps the desired width at the AT_MOST limit. Text 320px wide in a parent
            // allowing 300 gets 300, and the StaticLayout then wraps it onto more lines.
            measuredWidth = resolveSize((int) Math.ceil(Layout.getDesiredWidth(text, fillPaint)), widthMeasureSpec);
        }
        if (modeH == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (modeH == MeasureSpec.AT_MOST) {
            // AT_MOST reuses the height from the previous layout, which is 0 on the first pass.
            height = maxHeight;
        }

        layoutWidth = measuredWidth;
        layoutHeight = height;

        // With zero width or empty text no layouts are built, and the previous layouts and
        // maxHeight remain.
        if (layoutWidth != 0 && text != null && text.length() > 0) {

            // Line spacing multiplier 1, extra spacing 0, with font padding included.
            textLayout = new StaticLayout(text, fillPaint, measuredWidth, alignment, 1f, 0f, true);
            if (styler.hasOutline) {
                outlineLayout = new StaticLayout(text, strokePaint, measuredWidth, alignment, 1f, 0f, true);
            }

            // The measured height follows the laid-out text.
            maxHeight = layoutHeight = textLayout.getHeight();
            lineCount = textLayout.getLineCount();
            if (textBounds != null) {
                textBounds.set(0,0,layoutWidth, layoutHeight);
            }
        }

        // The reported height is maxHeight even when the spec gave an exact height. layoutHeight
        // only feeds applyFill and textBounds.
        setMeasuredDimension(layoutWidth, maxHeight);

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }
}
