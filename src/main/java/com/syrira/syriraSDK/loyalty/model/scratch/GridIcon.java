package com.syrira.syriraSDK.loyalty.model.scratch;

/** One icon of a scratch card's grid: its image, how many times it appears, and whether it is the winning one. */
public class GridIcon {

    private String url;
    /**
     * Number of grid cells that show this icon's image.
     */
    private int count;
    private boolean win;

    public String getUrl() {
        return url;
    }

    public int getCount() {
        return count;
    }

    public boolean getWin() {
        return win;
    }
}
