package com.dorvevik.voalearningenglish.util;

/**
 * Button callback of {@link DialogUtils#showDialog}. The screens override the positive-button
 * method under one of its two names.
 */
public interface DialogCallback {

    /** The positive button was pressed. */
    default void onPositiveClick() {
        onConfirm();
    }

    default void onConfirm() {
    }
}
