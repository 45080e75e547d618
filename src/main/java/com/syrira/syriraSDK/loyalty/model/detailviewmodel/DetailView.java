/*
 * Gathers the display data for a detail view: texts, images, a background, an id and a type
 * string, plus nested CardSelection, Scratcher and InfoBox objects. Accessors store and return
 * references as given, with no copying or validation, so callers share the nested objects. InfoBox
 * comes from the loyalty package, which also has its own class named DetailView, so the import
 * decides which DetailView a caller gets.
 */
package com.syrira.syriraSDK.loyalty.model.detailviewmodel;

import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPBackground;
import com.syrira.syriraSDK.loyalty.model.base.WPImage;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoBox;

public class DetailView {
    private WPBackground background;
    private CardSelection cardSelection;
    private WPText description;
    private WPImage icon;
    private String id;
    private InfoBox infoBox;
    /**
     * Nothing in this class assigns loseIcon, loseText, unavailableText or winText, so after
     * construction and the setters alone their getters return null.
     */
    private WPAsset loseIcon;
    private WPText loseText;
    private Scratcher scratcher;
    private WPText subTitle;
    private WPText title;
    private String type;
    private WPText unavailableText;
    private WPText winText;

    /**
     * The no-args constructor leaves every field null.
     */
    public DetailView() {
    }

    public WPBackground getBackground() {
        return background;
    }

    public CardSelection getCardSelection() {
        return cardSelection;
    }

    public WPText getDescription() {
        return description;
    }

    public WPImage getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public InfoBox getInfoBox() {
        return infoBox;
    }

    public WPAsset getLoseIcon() {
        return loseIcon;
    }

    public WPText getLoseText() {
        return loseText;
    }

    public Scratcher getScratcher() {
        return scratcher;
    }

    public WPText getSubTitle() {
        return subTitle;
    }

    public WPText getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public WPText getUnavailableText() {
        return unavailableText;
    }

    public WPText getWinText() {
        return winText;
    }

    public void setBackground(WPBackground background) {
        this.background = background;
    }

    public void setCardSelection(CardSelection cardSelection) {
        this.cardSelection = cardSelection;
    }

    public void setDescription(WPText description) {
        this.description = description;
    }

    public void setIcon(WPImage icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfoBox(InfoBox infoBox) {
        this.infoBox = infoBox;
    }

    public void setScratcher(Scratcher scratcher) {
        this.scratcher = scratcher;
    }

    public void setSubTitle(WPText subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(WPText title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
