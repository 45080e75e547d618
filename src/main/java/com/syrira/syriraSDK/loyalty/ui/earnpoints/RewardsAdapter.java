/*
 * Shows rewards in item_reward rows through a ListAdapter, which diffs each submitted list against
 * the previous one. Each row shows the reward's detail-view title and description in the adapter's
 * language, and the first accumulator as current/total. Taps go to clickListener, if it is set
 * when the row binds.
 */
package com.syrira.syriraSDK.loyalty.ui.earnpoints;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.Accumulator;
import com.syrira.syriraSDK.loyalty.model.loyalty.DetailView;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.loyalty.model.start.LoyList;

import java.util.List;
import java.util.Objects;

/**
 * Lists rewards: the detail view's title and description, and the first accumulator's progress.
 */
public class RewardsAdapter extends ListAdapter<Reward, RewardsAdapter.ViewHolder> {

    /**
     * Items match by id. Contents match only when both are the same object, so a new Reward
     * instance with the same id is always rebound, while a changed object that is reused is not.
     */
    private static final DiffUtil.ItemCallback<Reward> DIFF = new DiffUtil.ItemCallback<Reward>() {
        @Override
        public boolean areItemsTheSame(@NonNull Reward a, @NonNull Reward b) {
            return Objects.equals(a.getId(), b.getId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull Reward a, @NonNull Reward b) {
            return a == b;
        }
    };

    /**
     * Passes the Reward itself rather than a position.
     */
    public interface ClickListener {
        void onRewardClicked(Reward reward);
    }

    private final String language;
    /**
     * Read at bind time, so setting it later reaches only rows bound after that.
     */
    public ClickListener clickListener;

    /** The loyalty list style and layout are not read: each reward's texts carry their own style. */
    public RewardsAdapter(String language, LoyList list, int layout) {
        super(DIFF);
        this.language = language;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Reward reward = getItem(position);
        // Assumes each reward has assets and a detail view.
        final DetailView view = reward.getAssets().getDetailView();
        bind(holder.title, view.getTitle());
        bind(holder.description, view.getDescription());
        final List<Accumulator> accumulators = reward.getAccumulators();
        // Empty when there are no accumulators. For example, current 3 and total 10 show "3/10".
        // Accumulators after the first are ignored.
        holder.progress.setText(accumulators == null || accumulators.isEmpty() ? ""
                : accumulators.get(0).getCurrent() + "/" + accumulators.get(0).getTotal());
        // Set or cleared on every bind because holders are recycled; otherwise a reused row would
        // keep an earlier reward's listener.
        holder.itemView.setOnClickListener(clickListener == null ? null : v -> clickListener.onRewardClicked(reward));
    }

    private void bind(WPTextView label, WPText text) {
        if (text == null) {
            // Clearing the text keeps a recycled row from showing an earlier reward's text.
            label.setText("");
        } else {
            // The text is picked by the adapter's language. The chained applyStyle relies on
            // setText returning the label.
            label.setText(text.getText().get(language)).applyStyle(text.getStyle());
        }
    }

    /**
     * The three labels are looked up once when the row is created, not on each bind.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final WPTextView title;
        final WPTextView description;
        final WPTextView progress;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.reward_title);
            description = view.findViewById(R.id.reward_description);
            progress = view.findViewById(R.id.reward_progress);
        }
    }
}
