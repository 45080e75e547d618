/*
 * Draws a chip button with a WPImageView background, an icon bitmap, a one-line label and an
 * optional notification bitmap in a corner, and a press animation scales all of them together.
 * onMeasure derives every padding and size from the height, and onSizeChanged stores the center.
 * onDraw either centers icon and label as one group (autoSize) or pins them to the paddings
 * through drawChip. While needsResize is set, the label shrinks one pixel at a time until it fits
 * the width. Touches play a bounce animation, and on release the chip reports buttonId to its
 * ClickListener.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.List;

public class WPChip extends View {

    private ClickListener<String> clickListener; // click listener of the chip
    private String buttonId; // id passed in the click callback
    public WPImageView backgroundView; // background view
    public WPColorStyle colorStyle; // background fill
    public List<Bitmap> bitmaps; // background image
    public int[] colors; // gradient color
    public float[] positions; // gradient position
    public Rect textBounds; // label bounds
    public TextPaint textFillPaint; // paint class to style text
    public TextPaint strokeTextPaint; // paint class to style text and include stroke
    public ChipLabel badge; // label text helper
    public Bitmap notificationBitmap; // badge image
    public String label = "Live Test"; // displayed text
    /**
     * Uniform canvas scale around (centerX, centerY), driven by the press animation and set back
     * to 1 on release.
     */
    float scale = 1; // press animation scale
    public boolean autoSize; // center icon and label together
    public Bitmap iconBitmap; // icon image
    public boolean iconOnRight; // icon position flag
    /**
     * Attribute set passed to obtainStyledAttributes, so index 0 of the result is
     * android:textSize.
     */
    private static final int[] textSizeAttrs = new int[]{android.R.attr.textSize};
    private Paint bitmapPaint; // paint class used to style icon
    private Paint shapePaint; // paint class used to style shape
    private RectF iconRect;  // icon container
    private float verticalPadding; // 20% of chip height
    private float horizontalPadding; // 10% of chip height
    float badgeHeight; // 40% of chip height
    float iconSize; // 60% of chip height
    private int state = 0;
    private float centerX; // center of chip
    private float centerY; // center of chip
    /**
     * Stays true until the first shrink pass. A touch also clears it, so a later label or width
     * change keeps the current textSize.
     */
    private boolean needsResize = true; // resize flag depending on label size
    private String textStyle; // text style attribute
    /**
     * Working size in px that the shrink loop lowers in place, so afterwards it holds the fitted
     * size.
     */
    public float textSize; // label text size
    /**
     * Width from the last onMeasure. While it is 0, onDraw skips the icon, label and badge image.
     */
    private int viewWidth; // measure width

    // constructors
    public WPChip(final Context context) {
        super(context);
        // in case no size is provided
        textSize = SyriraUtils.convertDpToPixel(16, context);
        init();
    }

    public WPChip(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WPChip(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // parse labels style and size from xml
        TypedArray a = context.obtainStyledAttributes(attrs, textSizeAttrs);
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyle, 0);
        try {
            textStyle = styledAttributes.getString(R.styleable.TextStyle_text_style);
            // Falls back to 12 px when the layout sets no android:textSize, and
            // getDimensionPixelSize rounds to whole pixels.
            textSize = a.getDimensionPixelSize(0, 12);
        } finally {
            // Both arrays are recycled in finally, so they are released even if reading an
            // attribute throws.
            a.recycle();
            styledAttributes.recycle();
        }
        init();
    }

    // setup paint classes
    private void init() {
        // The chip owns this background view but never adds it to a hierarchy, so it measures and
        // draws the view itself.
        backgroundView = new WPImageView(getContext());

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);

        // The stroke paint outlines the filled label when the badge has an outline. Both text
        // paints use LEFT alignment, so the x passed to drawText is the left edge of the text.
        strokeTextPaint = new TextPaint();
        strokeTextPaint.setAntiAlias(true);
        strokeTextPaint.setStyle(Paint.Style.STROKE);
        strokeTextPaint.setTextAlign(Paint.Align.LEFT);

        shapePaint = new Paint();
        shapePaint.setAntiAlias(true);

        textFillPaint = new TextPaint();
        textFillPaint.setStyle(Paint.Style.FILL);
        textFillPaint.setAntiAlias(true);
        textFillPaint.setTextAlign(Paint.Align.LEFT);

        badge = new ChipLabel(getContext());

        iconRect = new RectF();
        textBounds = new Rect();
    }

    /**
     * Lays out a chip without autoSize: the icon sits inside the paddings at one edge, the label
     * follows it, and an optional outlined pass is drawn over the label.
     */
    private void drawChip(Canvas canvas) {
        // set icon rect
        if (iconOnRight) {
            iconRect.set(viewWidth - horizontalPadding - iconSize, verticalPadding, viewWidth - horizontalPadding, iconSize + verticalPadding);
        } else {
            iconRect.set(horizontalPadding, verticalPadding, iconSize + horizontalPadding, iconSize + verticalPadding);
        }
        canvas.drawBitmap(iconBitmap, null, iconRect, null);

        // The do-while lowers textSize by at least one pixel before it tests the fit. It stops at
        // 1 px or once text width plus icon width plus four horizontal paddings fits viewWidth.
        // Example: with viewWidth 300, horizontalPadding 9 and a 54 px icon, it stops once the
        // text is at most 210 px wide.
        if (textBounds != null && needsResize) { // resize if needed
            do {
                textSize = textSize - 1;
                strokeTextPaint.setTextSize(textSize);
                textFillPaint.setTextSize(textSize);
                // calculate new label height
                textBounds = SyriraUtils.textViewSizeCalculator(label, strokeTextPaint);
            } while (textSize > 1 && (textBounds.width() + horizontalPadding * 2) + iconRect.width() + horizontalPadding * 2 > viewWidth);
            needsResize = false; // stop resizing calculations
        }

        // icon and text
        badge.applyFill(textFillPaint, (int) (iconRect.width() + horizontalPadding), (int) centerY);
        if (iconOnRight) {
            drawCenteredText(label, viewWidth - horizontalPadding - iconSize, (int) centerY, textFillPaint, canvas);
        } else {
            drawCenteredText(label, (int) (iconRect.width() + horizontalPadding), (int) centerY, textFillPaint, canvas);
        }

        // badge
        if (badge.hasOutline) {
            badge.applyStroke(strokeTextPaint, (int) (iconRect.width() + horizontalPadding), (int) centerY);
            if (iconOnRight) {
                drawCenteredText(label, viewWidth - horizontalPadding - iconSize, (int) centerY, strokeTextPaint, canvas);
            } else {
                drawCenteredText(label, (int) (iconRect.width() + horizontalPadding), (int) centerY, strokeTextPaint, canvas);
            }
        }
    }

    /**
     * Turns a vertical center into a baseline. Ascent is negative, so ascent -12 and descent 4
     * give a baseline of y + 4, which puts the middle of the glyph box on y.
     */
    private static void drawCenteredText(String text, float x, float y, TextPaint paint, Canvas canvas) {
        canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Scaling about the stored center makes the bounce shrink and grow the whole chip in
        // place, background included. The restore at the end undoes it.
        canvas.scale(scale, scale, centerX, centerY);
        // Drawn first so icon, label and badge image paint over it.
        backgroundView.draw(canvas);
        // Icon, label and badge image need both an icon bitmap and a measured width. Without
        // either, only the background is drawn.
        if (badge != null && iconBitmap != null && viewWidth != 0) {
            if (autoSize) {
                // Same shrink pass as in drawChip, but the fit test counts only two horizontal
                // paddings because icon and text are centered together.
                if (textBounds != null && needsResize) {
                    // resize if needed
                    do {
                        textSize = textSize - 1;
                        strokeTextPaint.setTextSize(textSize);
                        textFillPaint.setTextSize(textSize);
                        textBounds = SyriraUtils.textViewSizeCalculator(label, strokeTextPaint);
                    } while (textSize > 1 && (textBounds.width() + iconSize + (horizontalPadding * 2)) > viewWidth);
                    needsResize = false;
                }
                // draw icon
                if ((textBounds.width() + iconSize) < viewWidth) {
                    float contentStart = (viewWidth - (textBounds.width() + iconSize)) / 2;
                    float contentEnd = viewWidth - contentStart;

                    RectF rectF = new RectF();
                    if (iconOnRight) {
                        rectF.set(contentEnd - iconSize, verticalPadding, contentEnd, iconSize + verticalPadding);
                    } else {
                        rectF.set(contentStart, verticalPadding, iconSize + contentStart, iconSize + verticalPadding);
                    }
                    canvas.drawBitmap(iconBitmap, null, rectF, null);

                    // draw text
                    badge.applyFill(textFillPaint, (int) (rectF.width() + contentStart), (int) centerY);
                    if (iconOnRight) {
                        drawCenteredText(label, contentEnd - iconSize, (int) centerY, textFillPaint, canvas);
                    } else {
                        drawCenteredText(label, ((int) contentStart) + iconSize, (int) centerY, textFillPaint, canvas);
                    }
                    // draw badge
                    if (badge.hasOutline) {
                        badge.applyStroke(strokeTextPaint, (int) (rectF.width() + contentStart), (int) centerY);
                        if (iconOnRight) {
                            drawCenteredText(label, contentEnd - iconSize, (int) centerY, strokeTextPaint, canvas);
                        } else {
                            drawCenteredText(label, ((int) contentStart) + iconSize, (int) centerY, strokeTextPaint, canvas);
                        }
                    }
                }
            } else {
                drawChip(canvas);
            }
            // draw badge image
            if (notificationBitmap != null) {
                if (iconOnRight) {
                    canvas.drawBitmap(SyriraUtils.scaleToFitHeight(notificationBitmap, badgeHeight), 0, 0, null);
                } else {
                    canvas.drawBitmap(SyriraUtils.scaleToFitHeight(notificationBitmap, badgeHeight), viewWidth - badgeHeight, 0, null);
                }
            }
        }
        canvas.restore();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredHeight;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        //Measure Height
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // EXACTLY uses the given height. AT_MOST ignores the limit and asks for 50 dp. UNSPECIFIED
        // gives 0, which makes every derived size 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            desiredHeight = (int) SyriraUtils.convertDpToPixel(50, getContext());
        } else {
            //Be whatever you want
            desiredHeight = 0;
        }
        // use 90% of the desired height
        int maxHeight = (int) (desiredHeight - desiredHeight * 0.1f);

        // derive paddings and sizes from the height

        verticalPadding = maxHeight * 0.2f;
        horizontalPadding = maxHeight * 0.1f;
        badgeHeight = maxHeight * 0.4f;
        // The icon fills what is left after top and bottom padding, 60% of maxHeight. Example: an
        // exact height of 100 gives maxHeight 90, verticalPadding 18, horizontalPadding 9,
        // badgeHeight 36 and iconSize 54.
        iconSize = maxHeight - (verticalPadding * 2);

        // The width is taken from the spec as given in every mode, and no desired width is
        // computed.
        viewWidth = width;

        int newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        // The background gets the same width and the reduced height as exact specs, so its fill
        // matches the chip's size.
        backgroundView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), newHeightSpec);
        // The chip reports the reduced height, so it ends up shorter than any nonzero height it
        // was given.
        setMeasuredDimension(width, maxHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This center is the pivot of the press scale and the vertical center of the label.
        centerX = w / 2f;
        centerY = h / 2f;
    }

    // handle press animation and click
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch ends the shrink pass, so a label drawn after the first touch keeps its current
        // size.
        needsResize = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The scale runs 0.8, 1, 1.025, 1 over the 100 ms set on the AnimatorSet, and each
                // frame redraws the chip.
                ValueAnimator shrink = ValueAnimator.ofFloat(0.8f, 1, 1.025f, 1); //add bounce effect on press
                shrink.setInterpolator(new AccelerateDecelerateInterpolator());
                shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                AnimatorSet s = new AnimatorSet();
                s.playSequentially(shrink);
                s.setDuration(100);
                s.start();
                break;
            case MotionEvent.ACTION_UP:
                // onclick logic for chip buttons
                scale = 1;
                invalidate();
                if (clickListener != null) { // click callback action
                    clickListener.onClick(0, buttonId);
                }
                break;
        }
        // Returning true for every event keeps the chip receiving the whole gesture, including
        // ACTION_UP.
        return true;
    }

    // setter for click callback logic
    public void setOnClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    // buttonId passed in the click callback
    public void setButtonId(String buttonId) {
        this.buttonId = buttonId;
    }
}
