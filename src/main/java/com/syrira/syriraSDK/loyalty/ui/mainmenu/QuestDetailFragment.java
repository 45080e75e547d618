/*
 * Fills the featured slot with quests. accepts keeps only QUEST offers that carry a detail view,
 * and bind draws that view and opens the quest screen when it is tapped.
 */
package com.syrira.syriraSDK.loyalty.ui.mainmenu;

import android.view.View;

import com.syrira.syriraSDK.loyalty.model.loyalty.DetailView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Offer;
import com.syrira.syriraSDK.loyalty.ui.quest.QuestDetailsActivity;

/** The main menu's featured quest (its detail view); a tap opens the quest's details. */
public class QuestDetailFragment extends FeaturedFragment {

    public static QuestDetailFragment newInstance(String localeIndex, boolean rightToLeft) {
        return withArguments(new QuestDetailFragment(), localeIndex, rightToLeft);
    }

    @Override
    protected boolean accepts(Offer offer) {
        return "QUEST".equals(offer.getType()) && offer.getAssets().getDetailView() != null;
    }

    @Override
    protected void bind(View view, Offer offer) {
        final DetailView detailView = offer.getAssets().getDetailView();
        // A detail view with no background passes a null gradient instead of failing.
        show(view, detailView.getBackground() == null ? null : detailView.getBackground().getGradient(),
                detailView.getIcon(), detailView.getDescription());
        // Passes the offer's id and current group to the quest screen's intent.
        view.setOnClickListener(v -> startActivity(
                QuestDetailsActivity.newIntent(requireContext(), offer.getId(), offer.getCurrentGroup())));
    }
}
