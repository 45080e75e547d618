package com.syrira.syriraSDK.loyalty.model.scratch;

import com.syrira.syriraSDK.loyalty.model.detailviewmodel.DetailView;

import java.util.List;

/** A scratch card as the service sends it: status ("pending", "win", "lose"), grid icons and the screen's assets. */
public class Scratch {

    /**
     * One of "pending", "win" or "lose", kept as the service's plain string.
     */
    private String status;
    private List<GridIcon> gridIcons;
    private DetailView detailView;

    public String getStatus() {
        return status;
    }

    public List<GridIcon> getGridIcons() {
        return gridIcons;
    }

    public DetailView getDetailView() {
        return detailView;
    }
}
