/*
 * Describes one loyalty offer as plain data. It holds identity and classification strings (id,
 * kind, type, strategy, status and viewType), timing values, flags for completed, featured and
 * grid display, quest and reward groups, and display Assets. Every accessor stores or returns its
 * value as given except getTimeLeft, which scales the stored value. Lists are held by reference
 * and may be null.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.io.Serializable;
import java.util.List;

public class Offer implements Serializable {
    private Assets assets;
    private boolean completed;
    /**
     * currentGroup is a plain int that nothing checks against the size of groups, so indexing
     * groups with it needs a bounds check.
     */
    private int currentGroup;
    private int day;
    /**
     * startTime and endTime are ints while timeLeft is a long; this class does not relate them or
     * fix their units.
     */
    private int endTime;
    private boolean featured;
    private List<QuestGroup> groups;
    private String id;
    private String kind;
    private int matchToWin;
    private int multiplier;
    private int notifications;
    private List<RewardGroup> rewardGroups;
    private boolean showGrid;
    private int startTime;
    private String status;
    private String strategy;
    /**
     * timeLeft holds the raw value as set; only the getter applies the factor of 1000.
     */
    private long timeLeft;
    private String type;
    private String viewType;

    public Assets getAssets() {
        return assets;
    }

    public int getCurrentGroup() {
        return currentGroup;
    }

    public int getDay() {
        return day;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * Returns the list itself, which may be null; unlike LoyaltyModel.getTactics, there is no
     * empty-list fallback.
     */
    public List<QuestGroup> getGroups() {
        return groups;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public int getMatchToWin() {
        return matchToWin;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getNotifications() {
        return notifications;
    }

    /**
     * Also returns null when unset.
     */
    public List<RewardGroup> getRewardGroups() {
        return rewardGroups;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStrategy() {
        return strategy;
    }

    /**
     * Multiplies the stored timeLeft by 1000 on every read, so a stored 90 returns 90000.
     * setTimeLeft stores its argument unscaled, so passing getTimeLeft's result back into
     * setTimeLeft makes the next read 1000 times larger again, turning 90000 into 90000000.
     */
    public long getTimeLeft() {
        return timeLeft*1000;
    }

    public String getType() {
        return type;
    }

    public String getViewType() {
        return viewType;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCurrentGroup(int currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setGroups(List<QuestGroup> groups) {
        this.groups = groups;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMatchToWin(int matchToWin) {
        this.matchToWin = matchToWin;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setNotifications(int notifications) {
        this.notifications = notifications;
    }

    public void setRewardGroups(List<RewardGroup> rewardGroups) {
        this.rewardGroups = rewardGroups;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
