/*
 * Shows one practice test's answer key as a web page inside an alert dialog. newInstance stores
 * the test number in the fragment's arguments, and onCreateDialog reads it back to pick the page
 * and the title.
 */
package com.dorvevik.voalearningenglish.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorvevik.voalearningenglish.R;

/**
 * The answer key of one IELTS practice test, from assets/html/&lt;test&gt;.answers.html.
 */
public class AnswerDialog extends DialogFragment {
    private static final String ARG_TEST_INDEX = "test_index";

    public static AnswerDialog newInstance(int testIndex) {
        AnswerDialog dialog = new AnswerDialog();
        // Arguments, unlike constructor fields, are restored when the system recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putInt(ARG_TEST_INDEX, testIndex);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int testIndex = requireArguments().getInt(ARG_TEST_INDEX);
        WebView webView = new WebView(requireContext());
        webView.loadUrl("file:///android_asset/html/" + testIndex + ".answers.html");
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.answers_title, testIndex))
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
