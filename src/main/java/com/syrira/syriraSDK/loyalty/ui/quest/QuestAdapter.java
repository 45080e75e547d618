/*
 * Shows a single header row that draws a quest on a QuestView. Each of the quest's groups becomes
 * a marker with a localized title, an icon URL and a claimed flag, and the quest's current group
 * index is the view's progress. The adapter has no rows until quest is set, so quest must be
 * assigned and the adapter notified before anything binds. A tapped marker passes its group's
 * reward id to clickListener only when that group is completed. Icons load asynchronously, and the
 * view redraws once all of them have arrived.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.base.wrappers.QuestView;
import com.syrira.syriraSDK.loyalty.model.loyalty.InfoView;
import com.syrira.syriraSDK.loyalty.model.quest.EventStatus;
import com.syrira.syriraSDK.loyalty.model.quest.Group;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.ui.adapter.ItemClickListener;
import com.syrira.syriraSDK.net.http.request.image.ImageResult;
import com.syrira.syriraSDK.net.http.request.image.callback.ImageLoadCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The quest's header: a {@link QuestView} with one marker per group (its icon and title, a check once claimed);
 * tapping a completed group claims its reward.
 */
public class QuestAdapter extends RecyclerView.Adapter<QuestAdapter.ViewHolder> {

    public Quest quest;
    public ItemClickListener clickListener;
    private final String languageIndex;
    private final int layout;

    public QuestAdapter(String languageIndex, int layout) {
        this.languageIndex = languageIndex;
        this.layout = layout;
    }

    @Override
    public int getItemCount() {
        // One row when a quest is set and none otherwise, so onBindViewHolder never sees a null
        // quest.
        return quest == null ? 0 : 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder((QuestView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quest_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final QuestView view = holder.questView;
        final List<Group> groups = quest.getQuestGroups();
        final List<String> labels = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        final List<Boolean> claimed = new ArrayList<>();
        for (Group group : groups) {
            final InfoView info = group.getAssets().getInfoView();
            // A group without a title gets an empty label, which keeps labels aligned index by
            // index with groups, urls and claimed.
            labels.add(info.getTitle() == null ? "" : info.getTitle().getText().get(languageIndex));
            // Only the first icon URL for the language is used.
            urls.add(info.getIcon().getUrl(languageIndex).get(0));
            // Claimed groups get TRUE and all others null, not FALSE.
            claimed.add(EventStatus.ALREADY_CLAIMED.equals(group.getStatus()) ? Boolean.TRUE : null);
        }
        view.questId = quest.getOfferId();
        view.displayMode = "GROUPS";
        view.itemCount = groups.size();
        view.progress = quest.getCurrentGroupIndex();
        view.labels = labels;
        view.completedFlags = claimed;
        view.gradientColors = new int[]{Color.parseColor("#FFE875"), Color.parseColor("#2C5990")};
        // Layout 2 draws labels in white, and any other layout draws them in black.
        view.labelPaint.setColor(layout == 2 ? Color.WHITE : Color.BLACK);
        // The view's marker index goes straight into the groups list captured by this bind. A
        // group that is not in the COMPLETED status ignores the tap.
        view.setQuestCallback((index, questId, progress, displayMode) -> {
            final Group group = groups.get(index);
            if (EventStatus.COMPLETED.equals(group.getStatus())) {
                clickListener.onRewardClaimed(group.getReward().getId());
            }
        });
        Syrira.getInstance().getImageLoader().loadImages(urls, new ImageLoadCallbacks.ImageCallback<Bitmap>() {
            @Override
            public void onSuccess(ImageResult<Bitmap> result, List<Bitmap> images) {
                // Images arrive in the order of the URLs, so each bitmap belongs to the group at
                // the same index.
                view.iconBitmaps = images;
                view.clockwise = true;
                view.invalidate();
            }

            @Override
            public void onFailure(ImageResult<Bitmap> result) {
            }
        });
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final QuestView questView;

        ViewHolder(QuestView view) {
            super(view);
            questView = view;
        }
    }
}
