/*
 * Runs one scratch card. Loading fetches the card once per view-model and remembers its id, and
 * the status route then records either a loss or a claim for that id. markScratchAsLost sets a
 * flag that turns a later claim into a plain request to close the screen. Callback maps any
 * request failure to a "failed" status and clears the loading flag. The saved fields carry the
 * scratch view's drawing and cell state through screen recreation, because the view-model outlives
 * the screen.
 */
package com.syrira.syriraSDK.loyalty.ui.scratch;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.core.remote.network.NetworkManager;
import com.syrira.syriraSDK.core.storage.SessionHandler;
import com.syrira.syriraSDK.loyalty.base.wrappers.ScratchEvent;
import com.syrira.syriraSDK.loyalty.model.scratch.Scratch;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Scratch card screen: loads the card ({@link #scratchData} keys "dt" its detail view, "sv" the card), tells the
 * service a loss or claims a win ({@link #statusData}: "completed_reward", "completed_points", "failed"), and keeps
 * the {@code ScratchView}'s scratches across a restore.
 */
public class ScratchViewModel extends ViewModel {

    static final String ROUTE_SCRATCH = "loyalty/scratch";
    static final String ROUTE_SCRATCH_STATUS = "loyalty/scratch/status";

    public final MutableLiveData<HashMap<String, Object>> scratchData = new MutableLiveData<>();
    public final MutableLiveData<Pair<String, ApiResult>> statusData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> claimProcessing = new MutableLiveData<>();
    public final MutableLiveData<Boolean> finishRequested = new MutableLiveData<>();
    /**
     * The scratch view fills and reads this list; this class does not. Keeping it here lets
     * scratched areas survive recreation.
     */
    public List<ScratchEvent> savedTouchEvents = new ArrayList<>();
    public int savedState = 2;
    public HashMap<Integer, Integer> savedCellCounts = new HashMap<>();
    public List<Rect> savedCellRects;
    public List<Pair<Integer, Rect>> savedRevealCells;
    public List<Bitmap> savedCellBitmaps;
    private final NetworkManager networkManager;
    private String scratchId;
    private boolean lost;

    public ScratchViewModel(SavedStateHandle handle, NetworkManager networkManager, SessionHandler sessionHandler) {
        this.networkManager = networkManager;
    }

    public void loadScratchDetailsIfNotLoaded(String scratchId) {
        // The id is stored even when the card is already loaded, so claim always targets the id
        // passed in last.
        this.scratchId = scratchId;
        // A card that has already been delivered is reused, so recreating the screen does not
        // fetch it again.
        if (scratchData.getValue() != null) {
            return;
        }
        loading.postValue(true);
        networkManager.post(ROUTE_SCRATCH, new JSONObject(Collections.singletonMap("scratchId", scratchId)), Scratch.class, new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                Scratch scratch = (Scratch) result;
                HashMap<String, Object> data = new HashMap<>();
                data.put("dt", scratch.getDetailView());
                data.put("sv", scratch);
                scratchData.postValue(data);
                loading.postValue(false);
            }
        });
    }

    public void markScratchAsLost(String scratchId) {
        // The flag is set before the request, so a following claim closes the screen even if this
        // report is still running or fails. A failure still posts "failed".
        lost = true;
        networkManager.post(ROUTE_SCRATCH_STATUS, status(scratchId, "lose"), new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
            }
        });
    }

    /** Claims a won card (the answer's "type" is "points" or a reward); a lost card just closes the screen. */
    public void claim() {
        // The lost branch sends nothing and posts no status, only the finish request.
        if (lost) {
            finishRequested.postValue(true);
            return;
        }
        claimProcessing.postValue(true);
        networkManager.post(ROUTE_SCRATCH_STATUS, status(scratchId, "claimed"), new Callback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                // A missing "type" gives "", so any value other than "points" becomes
                // "completed_reward".
                String type = ((JSONObject) result).optString("type");
                statusData.postValue(new Pair<>("points".equals(type) ? "completed_points" : "completed_reward", apiResult));
            }
        });
    }

    private static JSONObject status(String scratchId, String status) {
        // Builds the body {"scratchId": id, "status": "lose" or "claimed"}.
        HashMap<String, String> body = new HashMap<>();
        body.put("scratchId", scratchId);
        body.put("status", status);
        return new JSONObject(body);
    }

    /** A request whose failure is shown as a failed status. */
    private abstract class Callback implements ResponseCallback {
        @Override
        public void onError(ApiResult apiResult) {
            loading.postValue(false);
            statusData.postValue(new Pair<>("failed", apiResult));
        }
    }
}
