/*
 * Reports the outcome of a remove-ads purchase to the user as a dialog on the settings fragment's
 * activity and records an analytics event. Code 1 returns at once with no dialog and no event.
 * Code 0 shows a thank-you dialog whose OK button recreates the activity. Any other code shows an
 * error dialog that includes the numeric code.
 */
package app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.billing.AnalyticsHelper;
import app.billing.BillingManager;

import com.belvadex.techport.R;

public final class RemoveAdsResultListener implements BillingManager.ResultCallback {

    public final SettingsFragment fragment;

    public RemoveAdsResultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void deliverResult(int code) {
        if (code == 1) {
            return;
        }
        Fragment instance = fragment;
        // Without getActivity() the result is dropped entirely, including the analytics event.
        if (instance.getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(instance.getActivity());

        String title;
        CharSequence message;
        // Only code 0 counts as success. Confirming then calls recreate() on getActivity().
        if (code == 0) {
            title = instance.getString(R.string.thank_you);
            message = builder.getContext().getText(R.string.ads_purchase_thanks);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int i) {
                    // The activity is fetched again at click time rather than reusing the one
                    // checked before the dialog was built.
                    fragment.getActivity().recreate();
                }
            });
            AnalyticsHelper.logSimpleEvent("ads_remove_purchased");
        } else {
            title = instance.getString(R.string.error_general);
            // U+202A and U+202C are the Unicode left-to-right embedding and
            // pop-directional-formatting marks, which keep the number left-to-right inside
            // right-to-left translations. For code 7 this gives the error_code text, a space, then
            // 7 between the two marks.
            message = instance.getString(R.string.error_code) + " \u202a" + code + "\u202c";
            // The purchase-error text goes first on its own line, so the dialog reads that
            // sentence, a newline, then the code line.
            message = instance.getString(R.string.ads_purchase_error) + "\n" + message;
            builder.setPositiveButton(android.R.string.ok, null);
            Bundle bundle = new Bundle();
            // Unlike the success event, the failure event carries the raw code under
            // response_code.
            bundle.putInt("response_code", code);
            AnalyticsHelper.logEvent(bundle, "ads_remove_not_purchased");
        }
        builder.setTitle(title);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
