/*
 * Card that forces a fixed aspect ratio on itself while being measured. The constructor reads a
 * ratio from the CustomCardView styleable attributes, defaulting to 1, and stores the screen
 * orientation at that moment. onMeasure then derives one side from the other and passes both sides
 * to CardView as exact sizes.
 */
package com.syrira.syriraSDK.loyalty.ui.adapter.decor;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.syrira.syriraSDK.R;

public class CustomCardView extends CardView {

    private float ratio;
    private boolean horizontalRatioEnabled;
    int orientation;

    public CustomCardView(Context context) {
        this(context, null);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CustomCardView, defStyleAttr, 0);
        try {
            // A ratio of 1 makes the card square; width and height are divided by this value,
            // never multiplied.
            this.ratio = styledAttributes.getFloat(R.styleable.CustomCardView_ratio, 1);
            this.horizontalRatioEnabled = styledAttributes.getBoolean(R.styleable.CustomCardView_horizontal_ratio_enable, false);
        } finally {
            styledAttributes.recycle();
        }

        // Captured once, so every later onMeasure uses this stored orientation rather than reading
        // the configuration again.
        orientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int bestWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int bestHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // In landscape the height drives the width: height 400 with ratio 1.5 gives (int)(400 /
        // 1.5) = 266, with the fraction dropped.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            bestWidth = (int) (bestHeight / ratio);
        } else {
            // In other orientations the width drives the height: width 600 with ratio 1.5 gives
            // height 400.
            bestHeight = (int) (bestWidth / ratio);
        }

        // Both specs are EXACTLY, so the parent's original mode (AT_MOST or UNSPECIFIED) is
        // discarded and the card takes exactly these sizes; a 0 size from the parent yields 0 on
        // the derived side too.
        super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(bestWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bestHeight, View.MeasureSpec.EXACTLY));

    }

    @Override
    public void setRadius(float radius) {
        super.setRadius(radius);
    }
}
