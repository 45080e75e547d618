/*
 * Holds card sections; getSections returns a fresh empty list when none were set.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

import java.util.ArrayList;
import java.util.List;

public class Card {

    private List<Section> sections;

    public List<Section> getSections() {
        return sections == null ? new ArrayList<>() : sections;
    }
}
