/*
 * Lesson screen that keeps the display awake and warns with a persistent snackbar when there is no
 * connection. When the inherited showAds flag is set, it asks the shared FullScreenAdManager to
 * show a full-screen ad. A callback records in adShowing whether the ad is on screen and logs each
 * ad event to the inherited analytics object.
 */
package com.dorvevik.voalearningenglish.ui.lesson;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.base.BaseActivity;
import com.dorvevik.voalearningenglish.binding.ActivityLessonDetailsBinding;
import com.dorvevik.voalearningenglish.util.ConnectivityUtils;
import com.dorvevik.voalearningenglish.utils.ad.FullScreenAdManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.snackbar.Snackbar;

public class LessonDetailsActivity extends BaseActivity {

  /**
   * Boxed, so it stays null until the first ad callback runs; it is true while the ad covers the
   * screen and false once the ad is dismissed or fails to show.
   */
  private Boolean adShowing;

  @Override
  public void inflateBinding() {
    ActivityLessonDetailsBinding.inflate(getLayoutInflater());
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_lesson_details;
  }

  @Override
  public void setupContent() {
    // The flag applies to this activity's window only, so the screen stays on only while this
    // lesson screen is shown.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // LENGTH_INDEFINITE keeps the warning up until it is dismissed or replaced, and setup carries
    // on offline.
    if (!ConnectivityUtils.isConnected(this)) {
      Snackbar.make(findViewById(android.R.id.content),
              this.getString(R.string.this_feature_may_not_work_properly_without_internet),
              Snackbar.LENGTH_INDEFINITE)
          .show();
    }
    // When showAds is false, no ad is requested and adShowing stays null.
    if (showAds) {
      FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
          adShowing = false;
          Log.d("ky.nd", "The ad was dismissed.");

          // All three callbacks log the same showFullAds event with the same keys, told apart only
          // by function_content, so shows, dismissals and failures can be counted separately.
          Bundle bundle = new Bundle();
          bundle.putString("activity_class", "ads_fullscreen_util");
          bundle.putString("function_content", "onAdDismissedFullScreenContent");
          bundle.putString("content_type", "log");
          analytics.logEvent("showFullAds", bundle);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          // Called when fullscreen content failed to show.
          adShowing = false;
          Log.d("ky.nd", "The ad failed to show." + adError.toString());
          Bundle bundle = new Bundle();
          bundle.putString("activity_class", "ads_fullscreen_util");
          bundle.putString("function_content", "onAdFailedToShowFullScreenContent");
          bundle.putString("content_type", "log");
          analytics.logEvent("showFullAds", bundle);
        }

        @Override
        public void onAdShowedFullScreenContent() {
          adShowing = true;
          Log.d("ky.nd", "The ad was shown.");
          Bundle bundle = new Bundle();
          bundle.putString("activity_class", "ads_fullscreen_util");
          bundle.putString("function_content", "onAdShowedFullScreenContent");
          bundle.putString("content_type", "log");
          analytics.logEvent("showFullAds", bundle);
        }
      };
      // The ad SDK calls the callback's methods when the matching ad event occurs.
      FullScreenAdManager.getInstance().show(this, fullScreenContentCallback);
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {

    // Delegating keeps the superclass handling, which passes results on to fragments.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onContentReady() {

  }
}
