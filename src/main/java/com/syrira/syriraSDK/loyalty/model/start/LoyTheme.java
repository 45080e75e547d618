/*
 * Holds the display settings for the loyalty screens: colors as ints or strings, icon strings, a
 * corner radius and a nested Loyalty model. Most int colors and icons arrive through individual
 * setters. setThemeObject reads four string colors, the optional Loyalty section and the quest
 * ring settings from one JSON object. Quest colors and widths stay 0 until setThemeObject runs.
 * Two getters derive their result instead of returning the stored field: getCornerRadius clamps
 * it, and getQuestCircleWidth adds the stroke.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import com.syrira.syriraSDK.utils.SyriraUtils;
import com.syrira.syriraSDK.utils.json.JsonObjectMapper;
import com.syrira.syriraSDK.utils.json.SyriraException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTheme {

    /**
     * Kept as the raw JSON string, unlike the int colors. This field, cardBackgroundColor,
     * loyaltyTitleFontColor and notificationColor are written only by setThemeObject, so all four
     * are null until it runs.
     */
    private String avatarBackgroundColor;
    private String backButtonIcon;
    /**
     * Int colors hold whatever the setters pass in; nothing here converts or validates them.
     */
    private int bgColor;
    private int bgOverlayColor;
    private String cardBackgroundColor;
    private int claimableRewardTextColor;
    private int nonClaimableRewardTextColor;
    private String claimedIcon;
    private String closeButtonIcon;
    /**
     * The default radius of 5 applies until setCornerRadius is called. The stored value may lie
     * outside the allowed range because clamping happens only when it is read.
     */
    private int cornerRadius = 5;
    private int dialogButtonBgColor;
    private int dialogStrokeColor;
    private int dialogFailTitleColor;
    private int dialogSuccessTitleColor;
    private String earnPointsIcon;
    private int earnPointsTipBgColor;
    private int earnPointsTipTextColor;
    private int evenTableViewCellBgColor;
    private int headerTextColor;
    private String lockedIcon;
    /**
     * Stays null unless setLoyalty is called or setThemeObject finds a "loyalty" key.
     */
    private Loyalty loyalty;
    private String loyaltyTitleFontColor;
    private int oddTableViewCellBgColor;
    private String unlockedIcon;
    private String notificationColor;
    private String notificationIcon;
    private String spendPointsIcon;
    private int redeemButtonBgColor;
    private int redeemButtonStrokeColor;
    private int redeemSubtitleTextColor;
    private int textColor;
    private int totalPointsBgColor;
    private String title;

    /**
     * Quest ring settings, filled only by setThemeObject; before that call all five are 0.
     */
    private int questCurrentColor;
    private int questPendingColor;
    private int questCompletedColor;
    /**
     * Holds the width without the stroke; getQuestCircleWidth adds questStrokeWidth to it.
     */
    private int questCircleWidth;
    private int questStrokeWidth;

    /**
     * Bounds used by getCornerRadius; setCornerRadius does not check against them.
     */
    private static int MAX_CORNER = 20;
    private static int MIN_CORNER = 0;

    public String getAvatarBackgroundColor() {
        return avatarBackgroundColor;
    }

    public String getBackButtonIcon() {
        return backButtonIcon;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgOverlayColor() {
        return bgOverlayColor;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getClaimableRewardTextColor() {
        return claimableRewardTextColor;
    }

    public String getClaimedIcon() {
        return claimedIcon;
    }

    public String getCloseButtonIcon() {
        return closeButtonIcon;
    }

    public int getCornerRadius() {
        // Clamps to the range MIN_CORNER to MAX_CORNER without changing the stored field: 25 gives
        // 20, -3 gives 0, and 7 stays 7.
        return (cornerRadius > MAX_CORNER) ? MAX_CORNER : (cornerRadius < MIN_CORNER) ? MIN_CORNER : cornerRadius;
    }

    public int getDialogButtonBgColor() {
        return dialogButtonBgColor;
    }

    public int getDialogFailTitleColor() {
        return dialogFailTitleColor;
    }

    public int getDialogStrokeColor() {
        return dialogStrokeColor;
    }

    public int getDialogSuccessTitleColor() {
        return dialogSuccessTitleColor;
    }

    public String getEarnPointsIcon() {
        return earnPointsIcon;
    }

    public int getEarnPointsTipBgColor() {
        return earnPointsTipBgColor;
    }

    public int getEarnPointsTipTextColor() {
        return earnPointsTipTextColor;
    }

    public int getEvenTableViewCellBgColor() {
        return evenTableViewCellBgColor;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public String getLockedIcon() {
        return lockedIcon;
    }

    public Loyalty getLoyalty() {
        return loyalty;
    }

    public String getLoyaltyTitleFontColor() {
        return loyaltyTitleFontColor;
    }

    public int getNonClaimableRewardTextColor() {
        return nonClaimableRewardTextColor;
    }

    public String getNotificationColor() {
        return notificationColor;
    }

    public String getNotificationIcon() {
        return notificationIcon;
    }

    public int getOddTableViewCellBgColor() {
        return oddTableViewCellBgColor;
    }

    public int getQuestCircleWidth() {
        // Returns the outer width, circle plus stroke. With the defaults from setThemeObject that
        // is 15 + 3 = 18, and it is 0 before that method runs.
        return questCircleWidth + questStrokeWidth;
    }

    public int getQuestCompletedColor() {
        return questCompletedColor;
    }

    public int getQuestCurrentColor() {
        return questCurrentColor;
    }

    public int getQuestPendingColor() {
        return questPendingColor;
    }

    public int getRedeemButtonBgColor() {
        return redeemButtonBgColor;
    }

    public int getRedeemButtonStrokeColor() {
        return redeemButtonStrokeColor;
    }

    public int getRedeemSubtitleTextColor() {
        return redeemSubtitleTextColor;
    }

    public String getSpendPointsIcon() {
        return spendPointsIcon;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTotalPointsBgColor() {
        return totalPointsBgColor;
    }

    public String getUnlockedIcon() {
        return unlockedIcon;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgOverlayColor(int bgOverlayColor) {
        this.bgOverlayColor = bgOverlayColor;
    }

    public void setClaimableRewardTextColor(int claimableRewardTextColor) {
        this.claimableRewardTextColor = claimableRewardTextColor;
    }

    public void setClaimedIcon(String claimedIcon) {
        this.claimedIcon = claimedIcon;
    }

    /**
     * Accepts any int; the range is enforced only by getCornerRadius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setDialogButtonBgColor(int dialogButtonBgColor) {
        this.dialogButtonBgColor = dialogButtonBgColor;
    }

    public void setDialogFailTitleColor(int dialogFailTitleColor) {
        this.dialogFailTitleColor = dialogFailTitleColor;
    }

    public void setDialogStrokeColor(int dialogStrokeColor) {
        this.dialogStrokeColor = dialogStrokeColor;
    }

    public void setDialogSuccessTitleColor(int dialogSuccessTitleColor) {
        this.dialogSuccessTitleColor = dialogSuccessTitleColor;
    }

    public void setEarnPointsIcon(String earnPointsIcon) {
        this.earnPointsIcon = earnPointsIcon;
    }

    public void setEarnPointsTipBgColor(int earnPointsTipBgColor) {
        this.earnPointsTipBgColor = earnPointsTipBgColor;
    }

    public void setEarnPointsTipTextColor(int earnPointsTipTextColor) {
        this.earnPointsTipTextColor = earnPointsTipTextColor;
    }

    public void setEvenTableViewCellBgColor(int evenTableViewCellBgColor) {
        this.evenTableViewCellBgColor = evenTableViewCellBgColor;
    }

    public void setHeaderTextColor(int headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public void setLockedIcon(String lockedIcon) {
        this.lockedIcon = lockedIcon;
    }

    public void setLoyalty(Loyalty loyalty) {
        this.loyalty = loyalty;
    }

    public void setNonClaimableRewardTextColor(int nonClaimableRewardTextColor) {
        this.nonClaimableRewardTextColor = nonClaimableRewardTextColor;
    }

    public void setNotificationIcon(String notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setOddTableViewCellBgColor(int oddTableViewCellBgColor) {
        this.oddTableViewCellBgColor = oddTableViewCellBgColor;
    }

    public void setRedeemButtonBgColor(int redeemButtonBgColor) {
        this.redeemButtonBgColor = redeemButtonBgColor;
    }

    public void setRedeemButtonStrokeColor(int redeemButtonStrokeColor) {
        this.redeemButtonStrokeColor = redeemButtonStrokeColor;
    }

    public void setRedeemSubtitleTextColor(int redeemSubtitleTextColor) {
        this.redeemSubtitleTextColor = redeemSubtitleTextColor;
    }

    public void setSpendPointsIcon(String spendPointsIcon) {
        this.spendPointsIcon = spendPointsIcon;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Overwrites the four string colors, the Loyalty model when present, and every quest setting;
     * all other fields keep their values.
     */
    public void setThemeObject(JSONObject object) throws SyriraException, JSONException {
        // getString throws JSONException when a key is missing. The assignments run in order, so a
        // missing later key leaves the earlier fields already replaced and the quest settings
        // untouched.
        avatarBackgroundColor = object.getString("avatarBackgroundColor");
        cardBackgroundColor = object.getString("cardBackgroundColor");
        loyaltyTitleFontColor = object.getString("loyaltyTitleFontColor");
        notificationColor = object.getString("notificationColor");
        // An absent "loyalty" key keeps the previous loyalty value rather than clearing it. A
        // present one is converted by JsonObjectMapper.fromJson, which is one source of the
        // declared SyriraException.
        if (object.has("loyalty")) {
            JSONObject loyaltyJson = object.getJSONObject("loyalty");
            loyalty = JsonObjectMapper.fromJson(Loyalty.class, loyaltyJson);
        }
        // A present "quest" object may omit any key, because optString and optInt fall back to the
        // same defaults the else branch uses. For example, {"circleWidth": 20} gives a width of 20
        // and a stroke of 3.
        if (object.has("quest")) {
            JSONObject quest = object.getJSONObject("quest");
            questCurrentColor = SyriraUtils.colorStringToInt(quest.optString("currentColor", "#FFFD63"));
            questPendingColor = SyriraUtils.colorStringToInt(quest.optString("pendingColor", "#1f1f1f"));
            questCompletedColor = SyriraUtils.colorStringToInt(quest.optString("completedColor", "#15FFB5"));
            questCircleWidth = quest.optInt("circleWidth", 15);
            questStrokeWidth = quest.optInt("strokeWidth", 3);
        } else {
            questCurrentColor = SyriraUtils.colorStringToInt("#FFFD63");
            questPendingColor = SyriraUtils.colorStringToInt("#1f1f1f");
            questCompletedColor = SyriraUtils.colorStringToInt("#15FFB5");
            questCircleWidth = 15;
            questStrokeWidth = 3;
        }
    }

    public void setTotalPointsBgColor(int totalPointsBgColor) {
        this.totalPointsBgColor = totalPointsBgColor;
    }

    public void setUnlockedIcon(String unlockedIcon) {
        this.unlockedIcon = unlockedIcon;
    }

}
