/*
 * Models a child node of IAd content, holding an action, assets, a style, a tag and a type.
 * IAdContent holds a list of these nodes, and each child can carry its own IAdStyle and IAdAsset.
 */
package com.syrira.syriraSDK.loyalty.model.iad;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class IAdChild implements Serializable {

    private IAdAction action;
    private IAdAsset assets;
    private IAdStyle style;
    private String tag;
    private String type;

    public IAdChild() {
    }

    public IAdAction getAction() {
        return action;
    }

    public void setAction(IAdAction action) {
        this.action = action;
    }

    public IAdAsset getAssets() {
        return assets;
    }

    public void setAssets(IAdAsset assets) {
        this.assets = assets;
    }

    public IAdStyle getStyle() {
        return style;
    }

    public void setStyle(IAdStyle style) {
        this.style = style;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * toString nests the style, assets and action strings, so its output grows with those objects'
     * own toString results; null parts print as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "IAdChild{" +
                "type='" + type + '\'' +
                ", tag='" + tag + '\'' +
                ", style=" + style +
                ", assets=" + assets +
                ", action=" + action +
                '}';
    }

}
