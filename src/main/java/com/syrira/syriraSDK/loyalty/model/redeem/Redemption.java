/*
 * Bean for one redemption record. Each field is tagged with the JsonKey name it maps to, and the
 * server id is kept under "_id". It can be built with the full constructor or through chained
 * setters.
 */
package com.syrira.syriraSDK.loyalty.model.redeem;

import com.syrira.syriraSDK.utils.json.annotation.JsonKey;

public class Redemption {

    @JsonKey(value = "rewardId")
    private String rewardId;

    @JsonKey(value = "points")
    private int points;

    @JsonKey(value = "status")
    private String status;

    @JsonKey(value = "type")
    private String type;

    @JsonKey(value = "offerId")
    private String offerId;

    @JsonKey(value = "installationId")
    private String installationId;

    @JsonKey(value = "applicationId")
    private String applicationId;

    /**
     * The JSON key is "_id", but the Java accessors are getId/setId.
     */
    @JsonKey(value = "_id")
    private String _id;

    public Redemption() {
    }

    /**
     * Arguments come in a different order from the field declarations, with offerId first and id
     * last, and points and type are left at their defaults of 0 and null.
     */
    public Redemption(String offerId, String rewardId, String installationId, String applicationId, String status, String id) {
        this.offerId = offerId;
        this.rewardId = rewardId;
        this.installationId = installationId;
        this.applicationId = applicationId;
        this.status = status;
        this._id = id;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getId() {
        return _id;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getOfferId() {
        return offerId;
    }

    public int getPoints() {
        return points;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Redemption setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    /**
     * Most setters return this so calls can be chained, for example new
     * Redemption().setOfferId(o).setRewardId(r).setStatus(s).
     */
    public Redemption setId(String id) {
        this._id = id;
        return this;
    }

    public Redemption setInstallationId(String installationId) {
        this.installationId = installationId;
        return this;
    }

    public Redemption setOfferId(String offerId) {
        this.offerId = offerId;
        return this;
    }

    /**
     * Returns void, unlike most setters, so it cannot sit inside a chain and must be a separate
     * statement.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public Redemption setRewardId(String rewardId) {
        this.rewardId = rewardId;
        return this;
    }

    public Redemption setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Also returns void, so like setPoints it ends a setter chain.
     */
    public void setType(String type) {
        this.type = type;
    }
}
