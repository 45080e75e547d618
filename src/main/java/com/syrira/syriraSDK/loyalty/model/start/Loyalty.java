/*
 * Groups the loyalty screen configuration: nested section models, a layout number, a particles
 * flag and two lists of redemption images. LoyTheme.setThemeObject builds an instance from the
 * "loyalty" JSON object through JsonObjectMapper, and every field also has a plain setter. Apart
 * from storing values, the only logic picks a random success or failure image for a redemption
 * result.
 */
package com.syrira.syriraSDK.loyalty.model.start;

import androidx.annotation.NonNull;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.loyalty.model.loyalty.Accumulator;
import com.syrira.syriraSDK.loyalty.model.loyalty.FeaturedView;

import java.util.List;
import java.util.Random;

public class Loyalty {

    private Accumulator accumulator;
    private WPAsset cardTitle;
    private Buttons buttons;
    private Card card;
    private FeaturedView featuredView;
    private Popup popup;
    private SpendPointsStart spendPoints;
    private String type;
    private LoyList list;
    private Tab tabs;
    private TacticTiles tacticTiles;
    private Quest quest;
    private Icons icons;
    private GiftPack giftPack;
    /**
     * Stored as a plain int; no range is checked here.
     */
    private int layout;
    private boolean enableParticles;
    /**
     * Both lists start null and stay null unless set, so the random pickers need them assigned
     * first.
     */
    private List<WPImage> redemptionSuccess = null;
    private List<WPImage> redemptionFailure = null;

    /**
     * Returns a value from min to max inclusive, because nextInt gets the bound max - min + 1. For
     * example, (0, 2) calls nextInt(3) and yields 0, 1 or 2. A new Random is created on every
     * call.
     */
    private int getRandomNumber(int min,int max) {
        return min + new Random().nextInt((max - min) + 1);
    }

    public Accumulator getAccumulator() {
        return accumulator;
    }

    public Buttons getButtons() {
        return buttons;
    }

    public Card getCard() {
        return card;
    }

    public WPAsset getCardTitle() {
        return cardTitle;
    }

    public FeaturedView getFeaturedView() {
        return featuredView;
    }

    public GiftPack getGiftPack() {
        return giftPack;
    }

    public Icons getIcons() {
        return icons;
    }

    public int getLayout() {
        return layout;
    }

    public LoyList getList() {
        return list;
    }

    public Popup getPopup() {
        return popup;
    }

    public Quest getQuest() {
        return quest;
    }

    public List<WPImage> getRedemptionFailure() {
        return redemptionFailure;
    }

    /**
     * Passes 0 and size - 1, so a list of 4 images yields an index from 0 to 3, each equally
     * likely. The list must be non-null and non-empty: with 0 images the bound becomes 0, and
     * Random.nextInt throws IllegalArgumentException.
     */
    public WPImage getRedemptionRandomFailure() {
        return redemptionFailure.get(getRandomNumber(0, redemptionFailure.size() - 1));
    }

    /**
     * Uses the same selection as getRedemptionRandomFailure over the success list, with the same
     * non-empty precondition.
     */
    public WPImage getRedemptionRandomSuccess() {
        return redemptionSuccess.get(getRandomNumber(0, redemptionSuccess.size() - 1));
    }

    public List<WPImage> getRedemptionSuccess() {
        return redemptionSuccess;
    }

    public SpendPointsStart getSpendPoints() {
        return spendPoints;
    }

    public Tab getTabs() {
        return tabs;
    }

    public TacticTiles getTacticTiles() {
        return tacticTiles;
    }

    public String getType() {
        return type;
    }

    public boolean isEnableParticles() {
        return enableParticles;
    }

    public void setAccumulator(Accumulator accumulator) {
        this.accumulator = accumulator;
    }

    public void setButtons(Buttons buttons) {
        this.buttons = buttons;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public void setCardTitle(WPAsset cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setEnableParticles(boolean enableParticles) {
        this.enableParticles = enableParticles;
    }

    public void setFeaturedView(FeaturedView featuredView) {
        this.featuredView = featuredView;
    }

    public void setGiftPack(GiftPack giftPack) {
        this.giftPack = giftPack;
    }

    public void setIcons(Icons icons) {
        this.icons = icons;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setList(LoyList list) {
        this.list = list;
    }

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    public void setQuest(Quest quest) {
        this.quest = quest;
    }

    public void setRedemptionFailure(List<WPImage> redemptionFailure) {
        this.redemptionFailure = redemptionFailure;
    }

    public void setRedemptionSuccess(List<WPImage> redemptionSuccess) {
        this.redemptionSuccess = redemptionSuccess;
    }

    public void setSpendPoints(SpendPointsStart spendPoints) {
        this.spendPoints = spendPoints;
    }

    public void setTabs(Tab tabs) {
        this.tabs = tabs;
    }

    public void setTacticTiles(TacticTiles tacticTiles) {
        this.tacticTiles = tacticTiles;
    }

    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes type, accumulator, cardTitle, spendPoints, card, tacticTiles, popup, both
        // redemption lists, featuredView, layout and enableParticles. The other nested models do
        // not appear in the text.
        return "Loyalty{" +
                "type='" + type + '\'' +
                ", accumulator=" + accumulator +
                ", cardTitle=" + cardTitle +
                ", spendPoints=" + spendPoints +
                ", card=" + card +
                ", tacticTiles=" + tacticTiles +
                ", popup=" + popup +
                ", redemptionSuccess=" + redemptionSuccess +
                ", redemptionFailure=" + redemptionFailure +
                ", featuredView=" + featuredView +
                ", layout=" + layout +
                ", enableParticles=" + enableParticles +
                '}';
    }
}
