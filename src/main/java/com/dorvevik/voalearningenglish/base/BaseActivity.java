package com.dorvevik.voalearningenglish.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvevik.voalearningenglish.util.PreferenceUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Base of the player and lesson screens. onCreate builds the screen in fixed steps that the
 * screens override as they need (each step does nothing here):
 * <ol>
 *   <li>layout: getLayoutId, else getLayoutResId; an id above 0 becomes the content view (a screen
 *       that sets its own view returns 0 or -1); then inflateBinding;</li>
 *   <li>initViews;</li>
 *   <li>data: initData, setupPlayer, setupContent, findViews;</li>
 *   <li>toolbar: initToolbar, setupToolbar, setupActionBar;</li>
 *   <li>onContentReady.</li>
 * </ol>
 * A screen that finishes itself during a step gets no further steps.
 */
public class BaseActivity extends AppCompatActivity {

    /** Whether this user sees interstitial ads (no ad-free purchase recorded). */
    protected boolean showAds;

    /** The same as showAds. */
    protected boolean adsEnabled;

    protected FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        showAds = !PreferenceUtils.isAdFree(this);
        adsEnabled = showAds;

        int layoutId = getLayoutId();
        if (layoutId <= 0) {
            layoutId = getLayoutResId();
        }
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        inflateBinding();
        if (isFinishing()) return;

        initViews();
        if (isFinishing()) return;

        initData();
        setupPlayer();
        setupContent();
        findViews();
        if (isFinishing()) return;

        initToolbar();
        setupToolbar();
        setupActionBar();
        if (isFinishing()) return;

        onContentReady();
    }

    /** The content layout, or 0 to ask getLayoutResId. */
    public int getLayoutId() {
        return 0;
    }

    /** The content layout, or 0 (or -1) when the screen sets its content view itself. */
    public int getLayoutResId() {
        return 0;
    }

    public void inflateBinding() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void setupPlayer() {
    }

    public void setupContent() {
    }

    public void findViews() {
    }

    public void initToolbar() {
    }

    public void setupToolbar() {
    }

    public void setupActionBar() {
    }

    public void onContentReady() {
    }
}
