package com.syrira.syriraSDK.loyalty.ui.objectives;

import com.syrira.syriraSDK.loyalty.ui.earnpoints.RewardsAdapter;

/**
 * Lists an offer's objectives: title, description, progress.
 */
public class ObjectivesAdapter extends RewardsAdapter {

    public ObjectivesAdapter(String language) {
        super(language, null, 0);
    }
}
