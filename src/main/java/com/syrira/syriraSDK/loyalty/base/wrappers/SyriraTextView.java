/*
 * Adjusts an AppCompat text view when it is built from XML. The android:textSize value gets a
 * global offset from LoyaltyManager. The custom text_style attribute picks a typeface that
 * LoyaltyManager supplies. Both steps run only in the three-argument constructor, so a view built
 * with just a Context keeps the plain text view defaults.
 */
package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;

public class SyriraTextView extends AppCompatTextView {

    private static final int[] TEXT_SIZE_ATTRS = new int[]{android.R.attr.textSize};
    /**
     * Pixel size read from android:textSize. Zero means the attribute was absent, and then the
     * offset step is skipped.
     */
    private float textSize = 0;
    private float density;
    private String textStyle;

    public SyriraTextView(Context context) {
        super(context);
    }

    public SyriraTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyriraTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_SIZE_ATTRS);
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextStyle, defStyleAttr, 0);
        try {
            textStyle = style.getString(R.styleable.TextStyle_text_style);
            textSize = a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
            style.recycle();
        }
        // Density is read only when a size is present, because it is needed only for the px-to-sp
        // conversion below.
        if (textSize != 0) {
            density = context.getResources().getDisplayMetrics().density;
        }


        if (textSize != 0) {
            // Convert the pixel size back to sp and add the configured offset.
            textSize = (textSize / density) + LoyaltyManager.getInstance().textSizeOffset;
            // The one-argument setTextSize takes sp. For example, 42px at density 3 with an offset
            // of 2 becomes 14 + 2 = 16sp.
            this.setTextSize(textSize);
        }

        String newFontStyle;
        // Codes "1" and "2" map to bold and italic, and any other string maps to regular. A
        // missing attribute passes "0" instead, and LoyaltyManager.getTypeface decides what that
        // key yields.
        if (textStyle != null) {
            switch (textStyle) {
                case "1":
                    newFontStyle = "bold";
                    break;
                case "2":
                    newFontStyle = "italic";
                    break;
                default:
                    newFontStyle = "regular";
                    break;
            }
        } else {
            newFontStyle = "0";
        }

        Typeface typeface = LoyaltyManager.getInstance().getTypeface(newFontStyle);
        // A null typeface keeps the one inherited from the text view.
        if (typeface != null) {
            this.setTypeface(typeface);
        }
    }


}
