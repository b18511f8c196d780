package com.dorvevik.voalearningenglish.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Message and choice dialogs.
 */
public final class DialogUtils {

    /** Receives the chosen list index, or the button (DialogInterface.BUTTON_*) of a message dialog. */
    public interface ChoiceListener {
        void onChoice(int which);
    }

    private DialogUtils() {
    }

    /**
     * A message dialog with an OK button, not yet shown. The listener hears BUTTON_POSITIVE for
     * OK and BUTTON_NEGATIVE when the dialog is cancelled (back or a touch outside).
     */
    public static AlertDialog createDialog(Context context, String title, String message, ChoiceListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onChoice(which))
                .setOnCancelListener(dialog -> listener.onChoice(DialogInterface.BUTTON_NEGATIVE))
                .create();
    }

    /**
     * Shows a message dialog. A null negativeText leaves out the negative button, which only
     * closes the dialog; the positive button calls callback.onPositiveClick().
     */
    public static void showDialog(Activity activity, boolean cancelable, String title, String message,
                                  String positiveText, String negativeText, DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    if (callback != null) {
                        callback.onPositiveClick();
                    }
                });
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /** Shows the items as a list; a tap closes the dialog and reports the item's index. */
    public static void showChoiceDialog(Activity activity, String title, String[] items, ChoiceListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onChoice(which);
                })
                .show();
    }
}
