package com.syrira.syriraSDK.loyalty.base.wrappers;

/** Told by a {@link QuestView} when one of its items is tapped. */
public interface QuestCallback {
    /**
     * Gets the tapped item's index with its quest id, progress and display mode.
     */
    void onQuestItemClick(int index, String questId, int progress, String displayMode);
}
