package com.syrira.syriraSDK.loyalty.base.wrappers;

/** Told by a {@link ScratchView} when the scratching reveals a win or ends in a loss. */
public interface ScratchListener {
    /**
     * Called for a win; onLose is its counterpart for a loss.
     */
    void onWin();

    void onLose();
}
