/*
 * Lists the steps of the quest's current group, one row per step, with a localized title, a
 * description and a claim button. The rows come from steps(), which reads the group through the
 * quest's current group index on every call. Moving to another group therefore changes the rows
 * once the adapter is notified. A tap on a claim button passes the row's position and the step's
 * reward id to clickListener, unless the caller has set busy.
 */
package com.syrira.syriraSDK.loyalty.ui.quest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.Translator;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.quest.EventStatus;
import com.syrira.syriraSDK.loyalty.model.quest.Quest;
import com.syrira.syriraSDK.loyalty.model.quest.Step;
import com.syrira.syriraSDK.loyalty.model.start.LoyList;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;

import java.util.List;

/**
 * The steps of the quest's current group: title, description, and a claim button on a completed step (ignored
 * while a claim is {@link #busy}; {@link #selectedPosition} is the step being claimed).
 */
public class QuestDetailAdapter extends RecyclerView.Adapter<QuestDetailAdapter.ViewHolder> {

    public Quest quest;
    public boolean busy;
    public int selectedPosition = -1;
    public ClickListener<String> clickListener;
    private final String languageIndex;
    private final Translator translator;

    /** The list style and layout are not read: each step's texts carry their own style. */
    public QuestDetailAdapter(String languageIndex, Translator translator, LoyList list, int layout) {
        this.languageIndex = languageIndex;
        this.translator = translator;
    }

    private List<Step> steps() {
        // Requires a non-null quest whose current group index points inside its groups.
        return quest.getQuestGroups().get(quest.getCurrentGroupIndex()).getSteps();
    }

    @Override
    public int getItemCount() {
        // Zero rows until a quest is set, which keeps steps() from running on a null quest.
        return quest == null ? 0 : steps().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quest_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Step step = steps().get(position);
        final WPText title = step.getAssets().getInfoView().getTitle();
        // The title is required and its own style is applied. A missing description shows as an
        // empty string.
        holder.title.setText(title.getText().get(languageIndex)).applyStyle(title.getStyle());
        final WPText description = step.getAssets().getInfoView().getDescription();
        holder.description.setText(description == null ? "" : description.getText().get(languageIndex));
        // Visibility is set in both branches because holders are recycled. A row that showed the
        // button for a completed step must hide it when it is rebound to any other step.
        holder.claim.setVisibility(EventStatus.COMPLETED.equals(step.getStatus()) ? View.VISIBLE : View.GONE);
        holder.claim.setText(translator.translate("claim"));
        holder.claim.setOnClickListener(v -> {
            // busy is checked when the tap happens, not at bind time, so setting it blocks claims
            // without rebinding the rows.
            if (!busy) {
                // The position comes from the holder at tap time, but the reward id comes from the
                // step captured when the row was bound.
                clickListener.onClick(holder.getAdapterPosition(), step.getReward().getId());
            }
        });
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final WPTextView title;
        final WPTextView description;
        final WPTextResizedButton claim;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.step_title);
            description = view.findViewById(R.id.step_description);
            claim = view.findViewById(R.id.claim_button);
        }
    }
}
