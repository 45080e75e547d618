package com.syrira.syriraSDK.loyalty.base.wrappers;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrira.syriraSDK.loyalty.model.base.WPColorStyle;
import com.syrira.syriraSDK.utils.SyriraUtils;

import java.util.List;

/**
 * The closed scratch card: shows the card's icon; a tap (once enabled) plays a short pulse and then tells the
 * {@link ScratchAnimationListener}, which opens the card.
 */
public class ScratchImageCard extends AppCompatImageView {

    private ScratchAnimationListener animationListener;

    public ScratchImageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
        setOnClickListener(v -> {
            setEnabled(false);
            animate().scaleX(1.1f).scaleY(1.1f).setDuration(150)
                    .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(150)
                            .withEndAction(animationListener::onAnimationFinished));
        });
    }

    public void setAnimationListener(ScratchAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    /** Shows the card's icon (first image) on the overlay colour. */
    public void setImages(List<Bitmap> images, WPColorStyle overlayStyle) {
        setImageBitmap(images.get(0));
        setBackgroundColor(SyriraUtils.colorStringToInt(overlayStyle.getColors().get(0)));
    }
}
