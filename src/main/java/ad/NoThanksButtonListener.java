/*
 * Handles the No thanks choice: it sets dontshowagain through the editor, applies it and closes
 * the dialog, opening nothing.
 */
package ad;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The rating prompt's No thanks button: the prompt is never shown again.
 */
public final class NoThanksButtonListener implements DialogInterface.OnClickListener {
    public final SharedPreferences.Editor editor;

    public NoThanksButtonListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Rate button sets the same key, so both choices end the prompt the same way.
        editor.putBoolean("dontshowagain", true);
        editor.apply();
        dialog.dismiss();
    }
}
