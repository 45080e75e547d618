/*
 * Holds a quest section's model: WPColor values for the current, pending and completed states,
 * circle and stroke widths, and text pieces with their background colors. Loyalty keeps one
 * instance through getQuest and setQuest. Every accessor stores or returns its field as is, so
 * unset references stay null and the widths stay 0.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPText;

public class Quest {

    private WPColor currentColor;
    private WPColor pendingColor;
    private WPColor completedColor;
    /**
     * These are raw widths with no defaults. LoyTheme falls back to 15 and 3 and reports their sum
     * from getQuestCircleWidth, but getCircleWidth here returns circleWidth alone.
     */
    private int circleWidth;
    private int strokeWidth;

    /**
     * Title and subTitle each pair with their own background color field; description and
     * rewardAmount have none.
     */
    private WPText title;
    private WPColor titleBackground;
    private WPText subTitle;
    private WPColor subTitleBackground;
    private WPText description;
    private WPText rewardAmount;

    public int getCircleWidth() {
        return circleWidth;
    }

    public WPColor getCompletedColor() {
        return completedColor;
    }

    public WPColor getCurrentColor() {
        return currentColor;
    }

    public WPText getDescription() {
        return description;
    }

    public WPColor getPendingColor() {
        return pendingColor;
    }

    public WPText getRewardAmount() {
        return rewardAmount;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPColor getSubTitleBackground() {
        return subTitleBackground;
    }

    public WPText getTitle() {
        return title;
    }

    public WPColor getTitleBackground() {
        return titleBackground;
    }

    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
    }

    public void setCompletedColor(WPColor completedColor) {
        this.completedColor = completedColor;
    }

    public void setCurrentColor(WPColor currentColor) {
        this.currentColor = currentColor;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setPendingColor(WPColor pendingColor) {
        this.pendingColor = pendingColor;
    }

    public void setRewardAmount(WPText rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubTitleBackground(WPColor subTitleBackground) {
        this.subTitleBackground = subTitleBackground;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setTitleBackground(WPColor titleBackground) {
        this.titleBackground = titleBackground;
    }
}
