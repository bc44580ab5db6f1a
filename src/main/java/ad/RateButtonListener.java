/*
 * Handles the Rate choice: it stores dontshowagain, sends the user to the store through
 * StorePage.open with the held context, then closes the dialog.
 */
package ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The rating prompt's Rate button: the prompt is never shown again, and the store page opens.
 */
public final class RateButtonListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final SharedPreferences.Editor editor;

    public RateButtonListener(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is applied before the store opens, so it is already saved whatever the launch
        // does.
        editor.putBoolean("dontshowagain", true);
        editor.apply();
        StorePage.open(context);
        dialog.dismiss();
    }
}
