/*
 * Keeps one process-wide pool of AdMob interstitials. Loads start when the manager is built and
 * again whenever the pool empties, and each loaded ad is appended later by the asynchronous
 * callback. show hands out the oldest loaded ad at most once every 45 seconds and moves it to
 * shownAds, so destroy can detach its callback later. showFullAds wraps show with a Firebase
 * Analytics event for the request and another for each outcome.
 */
package com.dorvevik.voalearningenglish.utils.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorvevik.voalearningenglish.base.GlobalApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class FullScreenAdManager {
	/**
	 * Single shared instance, created lazily by getInstance while holding the class lock.
	 */
	private static FullScreenAdManager instance;
	private Context context;
	public static String TAG = "FullScreenAdUtils";
	/**
	 * Ads that finished loading and wait to be shown, oldest first; only onAdLoaded adds to it.
	 */
	private ArrayList<InterstitialAd> loadedAds;
	/**
	 * Ads already shown, kept until destroy so their content callbacks can be detached.
	 */
	private ArrayList<InterstitialAd> shownAds;
	/**
	 * Time in ms of the last show; its start value 0 lets the first show pass the 45-second gate.
	 */
	private long lastShownTime;

	public FullScreenAdManager() {
		this.loadedAds = new ArrayList<>(1);
		this.context = GlobalApplication.getAppContext();
		this.shownAds = new ArrayList<>();
		// Starts the first load as soon as the manager exists, so an ad may be ready by the first
		// show.
		loadAd();
	}

	public static FullScreenAdManager getInstance(){
		synchronized (FullScreenAdManager.class){
			if (instance == null) {
				instance = new FullScreenAdManager();
			}
			return instance;
		}
	}

	/**
	 * Returns at once; the ad arrives later in onAdLoaded, and a failed load is only logged, with
	 * no retry from here.
	 */
	public void loadAd() {

		try {
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			InterstitialAd.load(context, AdUnitIds.secondaryUnitId, adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdFailedToLoad(LoadAdError adError) {
							// Handle the error
							Log.i(TAG, "onAdFailedToLoad" + adError.getMessage());
						}

						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							loadedAds.add(interstitialAd);
							Log.d(TAG, "initFullScreenAd call -> onAdLoaded, mInterstitialAd.size = " + loadedAds.size());
							Log.i(TAG, "onAdLoaded");
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	public boolean showFullAds(Activity activity) {
		// Every event uses the name showFullAds, and function_content tells the request, shown,
		// dismissed and failed cases apart.
		final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
		Bundle params = new Bundle();
		params.putString("activity_class", "ads_fullscreen_util");
		params.putString("function_content", "showFullScreenAd(Activity activity) call");
		params.putString("content_type", "log");
		firebaseAnalytics.logEvent("showFullAds", params);
		return show(activity, new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				Log.d(TAG, "The ad was dismissed.");
				Bundle params = new Bundle();
				params.putString("activity_class", "ads_fullscreen_util");
				params.putString("function_content", "onAdDismissedFullScreenContent");
				params.putString("content_type", "log");
				firebaseAnalytics.logEvent("showFullAds", params);
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Log.d(TAG, "The ad failed to show."+adError.toString());
				Bundle params = new Bundle();
				params.putString("activity_class", "ads_fullscreen_util");
				params.putString("function_content", "onAdFailedToShowFullScreenContent");
				params.putString("content_type", "log");
				firebaseAnalytics.logEvent("showFullAds", params);
			}

			@Override
			public void onAdShowedFullScreenContent() {
				Log.d(TAG, "The ad was shown.");
				Bundle params = new Bundle();
				params.putString("activity_class", "ads_fullscreen_util");
				params.putString("function_content", "onAdShowedFullScreenContent");
				params.putString("content_type", "log");
				firebaseAnalytics.logEvent("showFullAds", params);
			}
		});
	}
	/**
	 * Shows the next loaded interstitial with the caller's callback; false when none was shown.
	 */
	public boolean show(Activity activity, FullScreenContentCallback contentCallback) {
		boolean didShowAdAlready = false;
		try {
			Log.d(TAG, "showFullScreenAd call, mInterstitialAd.size = " + loadedAds.size());
			// A refill started here completes later, so this call still has nothing to show.
			if (loadedAds.size() == 0) {
				loadAd();
			}
			// Keep at least 45 seconds between two shown ads
			if (System.currentTimeMillis() - lastShownTime >= 45000) {
				// With an empty pool, get(0) throws, the catch below swallows it, and the method
				// returns false.
				InterstitialAd interstitialAd = loadedAds.get(0);
				if (interstitialAd != null) {
					interstitialAd.setFullScreenContentCallback(contentCallback);
					interstitialAd.show(activity);
					// Removed after showing so the same ad is not offered again; if that empties
					// the pool, a new load starts.
					loadedAds.remove(interstitialAd);
					if (loadedAds.size() == 0){
						loadAd();
					}

					shownAds.add(interstitialAd);
					lastShownTime = System.currentTimeMillis();
					Log.d(TAG, "showFullScreenAd call, destoryList.size = " + shownAds.size() + "| mInterstitialAd.size = " + loadedAds.size());
					didShowAdAlready = true;
				} else {
					Log.d(TAG, "The interstitial interstitialAd wasn't ready yet.");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return didShowAdAlready;
	}


	/**
	 * Sets the content callback of each shown ad to null so the ad no longer refers to the
	 * caller's callback; the list itself stays until destroy clears it.
	 */
	public void releaseAds() {
		try {
			if (shownAds != null && shownAds.size() > 0) {
				for (InterstitialAd interstitialAd : shownAds) {

					if (interstitialAd != null) {
						interstitialAd.setFullScreenContentCallback(null);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches the callbacks of the ads shown so far and forgets them, when their screen closes.
	 */
	public void destroy() {
		releaseAds();
		shownAds.clear();
	}
}
