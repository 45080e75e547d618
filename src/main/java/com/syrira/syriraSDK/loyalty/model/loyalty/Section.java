/*
 * Bean pairing a type string with a list of SectionComponent entries. Unlike the sibling model
 * classes in this package, it does not implement Serializable.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.util.List;

public class Section {

    /**
     * Null until setComponents is called; callers iterating it should check for null.
     */
    private List<SectionComponent> components;
    private String type;

    public List<SectionComponent> getComponents() {
        return components;
    }

    public String getType() {
        return type;
    }

    public void setComponents(List<SectionComponent> components) {
        this.components = components;
    }

    public void setType(String type) {
        this.type = type;
    }
}
