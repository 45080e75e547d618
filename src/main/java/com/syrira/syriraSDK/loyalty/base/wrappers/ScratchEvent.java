package com.syrira.syriraSDK.loyalty.base.wrappers;

import com.syrira.syriraSDK.loyalty.model.Point;

/** One touch on a {@link ScratchView} ("start" or "move"), kept to redraw the scratches after a restore. */
public class ScratchEvent {

    public final String type;
    public final Point point;

    public ScratchEvent(String type, Point point) {
        this.type = type;
        this.point = point;
    }
}
