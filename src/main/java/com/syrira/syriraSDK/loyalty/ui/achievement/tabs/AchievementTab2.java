package com.syrira.syriraSDK.loyalty.ui.achievement.tabs;

import com.syrira.syriraSDK.loyalty.ui.achievement.AchievementViewModel;
import com.syrira.syriraSDK.loyalty.ui.earnpoints.RewardsAdapter;

/**
 * The "History" tab: the achievements already claimed.
 */
public class AchievementTab2 extends AchievementTab1 {

    public static AchievementTab2 newInstance(String language) {
        return withLanguage(new AchievementTab2(), language);
    }

    @Override
    void bind(RewardsAdapter adapter, AchievementViewModel viewModel) {
        viewModel.history.observe(getViewLifecycleOwner(), adapter::submitList);
    }
}
