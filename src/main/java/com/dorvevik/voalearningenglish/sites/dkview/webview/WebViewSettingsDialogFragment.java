/*
 * Builds a settings dialog from a custom layout, with title and description taken from the
 * arguments, OK and Cancel buttons and three font-size buttons. Each click looks up a
 * WebViewSettingsDialogListener through a weak reference and forwards to it, so with no listener
 * or a collected one the clicks do nothing beyond the dialog's own behaviour. Callers must supply
 * both argument strings and call setListener, and setDialogTitle works only once onCreateDialog
 * has built the dialog.
 */
package com.dorvevik.voalearningenglish.sites.dkview.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorvevik.voalearningenglish.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class WebViewSettingsDialogFragment extends DialogFragment {
    /**
     * Weak, so the dialog does not keep its listener alive; setListener fills it.
     */
    public WeakReference<WebViewSettingsDialogListener> listenerRef;
    private TextView descriptionView;
    private Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The arguments bundle must be set before the dialog is created, or these calls throw.
        String title = getArguments().getString("title");
        String description = getArguments().getString("description");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = requireActivity().getLayoutInflater().inflate(R.layout.fragment_webview_settings, null);
        builder.setView(v)
                .setTitle(title)

                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        WebViewSettingsDialogListener listener = getListener();
                        if (listener != null) listener.onSettingsOk(WebViewSettingsDialogFragment.this);
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // requireNonNull throws if the fragment has no dialog; the listener is
                        // told only after the cancel.
                        Objects.requireNonNull(WebViewSettingsDialogFragment.this.getDialog()).cancel();
                        WebViewSettingsDialogListener listener = getListener();
                        if (listener != null) listener.onSettingsCancel(WebViewSettingsDialogFragment.this);
                    }
                });
        // Create the AlertDialog object and return it
        dialog = builder.create();

        descriptionView = v.findViewById(R.id.textViewDescription);
        descriptionView.setText(description);

        // These buttons live in the custom view, so unlike OK and Cancel they leave the dialog
        // open, letting the font size be changed several times.
        Button button = v.findViewById(R.id.buttonFontSizeNormal);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewSettingsDialogListener listener = getListener();
                if (listener != null) listener.onFontSizeNormal(WebViewSettingsDialogFragment.this);
            }
        });

        button = v.findViewById(R.id.buttonFontSizeLarger);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewSettingsDialogListener listener = getListener();
                if (listener != null) listener.onFontSizeLarger(WebViewSettingsDialogFragment.this);
            }
        });

        button = v.findViewById(R.id.buttonFontSizeSmaller);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewSettingsDialogListener listener = getListener();
                if (listener != null) listener.onFontSizeSmaller(WebViewSettingsDialogFragment.this);
            }
        });

        return dialog;
    }

    /**
     * The cast is checked at run time, and a wrong type is rethrown as a ClassCastException naming
     * the object; null is accepted and stored as an empty reference.
     */
    public void setListener(Object listener) {
        try {
            listenerRef = new WeakReference<WebViewSettingsDialogListener>((WebViewSettingsDialogListener) listener);
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString()
                    + " must implement WebViewSettingsDialogListener");
        }
    }

    /** Null when the dialog was recreated (a rotation) without setListener, or the listener is gone. */
    private WebViewSettingsDialogListener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    /**
     * dialog is null until onCreateDialog has run, so calling this earlier throws.
     */
    public void setDialogTitle(String title) {
        dialog.setTitle(title);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Each callback receives this dialog fragment as its argument.
     */
    public interface WebViewSettingsDialogListener {
        public void onSettingsOk(WebViewSettingsDialogFragment dialog);

        public void onSettingsCancel(WebViewSettingsDialogFragment dialog);

        public void onFontSizeNormal(WebViewSettingsDialogFragment dialog);

        public void onFontSizeLarger(WebViewSettingsDialogFragment dialog);

        public void onFontSizeSmaller(WebViewSettingsDialogFragment dialog);
    }
}
