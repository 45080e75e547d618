/*
 * Builds a loyalty transaction through chained setters and sends it with commit. The type text is
 * set first and may then get a "_DONE" or "_FAILED" suffix. Price, quantity, reward and reason go
 * into a string map, and commit hands the type and that map to the LoyaltyManager's sync object.
 * setType must run before setComplete or commit, because type starts out null.
 */
package com.syrira.syriraSDK.loyalty.model.transaction;

import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.loyalty.model.redeemable.RedeemableModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoyTransaction {

    private StringBuilder type;
    private HashMap<String, String> params = new HashMap<>();
    private RedeemableModel redeemableModel;
    private int amount;

    public LoyTransaction setType(String transaction) {
        type = new StringBuilder(transaction);
        return this;
    }

    public LoyTransaction setPrice(String price) {
        params.put("price", price);
        return this;
    }

    public LoyTransaction setRedeem(RedeemableModel redeemableModel) {
        this.redeemableModel = redeemableModel;
        // Quantity is the reward amount times the redeemable amount, and the int cast drops any
        // fraction. For example, 3 × 2.5 = 7.5 is stored as 7. The same number is kept in amount
        // for getAmount.
        amount = (int) (redeemableModel.getReward().getAmount() * redeemableModel.getReward().getRedeemable().getAmount());
        params.put("quantity", String.valueOf(amount));
        params.put("reward", String.valueOf(redeemableModel.getReward().getRedeemable().getSku()));
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public RedeemableModel getRedeem(){
        return redeemableModel;
    }

    public LoyTransaction setComplete(boolean succeed) {
        // Each call appends one more suffix to the type set by setType.
        type.append(succeed ? "_DONE" : "_FAILED");
        return this;
    }

    public LoyTransaction setError(String error) {
        String reason = error;
        try {
            // If error parses as JSON with a "message" string, that message becomes the reason. If
            // it is not JSON or has no such key, a JSONException is thrown and the raw text is
            // kept.
            JSONObject jerror = new JSONObject(error);
            reason = jerror.getString("message");
        } catch (JSONException ignored) {
        }
        params.put("reason", reason);
        return this;
    }

    public void commit() {
        LoyaltyManager.getInstance().loyaltySync.sendTransaction(type.toString(), params);
    }
}
