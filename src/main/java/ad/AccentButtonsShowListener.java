/*
 * Colours the prompt's buttons once it is shown. It reads colorAccent from the dialog's themed
 * context and, when the theme gives a non-zero colour, sets that colour as the text of each button
 * the dialog has.
 */
package ad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.widget.Button;

/**
 * The rating prompt's on-show listener: its buttons exist only once it is shown, and then take the
 * theme's accent colour.
 */
public final class AccentButtonsShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public AccentButtonsShowListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface ignored) {
        final TypedArray attributes = dialog.getContext().obtainStyledAttributes(new int[] { androidx.appcompat.R.attr.colorAccent });
        // A default of 0 stands for "not found". A theme without colorAccent, or with it set to
        // fully transparent black, therefore leaves the buttons as they were.
        final int accentColor = attributes.getColor(0, 0);
        // The colour is copied out before the array is released, because a recycled TypedArray can
        // no longer be read.
        attributes.recycle();

        if (accentColor == 0) {
            return;
        }

        final int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
        for (int which : buttons) {
            final Button button = dialog.getButton(which);
            if (button != null) {
                button.setTextColor(accentColor);
            }
        }
    }
}
