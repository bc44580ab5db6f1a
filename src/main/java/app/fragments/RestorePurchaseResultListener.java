/*
 * Reports the outcome of restoring an earlier remove-ads purchase as a dialog and analytics event.
 * Code 1 is ignored, code 0 thanks the user, code 8 says there was no previous purchase, and any
 * other code shows a general error with the code. Every non-zero case other than 1 logs the same
 * not-restored event.
 */
package app.fragments;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.billing.AnalyticsHelper;
import app.billing.BillingManager;

import com.belvadex.techport.R;

public final class RestorePurchaseResultListener implements BillingManager.ResultCallback {

    public final SettingsFragment fragment;

    public RestorePurchaseResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliverResult(int code) {
        if (code == 1) {
            return;
        }
        Fragment instance = fragment;
        // Without getActivity() the result is dropped, including the analytics event.
        if (instance.getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(instance.getActivity());

        String title;
        CharSequence message;
        if (code == 0) {
            title = instance.getString(R.string.thank_you);
            // The purchase thank-you text is reused for a successful restore.
            message = builder.getContext().getText(R.string.ads_purchase_thanks);
            // On code 0, confirming calls recreate() on getActivity().
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    fragment.getActivity().recreate();
                }
            });
            AnalyticsHelper.logSimpleEvent("ads_remove_purchase_restored");
        } else {
            // Code 8 gets a dialog with a title only, because the message is left null.
            if (code == 8) {
                title = instance.getString(R.string.no_previous_purchase);
                message = null;
            } else {
                title = instance.getString(R.string.error_general);
                // The code is wrapped in left-to-right embedding marks so it renders correctly in
                // right-to-left languages. Code 5, for example, shows the error_code text followed
                // by 5.
                message = instance.getString(R.string.error_code) + " \u202a" + code + "\u202c";
            }
            builder.setPositiveButton(android.R.string.ok, null);
            // No response code is attached here, so code 8 and other failures cannot be told apart
            // in analytics.
            AnalyticsHelper.logSimpleEvent("ads_remove_purchase_not_restored");
        }
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
