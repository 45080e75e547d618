/*
 * Draws three evenly spaced white dots. After startBlinking, the whole view fades between full and
 * one-fifth opacity without end.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Three dots that blink while something is in progress. */
public class WPBlinkLoader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WPBlinkLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void startBlinking() {
        // Each fade takes 400ms and REVERSE plays it back, so one full blink lasts 800ms.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(400);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot gets one sixth of the width as its half-slot. For example, at 120x20 the radius
        // is min(20, 10) * 0.6 = 6.
        float radius = Math.min(getWidth() / 6f, getHeight() / 2f) * 0.6f;
        for (int i = 0; i < 3; i++) {
            // The dot centres sit at 1/6, 3/6 and 5/6 of the width.
            canvas.drawCircle(getWidth() * (1 + 2 * i) / 6f, getHeight() / 2f, radius, paint);
        }
    }
}
