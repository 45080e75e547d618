/*
 * Button-like view that draws a WPImageView background, one centred line of styled text and an
 * optional notification icon in the top-right corner. A touch plays a short scale animation and a
 * release triggers the click. The text shrinks to fit 80% of the width, but only on draws where
 * the public needsFit flag is true. This class only ever sets needsFit to false, so fitting runs
 * only after outside code sets it. The working font size lives in styler.textSize: the fit loop
 * lowers it, and applyStyle resets it from textSize. onMeasure measures the background with the
 * view's own specs, and onSizeChanged supplies the centre and width used for drawing.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.model.base.WPShape;
import com.syrira.syriraSDK.loyalty.model.base.WPStyle;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.List;

public class WPTextResizedButton extends View {

    private static final int[] TEXT_SIZE_ATTRS = new int[]{android.R.attr.textSize};
    float scale = 1.0f;
    /**
     * Fixed per instance: 18dp in the Context-only constructor, otherwise android:textSize or 14.
     * Each applyStyle restarts from this value.
     */
    private final float textSize;
    private TextPaint strokePaint;
    private TextPaint fillPaint;
    private float centerX;
    private float centerY;
    private String text = "";
    private Rect textBounds;
    private ChipLabel styler;
    private WPImageView backgroundView;
    private Bitmap notificationBitmap;
    /**
     * Icon height in pixels, derived from the measured height in onMeasure.
     */
    float iconSize;
    private int viewWidth;
    /**
     * Gates the shrink loop in onDraw. Every draw clears it, and so does each animation frame.
     */
    public boolean needsFit;

    public WPTextResizedButton(Context context) {
        super(context);
        textSize = SyriraUtils.convertDpToPixel(18f, context);
        initViews();
    }

    public WPTextResizedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPTextResizedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS);
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyleAttr, 0);
        try {
            textSize = a.getDimensionPixelSize(0, 14);
        } finally {
            a.recycle();
            style.recycle();
        }
        initViews();
    }

    /**
     * Animator callback. It stores the animated scale and redraws, and clears needsFit so the
     * animation frames skip the shrink loop.
     */
    private void updateScale(ValueAnimator animation) {
        scale = (Float) animation.getAnimatedValue();
        needsFit = false;
        invalidate();
    }

    private static void drawCenteredText(String text, float x, float y, TextPaint paint,
                                         Canvas canvas) {
        x -= paint.measureText(text) / 2.f;
        y -= (paint.descent() + paint.ascent()) / 2.f;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Seeds styler.textSize with textSize before the ChipLabel applies the style, then copies
     * whatever size results onto both paints. Shadow and underline go on the stroke paint when
     * there is an outline and on the fill paint otherwise.
     */
    public final WPTextResizedButton applyStyle(WPStyle style) {

        if (styler == null) {
            styler = new ChipLabel(getContext());
        }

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
     * Stores the text and its fill-paint bounds. needsFit is left unchanged.
     */
    public final WPTextResizedButton setText(String newText) {
        text = newText;
        this.textBounds = SyriraUtils.textViewSizeCalculator(text, fillPaint);
        invalidate();
        return this;
    }

    /**
     * Replaces the background images, then queues a new layout and redraw so the background is
     * measured and drawn again.
     */
    public final WPTextResizedButton setBackgroundImages(List<Bitmap> bitmaps) {
        this.backgroundView.setBackgroundImage(bitmaps);
        this.requestLayout();
        this.postInvalidate();
        return this;
    }

    public final void initViews() {
        // Creates a fresh ChipLabel and WPImageView, so calling this again drops any applied style
        // and background.
        this.styler = new ChipLabel(getContext());
        this.backgroundView = new WPImageView(getContext());
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        this.strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextAlign(Paint.Align.LEFT);

        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(Color.YELLOW);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().density);

        fillPaint = new TextPaint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (styler == null) return;
        canvas.save();
        canvas.scale(scale, scale, centerX, centerY);
        // Each pass lowers styler.textSize and measures before the new size reaches the paints, so
        // each check uses the previous step's size. With viewWidth 300 the limit is 240. For text
        // 250 wide at size 20, pass one sets 19 after measuring at 20, and the loop stops once a
        // measurement is 240 or less.
        if (textBounds != null && needsFit) {
            // Shrink the text until it fits within 80% of the view width.
            do {

                styler.textSize -= 1;
                textBounds = SyriraUtils.textViewSizeCalculator(text, fillPaint);
                strokePaint.setTextSize(styler.textSize);
                fillPaint.setTextSize(styler.textSize);

            } while (textBounds.width() > viewWidth - viewWidth * .20f);
        }
        needsFit = false;

        // The background is drawn inside the scaled canvas, so it grows and shrinks with the text
        // during the touch animation.
        backgroundView.draw(canvas);

        if (styler != null) {
            styler.applyFill(fillPaint, (int) centerX, (int) centerY);
            drawCenteredText(text, centerX, (int) centerY, fillPaint, canvas);
            if (styler.hasOutline) {
                styler.applyStroke(strokePaint, (int) centerX, (int) centerY);
                drawCenteredText(text, centerX, (int) centerY, strokePaint, canvas);
            }
        }
        canvas.restore();

        // The icon is drawn after restore, so the touch scale does not affect it. It is scaled to
        // iconSize height, with its left edge at viewWidth minus iconSize and its top at 0.
        if (notificationBitmap != null) {
            Bitmap scaled = SyriraUtils.scaleToFitHeight(notificationBitmap, iconSize);
            canvas.drawBitmap(scaled, viewWidth - iconSize, 0, null);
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

        // The int cast covers only the 90% height. A height of 100px gives (int) 90 × 0.4 = 36px.
        iconSize = (int) (height - height * 0.1f) * 0.4f;
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The background gets the same exact specs, so it covers the whole view.
        backgroundView.measure(widthSpec, heightSpec);

        setMeasuredDimension(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        viewWidth = w;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Scale runs 0.8, 1, 1.025, 1 over 100ms, giving a press-and-bounce effect, and
                // each frame passes through updateScale.
                ValueAnimator scaleUp = ValueAnimator.ofFloat(0.8F, 1F, 1.025f, 1F);
                scaleUp.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleUp.addUpdateListener(this::updateScale);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(scaleUp);
                animatorSet.setDuration(100);
                animatorSet.start();
                break;
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                // On release the scale snaps back to 1 and the click goes through performClick,
                // whose result is returned. Every other action returns true, so the rest of the
                // gesture keeps coming to this view.
                scale = 1.0f;
                invalidate();
                return performClick();
        }
        return true;
    }

    public void setColor(WPColorStyle colorStyle) {
        // Each setter below passes its value on, then queues a layout and redraw so the change
        // appears.
        this.backgroundView.setColorStyle(colorStyle);
        this.requestLayout();
        this.postInvalidate();
    }

    public void setNotificationBitmap(Bitmap notificationBitmap) {
        this.notificationBitmap = notificationBitmap;
        this.requestLayout();
        this.postInvalidate();
    }

    public void setRoundCorners(WPShape shape) {
        this.backgroundView.setRoundCorners(shape);
        this.requestLayout();
        this.postInvalidate();
    }
}
