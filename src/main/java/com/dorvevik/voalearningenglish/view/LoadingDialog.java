package com.dorvevik.voalearningenglish.view;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

/**
 * The spinner shown while a screen waits for its content.
 */
public class LoadingDialog {

    private AlertDialog dialog;

    /** Shows the spinner over the activity. */
    public void show(Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        ProgressBar spinner = new ProgressBar(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        dialog = new AlertDialog.Builder(activity).setView(spinner).show();
    }
}
