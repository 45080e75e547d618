/*
 * Models the content tree of an IAd response: a root with its own type, tag, name, style and
 * assets, plus a list of IAdChild nodes. IAdResponse holds one of these as its content.
 */
package com.syrira.syriraSDK.loyalty.model.iad;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IAdContent implements Serializable {

    private IAdAsset assets;
    /**
     * Children start as null, not as an empty list, so callers must check getChildren for null
     * before iterating.
     */
    private List<IAdChild> children = null;
    private String name;
    private IAdStyle style;
    private String tag;
    private String type;


    public IAdContent() {
    }


    public IAdAsset getAssets() {
        return assets;
    }


    public void setAssets(IAdAsset assets) {
        this.assets = assets;
    }


    public List<IAdChild> getChildren() {
        return children;
    }


    /**
     * The setter accepts only an ArrayList, although the field and getter use List; the list is
     * stored by reference, not copied.
     */
    public void setChildren(ArrayList<IAdChild> children) {
        this.children = children;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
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

    @NonNull
    @Override
    public String toString() {
        return "IAdContent{" +
                "type='" + type + '\'' +
                ", tag='" + tag + '\'' +
                ", name='" + name + '\'' +
                ", style=" + style +
                "', assets=" + assets +
                "', children=" + children +
                '}';
    }
}
