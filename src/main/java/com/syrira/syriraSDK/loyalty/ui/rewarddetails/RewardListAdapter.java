/*
 * Binds the reward rows of a group screen. The screen supplies the rewards through submitList, the
 * balance through setCurrentPoints and the button assets through setButtonAssets. Each change to
 * the list or the balance rebinds every row, so affordability is recomputed whenever the points
 * change. A tap on an enabled claim button reports the row's current position and its reward to
 * the click listener.
 */
package com.syrira.syriraSDK.loyalty.ui.rewarddetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.syriraSDK.R;
import com.syrira.syriraSDK.loyalty.base.Translator;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextResizedButton;
import com.syrira.syriraSDK.loyalty.base.wrappers.WPTextView;
import com.syrira.syriraSDK.loyalty.model.base.WPAsset;
import com.syrira.syriraSDK.loyalty.model.base.WPColor;
import com.syrira.syriraSDK.loyalty.model.base.WPText;
import com.syrira.syriraSDK.loyalty.model.loyalty.Reward;
import com.syrira.syriraSDK.loyalty.model.start.LoyList;
import com.syrira.syriraSDK.loyalty.ui.adapter.ClickListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists a reward group's rewards: title, price and a claim button, enabled (with the enabled button's
 * colour) when the current points pay the price.
 */
public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.ViewHolder> {

    private final String language;
    private final Translator translator;
    private List<Reward> rewards = new ArrayList<>();
    /**
     * Starts at 0, so every reward with a positive price shows as unaffordable until
     * setCurrentPoints is called.
     */
    private long currentPoints;
    private ClickListener<Reward> clickListener;
    private WPAsset enabledButton;
    private WPAsset disabledButton;

    /** The list style and layout are not read: each reward's texts carry their own style. */
    public RewardListAdapter(String language, Translator translator, LoyList list, int layout) {
        this.language = language;
        this.translator = translator;
    }

    public void setClickListener(ClickListener<Reward> clickListener) {
        this.clickListener = clickListener;
    }

    public void setButtonAssets(WPAsset enabledButton, WPAsset disabledButton) {
        this.enabledButton = enabledButton;
        this.disabledButton = disabledButton;
    }

    public void setCurrentPoints(long currentPoints) {
        this.currentPoints = currentPoints;
        notifyDataSetChanged();
    }

    public void submitList(List<Reward> rewards) {
        // The given list is held as passed, not copied. Later changes to it show only after
        // another notify.
        this.rewards = rewards;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reward_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Reward reward = rewards.get(position);
        final WPText title = reward.getAssets().getDetailView().getTitle();
        // The title text is picked by this adapter's language key, and the reward's own text style
        // is applied.
        holder.title.setText(title.getText().get(language)).applyStyle(title.getStyle());
        // Numbers are always grouped with US separators, whatever the device locale; 12500 shows
        // as "12,500".
        holder.price.setText(NumberFormat.getIntegerInstance(Locale.US).format(reward.getPrice().getPoints()));
        // A price equal to the balance counts as affordable: 500 points pay a 500-point reward,
        // but 499 do not.
        final boolean affordable = reward.getPrice().getPoints() <= currentPoints;
        final WPAsset background = affordable ? enabledButton : disabledButton;
        // Only a colour asset recolours the button. Any other asset type, or no asset at all,
        // leaves the button's colour unchanged.
        if (background instanceof WPColor) {
            holder.claim.setColor(background.getStyle().getColor());
        }
        holder.claim.setText(translator.translate("claim"));
        holder.claim.setEnabled(affordable);
        // The position is read when the click happens, so it stays correct if rows moved after
        // binding. The listener must be set before any row can be clicked.
        holder.claim.setOnClickListener(v -> clickListener.onClick(holder.getAdapterPosition(), reward));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final WPTextView title;
        final WPTextView price;
        final WPTextResizedButton claim;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.reward_title);
            price = view.findViewById(R.id.reward_price);
            claim = view.findViewById(R.id.claim_button);
        }
    }
}
