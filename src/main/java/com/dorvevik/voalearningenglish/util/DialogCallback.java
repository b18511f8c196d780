package com.dorvevik.voalearningenglish.util;

/**
 * Button callback of {@link DialogUtils#showDialog}.
 */
public interface DialogCallback {

    /** The positive button was pressed. */
    void onPositiveClick();
}
