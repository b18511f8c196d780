package com.dorvevik.voalearningenglish.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a store page or a web address.
 */
public final class IntentUtils {

    /** The Play Store app, which handles market:// and store web links. */
    private static final String STORE_PACKAGE = "com.android.vending";

    private static final IntentUtils INSTANCE = new IntentUtils();

    private IntentUtils() {
    }

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Views the url in the store app. Starting it throws ActivityNotFoundException when the
     * store is not installed; openUrl is the fallback.
     */
    public static Intent createMarketIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(STORE_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the url in any app that views it (a browser); throws ActivityNotFoundException if none. */
    public void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
