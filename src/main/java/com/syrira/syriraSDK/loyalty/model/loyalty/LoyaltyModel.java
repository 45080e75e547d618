/*
 * Holds the top-level loyalty state: balances, a Card of sections, a notification count, a list of
 * Offer tactics and an id string.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyModel {
    private Balances balances;
    private Card card;
    private int notifications;
    private List<Offer> tactics;
    private String syriraId;

    public Balances getBalances() {
        return balances;
    }

    public Card getCard() {
        return card;
    }

    public int getNotifications() {
        return notifications;
    }

    /**
     * Returns a fresh empty list when tactics is null, so callers can iterate without a check, but
     * items added to that empty list are not stored.
     */
    public List<Offer> getTactics() {
        return tactics == null ? new ArrayList<>() : tactics;
    }

    public String getSyriraId() {
        return syriraId;
    }

    public void setBalances(Balances balances) {
        this.balances = balances;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public void setTactics(List<Offer> tactics) {
        this.tactics = tactics;
    }

    public void setSyriraId(String syriraId) {
        this.syriraId = syriraId;
    }
}
