/*
 * Holds a codename, display Assets and two long counters, current and total, which are set and
 * read without checks. A caller computing current divided by total must handle a total of zero
 * itself.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;

public class Accumulator implements Serializable {

    private Assets assets;
    private String codename;
    private long current;
    private long total;

    public Accumulator() {
    }

    public Assets getAssets() {
        return assets;
    }

    public String getCodename() {
        return codename;
    }

    public long getCurrent() {
        return current;
    }

    public long getTotal() {
        return total;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
