package com.syrira.syriraSDK.loyalty.base.wrappers;

/** Told by a {@link ScratchImageCard} when its selection animation has finished. */
public interface ScratchAnimationListener {
    void onAnimationFinished();
}
