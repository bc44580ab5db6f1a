package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.e_2;
import androidx.fragment.app.Fragment;

import app.billing.AnalyticsHelper;
import app.billing.BillingManager;

import com.belvadex.techport.R;

/**
 * Shows the result of a remove-ads purchase in a dialog and logs it to analytics.
 */
public final class RemoveAdsResultListener implements BillingManager.ResultCallback {

    public final SettingsFragment fragment;

    public RemoveAdsResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int code) {
        // Code 1 produces neither a dialog nor an analytics event.
        if (code == 1) {
            return;
        }
        Fragment instance = fragment;
        // Without l() the result is dropped entirely, including the analytics event.
        if (instance.l() == null) {
            return;
        }
        e_2.a_2 builder = new e_2.a_2(instance.l());

        AlertController.b_2 p = builder.a;
        String title;
        CharSequence message;
        // Only code 0 counts as success. Confirming then calls recreate() on l().
        if (code == 0) {
            title = instance.v(R.string.thank_you);
            message = p.a.getText(R.string.ads_purchase_thanks);
            builder.b(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    fragment.l().recreate();
                }
            });
            AnalyticsHelper.logSimpleEvent("ads_remove_purchased");
        } else {
            title = instance.v(R.string.error_general);
            // The code sits between U+202A and U+202C, so the number keeps left-to-right order
            // inside right-to-left text.
            message = instance.v(R.string.error_code) + " \u202a" + code + "\u202c";
            message = instance.v(R.string.ads_purchase_error) + "\n" + message;
            builder.b(null);
            Bundle bundle = new Bundle();
            // Failures log the numeric code in the event bundle.
            bundle.putInt("response_code", code);
            AnalyticsHelper.logEvent(bundle, "ads_remove_not_purchased");
        }
        // Both branches share one title and message assignment.
        p.d = title;
        p.f = message;
        e_2 dialog = builder.a();
        dialog.show();
    }
}
