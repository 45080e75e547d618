/*
 * Reuses the available tab's view and adapter setup, but shows the claimed rewards from the shared
 * view-model's history list.
 */
package com.syrira.syriraSDK.loyalty.ui.achievement.tabs;

import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementViewModel;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.RewardsAdapter;

/**
 * The "History" tab: the achievements already claimed.
 */
public class AchievementHistoryTab extends AvailableAchievementsTab {

    /**
     * Stores the language in the fragment arguments through the parent's helper.
     */
    public static AchievementHistoryTab newInstance(String language) {
        return withLanguage(new AchievementHistoryTab(), language);
    }

    /**
     * Replaces the parent's binding, so no click listener is set and no tap here can start a
     * claim.
     */
    @Override
    void bind(RewardsAdapter adapter, AchievementViewModel viewModel) {
        viewModel.history.observe(getViewLifecycleOwner(), adapter::submitList);
    }
}
