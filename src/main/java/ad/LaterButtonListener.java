/*
 * Handles the Later choice: it sets the remindmelater flag through the shared editor and closes
 * the dialog, leaving dontshowagain as it is.
 */
package ad;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The rating prompt's Later button: only records the choice, so the prompt comes back on a later
 * launch.
 */
public final class LaterButtonListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;

    public LaterButtonListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("remindmelater", true);
        // apply writes asynchronously, so the click does not wait on storage.
        editor.apply();
        dialog.dismiss();
    }
}
