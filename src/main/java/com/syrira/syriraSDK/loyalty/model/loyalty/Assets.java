/*
 * Bundles the three display variants of a loyalty element (detail, featured and info views), which
 * Accumulator, Offer and Item each reference. DetailView here resolves to the loyalty package
 * class, not the detailviewmodel one.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;

public class Assets implements Serializable {

    private DetailView detailView;
    private FeaturedView featuredView;
    private InfoView infoView;

    public DetailView getDetailView() {
        return detailView;
    }

    public FeaturedView getFeaturedView() {
        return featuredView;
    }

    public InfoView getInfoView() {
        return infoView;
    }

    public void setDetailView(DetailView detailView) {
        this.detailView = detailView;
    }

    public void setFeaturedView(FeaturedView featuredView) {
        this.featuredView = featuredView;
    }

    public void setInfoView(InfoView infoView) {
        this.infoView = infoView;
    }
}
