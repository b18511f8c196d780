package com.dorvevik.voalearningenglish.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.dorvevik.voalearningenglish.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A progress dialog over the screen while it loads or downloads; the user may close it with back.
 * One dialog at a time: showing again replaces the one shown.
 */
public class LoadingDialog {

    private Dialog dialog;

    public void show(Activity activity) {
        show(activity, R.string.loading_dialog_message);
    }

    /** The same dialog, telling that the item is being downloaded for offline use. */
    public void showDownloadDialog(Activity activity) {
        show(activity, R.string.loading_dialog_download);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void show(Activity activity, int message) {
        dismiss();
        if (activity.isFinishing()) {
            return;
        }
        dialog = new MaterialAlertDialogBuilder(activity)
                .setMessage(message)
                .setView(new ProgressBar(activity))
                .show();
    }
}
