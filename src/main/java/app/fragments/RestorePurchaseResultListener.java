package app.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.e_2;
import androidx.fragment.app.Fragment;

import app.billing.AnalyticsHelper;
import app.billing.BillingManager;

import com.belvadex.techport.R;

/**
 * Shows the result of restoring the remove-ads purchase. It follows the same flow as
 * RemoveAdsResultListener.
 */
public final class RestorePurchaseResultListener implements BillingManager.ResultCallback {

    public final SettingsFragment fragment;

    public RestorePurchaseResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int code) {
        // Code 1 produces neither a dialog nor an analytics event.
        if (code == 1) {
            return;
        }
        Fragment instance = fragment;
        // Without l() the result is dropped, including the analytics event.
        if (instance.l() == null) {
            return;
        }
        e_2.a_2 builder = new e_2.a_2(instance.l());

        AlertController.b_2 p = builder.a;
        String title;
        CharSequence message;
        if (code == 0) {
            title = instance.v(R.string.thank_you);
            message = p.a.getText(R.string.ads_purchase_thanks);
            // On code 0, confirming calls recreate() on l().
            builder.b(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    fragment.l().recreate();
                }
            });
            AnalyticsHelper.logSimpleEvent("ads_remove_purchase_restored");
        } else {
            // Code 8 gets a title-only dialog with a null message. Other codes show the code
            // number in left-to-right embedding marks.
            if (code == 8) {
                title = instance.v(R.string.no_previous_purchase);
                message = null;
            } else {
                title = instance.v(R.string.error_general);
                message = instance.v(R.string.error_code) + " \u202a" + code + "\u202c";
            }
            builder.b(null);
            // Every non-zero code logs the same event, without the code.
            AnalyticsHelper.logSimpleEvent("ads_remove_purchase_not_restored");
        }
        p.d = title;
        p.f = message;
        e_2 dialog = builder.a();
        dialog.show();
    }
}
