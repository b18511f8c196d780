package com.dorvevik.voalearningenglish.view.dialog;

import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/** The app's alert dialogs, in the Material style of its theme. */
public class AppAlertDialogBuilder extends MaterialAlertDialogBuilder {

    public AppAlertDialogBuilder(Context context) {
        super(context);
    }
}
