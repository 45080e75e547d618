/*
 * Holds a limit state: whether it has been reached, and a long availableAt value whose unit this
 * class does not fix. Nothing ties the two values together.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;

public class Limit implements Serializable {

    private long availableAt;
    private boolean reached;

    public Limit() {
    }

    public long getAvailableAt() {
        return availableAt;
    }

    public boolean isReached() {
        return reached;
    }

    public void setAvailableAt(long availableAt) {
        this.availableAt = availableAt;
    }

    public void setReached(boolean reached) {
        this.reached = reached;
    }
}
