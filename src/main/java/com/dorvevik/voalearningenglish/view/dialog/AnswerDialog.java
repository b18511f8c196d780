package com.dorvevik.voalearningenglish.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dorvevik.voalearningenglish.R;

/**
 * The answer key of an IELTS practice test: the page assets/html/&lt;test&gt;.answers.html, next to
 * the test's section pages.
 */
public class AnswerDialog extends DialogFragment {

    private static final String ARG_TEST_INDEX = "testIndex";

    public static AnswerDialog newInstance(int testIndex) {
        AnswerDialog dialog = new AnswerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TEST_INDEX, testIndex);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int testIndex = requireArguments().getInt(ARG_TEST_INDEX);
        WebView answers = new WebView(requireContext());
        answers.loadUrl("file:///android_asset/html/" + testIndex + ".answers.html");
        return new AppAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.answer_dialog_title, testIndex))
                .setView(answers)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
