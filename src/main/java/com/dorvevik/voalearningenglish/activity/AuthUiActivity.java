/*
 * Shows one button that signs the user in anonymously through Firebase Auth and shows a toast on
 * success. If the opening intent asked for it, the screen then finishes.
 */
package com.dorvevik.voalearningenglish.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.binding.AuthUiLayoutBinding;
import com.google.firebase.auth.FirebaseAuth;

/**
 * The sign-in screen. With FINISH_AFTER_SIGN_IN_KEY set it closes once the user is signed in,
 * returning to the screen that opened it.
 */
public class AuthUiActivity extends AppCompatActivity {

    public static final String FINISH_AFTER_SIGN_IN_KEY = "FINISH_AFTER_SIGN_IN_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthUiLayoutBinding binding = AuthUiLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.getRoot().findViewById(R.id.sign_in_button).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // The listener is bound to this activity, so it is dropped when the screen stops. A failed
        // sign-in runs no callback and leaves the screen as it is.
        FirebaseAuth.getInstance().signInAnonymously().addOnSuccessListener(this, result -> {
            Toast.makeText(this, "Signed in", Toast.LENGTH_SHORT).show();
            if (getIntent().getBooleanExtra(FINISH_AFTER_SIGN_IN_KEY, false)) {
                finish();
            }
        });
    }
}
