/*
 * Fills the whole view with a horizontal linear gradient. It runs from the color given to
 * setBackgroundColor at the left edge to the color SyriraUtils.addAlpha(color, 0.0) returns at the
 * right edge. The shader is built lazily in onDraw and dropped on each size or color change, so it
 * spans the current width. Nothing is drawn until a non-empty color string is set.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.syrira.syriraSDK.utils.SyriraUtils;

public class ShadowView extends View {

    private Paint paint;
    private int[] gradientColors;
    private float[] gradientPositions;
    private int viewWidth;
    private int viewHeight;
    private Shader gradientShader;
    private String color;

    public ShadowView(Context context) {
        super(context);
        initPaint();
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShadowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (color != null && color.length() > 0) {
            if(gradientShader == null) {
                gradientShader = new LinearGradient(
                        0, 0, viewWidth, 0,
                        gradientColors, gradientPositions,
                        Shader.TileMode.CLAMP
                );
            }
            paint.setShader(gradientShader);
            canvas.drawPaint(paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Forces the gradient to be rebuilt for the new width on the next draw.
        gradientShader = null;
    }

    /**
     * Overloads View.setBackgroundColor(int) with a string color and leaves the view's own
     * background untouched. The two gradient stops sit at positions 0 and 1.
     */
    public void setBackgroundColor(String color) {
        this.color = color;

        String backColor = SyriraUtils.addAlpha(color, 0.0);

        gradientColors = new int[]{
                SyriraUtils.colorStringToInt(color),
                SyriraUtils.colorStringToInt(backColor)
        };

        gradientPositions = new float[]{0f, 1f};
        gradientShader = null;
        invalidate();
    }
}
