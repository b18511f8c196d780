package com.dorvevik.voalearningenglish.view;

import android.app.Activity;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.dorvevik.voalearningenglish.R;

/**
 * The spinner shown while a screen loads its content, and the note on offline downloads.
 */
public class LoadingDialog {

    private AlertDialog dialog;

    /** Shows the spinner over the activity; the back key does not close it. */
    public void show(Activity activity) {
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        ProgressBar spinner = new ProgressBar(activity);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        spinner.setPadding(padding, padding, padding, padding);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.loading)
                .setView(spinner)
                .setCancelable(false)
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Tells that the content plays online only and cannot be kept on the device. */
    public void showDownloadDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.offline_download)
                .setMessage(R.string.offline_download_unavailable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
