package com.syrira.syriraSDK.loyalty.ui.redeem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.ResponseCallback;
import com.syrira.syriraSDK.loyalty.base.Translator;
import com.syrira.syriraSDK.network.http.response.ApiResult;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The loyalty screens' dialog: claims an offer, asks to confirm a claim (which = 3), or tells a
 * result by its status code (105: no network, 2xx: success, else an error). Its buttons reach the
 * activity's {@link DialogResultListener} with the dialog's {@code which}.
 */
public class RedeemFragment extends DialogFragment {

    static final String ROUTE_REDEEM_OFFER = "loyalty/offers/redeem";

    public interface DialogResultListener {
        void onDialogPositive(int which);

        void onDialogNegative(int which);
    }

    /** Claims the offer (a happy hour) through the service, then tells the result. */
    public static RedeemFragment newInstance(String offerId) {
        // The offer form carries code 0 and which 0. Only its offerId argument makes it a
        // confirmation.
        final RedeemFragment fragment = newInstance(0, 0);
        fragment.requireArguments().putString("offerId", offerId);
        return fragment;
    }

    public static RedeemFragment newInstance(int code, int which) {
        final Bundle args = new Bundle();
        args.putInt("code", code);
        args.putInt("which", which);
        final RedeemFragment fragment = new RedeemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static RedeemFragment newInstance(ApiResult result, int which) {
        return newInstance(result.getCode(), which);
    }

    private boolean isConfirmation() {
        // A confirmation is the offer form or a dialog with which 3. It gets claim and cancel
        // buttons and is not dismissed by its positive button.
        return requireArguments().getString("offerId") != null || requireArguments().getInt("which") == 3;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Translator translator = new Translator(requireContext());
        final int code = requireArguments().getInt("code");
        // Examples: code 105 gives error_no_network, and 204 gives redeem_success. A
        // non-confirmation with 0 or 404 gives error_general.
        final String key = isConfirmation() ? "redeem_confirm" : code == 105 ? "error_no_network"
                : code >= 200 && code < 300 ? "redeem_success" : "error_general";
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(translator.translate(key + "_title"))
                .setMessage(translator.translate(key + "_message"))
                .setPositiveButton(translator.translate(isConfirmation() ? "claim" : "ok"), null);
        if (isConfirmation()) {
            builder.setNegativeButton(translator.translate("cancel"), (d, w) -> onCancel(d));
        }
        final AlertDialog dialog = builder.create();
        // the positive button keeps a confirmation open while the claim runs
        dialog.setOnShowListener(d -> {
            // This replaces the button's own listener, so a tap reaches only onPositive. The
            // dialog closes only where onPositive dismisses it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onPositive());
            if (getRetainInstance()) { // shown again in a recreated activity while the offer's claim runs
                // redeemStarted needs the dialog's buttons, so it runs here once the dialog is
                // shown.
                redeemStarted();
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() instanceof DialogResultListener) {
            ((DialogResultListener) getActivity()).onDialogNegative(requireArguments().getInt("which"));
        }
    }

    private void onPositive() {
        final int which = requireArguments().getInt("which");
        final String offerId = requireArguments().getString("offerId");
        // The offer form claims and stays open. Its result comes as a new dialog.
        if (offerId != null) {
            redeemOffer(offerId);
            return;
        }
        // A plain result closes on its button. A which-3 confirmation is not dismissed here.
        if (!isConfirmation()) {
            dismissAllowingStateLoss();
        }
        if (getActivity() instanceof DialogResultListener) {
            ((DialogResultListener) getActivity()).onDialogPositive(which);
        }
    }

    private void redeemOffer(String offerId) {
        // The buttons are disabled before the request, so a second tap cannot start a second
        // claim.
        redeemStarted();
        // kept across a recreation of the activity: the answer goes to the activity that shows this dialog then
        setRetainInstance(true);
        // The answer is moved to the main looper before any fragment work.
        final Handler main = new Handler(Looper.getMainLooper());
        final JSONObject body = new JSONObject(Collections.singletonMap("offerId", offerId));
        Syrira.getInstance().networkManager.post(ROUTE_REDEEM_OFFER, body, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, ApiResult apiResult) {
                // getActivity is read when the posted task runs. After a recreation, that is the
                // activity now showing the retained dialog.
                main.post(() -> showResult(getActivity(), apiResult));
            }

            @Override
            public void onError(ApiResult apiResult) {
                main.post(() -> showResult(getActivity(), apiResult));
            }
        });
    }

    private void showResult(FragmentActivity activity, ApiResult result) {
        if (activity == null) { // the dialog was closed meanwhile
            return;
        }
        // A fresh result dialog with which 0 replaces this one. State loss is allowed because the
        // answer can arrive after the activity saved its state.
        dismissAllowingStateLoss();
        activity.getSupportFragmentManager().beginTransaction()
                .add(newInstance(result, 0), "redeem_tag")
                .commitAllowingStateLoss();
    }

    /** Shows that the claim runs: its buttons are disabled until the result comes. */
    public void redeemStarted() {
        // Called from the show listener or after a tap, so the dialog exists.
        final AlertDialog dialog = (AlertDialog) requireDialog();
        dialog.setMessage(new Translator(requireContext()).translate("redeem_in_progress"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
    }
}
