/*
 * Serializable bean for a single reward and the data shown with it: cost, stock, limits,
 * eligibility and linked objects. Price, Redeemable, Limit, Offer and Assets hang off it as nested
 * objects, and any of them is null until its setter is called. The getters and setters copy
 * references with no validation, so lists and nested objects are shared with the caller.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;
import java.util.List;

public class Reward implements Serializable {

    /**
     * The only field with an explicit initial value: a new Reward reports isFlagAnimation() as
     * true until setFlagAnimation(false) is called.
     */
    private boolean flagAnimation = true;
    private List<Accumulator> accumulators;
    /**
     * A long, while Redeemable.amount is an int, so values copied from this field into that one
     * can be truncated.
     */
    private long amount;
    private Assets assets;
    /**
     * Defaults to false, so a Reward whose eligibility was never set reads as not eligible.
     */
    private boolean eligible;
    private String id;
    private String itemType;
    private int leftInStock;
    private Limit limit;
    private int notifications;
    /**
     * The point cost is read through getPrice().getPoints(), which throws NullPointerException
     * when price is null.
     */
    private Price price;
    private int quantity;
    private Redeemable redeemable;
    private String sku;
    private String status;
    /**
     * Declared as an Offer even though the field and its accessors are named tactic.
     */
    private Offer tactic;

    public List<Accumulator> getAccumulators() {
        return accumulators;
    }

    public long getAmount() {
        return amount;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getId() {
        return id;
    }

    public String getItemType() {
        return itemType;
    }

    public int getLeftInStock() {
        return leftInStock;
    }

    public Limit getLimit() {
        return limit;
    }

    public int getNotifications() {
        return notifications;
    }

    public Price getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public Redeemable getRedeemable() {
        return redeemable;
    }

    public String getSku() {
        return sku;
    }

    public String getStatus() {
        return status;
    }

    public Offer getTactic() {
        return tactic;
    }

    public boolean isEligible() {
        return eligible;
    }

    public boolean isFlagAnimation() {
        return flagAnimation;
    }

    public void setAccumulators(List<Accumulator> accumulators) {
        this.accumulators = accumulators;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    public void setFlagAnimation(boolean flagAnimation) {
        this.flagAnimation = flagAnimation;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLeftInStock(int leftInStock) {
        this.leftInStock = leftInStock;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRedeemable(Redeemable redeemable) {
        this.redeemable = redeemable;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTactic(Offer tactic) {
        this.tactic = tactic;
    }
}
