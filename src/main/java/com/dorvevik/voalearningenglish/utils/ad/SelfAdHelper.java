/*
 * Fills a banner slot with a promotion for another app, picked at random from the JSON array that
 * AdConfigProvider supplies. The chosen entry's name, description, action text and icon go into an
 * inflated selfad_layout, which replaces the contents of the slot's self_ad container. A click
 * first tries a market intent for the entry's URL, falls back to opening the URL, and shows a
 * toast when both fail.
 */
package com.dorvevik.voalearningenglish.utils.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.config.AdConfigProvider;
import com.dorvevik.voalearningenglish.util.IntentUtils;
import com.google.android.gms.ads.AdSize;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAdHelper {
	private Bitmap cachedBitmap = null;
	public SelfAdHelper(){
	}

	/**
	 * Recycles and drops the cached bitmap only when it exists and is not yet recycled.
	 */
	public void recycleBitmap(){
		if(cachedBitmap!=null){
			if (!cachedBitmap.isRecycled()){
				cachedBitmap.recycle();
				cachedBitmap = null;
			}
		}
	}
	public void showSelfAd(final Activity activity, ViewGroup ads) {
		String self = AdConfigProvider.getSelfAdJson(activity);
		// Does nothing when there is no container or the JSON string is empty.
		if (ads != null && !self.equals("")) {
			try {
				JSONArray array = new JSONArray(self);
				int last = array.length() - 1;
				Random rand = new Random();

				// nextInt(last + 1) gives an index from 0 to length-1; for 3 entries, 0 to 2. An
				// empty array makes nextInt(0) throw, and the catch at the end swallows it.
				int i = rand.nextInt(last + 1);
				JSONObject object = array.getJSONObject(i);

				// Never advertise this app itself: drop its entry and pick another one
				if (object.optString("package", "").equals("com.dorvevik.voalearningenglish")
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					array.remove(i);
					// Re-picks among the remaining entries; for 3 entries with this app at index
					// 1, the pick is nextInt(2) over the two left.
					i = new Random().nextInt(array.length());
				}
				object = array.getJSONObject(i);
				final String url = object.optString("market_url", "");
				final String app_name = object.optString("app_name", "");
				final String app_des = object.optString("app_des", "");
				final String icon_url = object.optString("app_icon", "");
				final String btn_watch = object.optString("action", "");

				View selfAdView = LayoutInflater.from(activity).inflate(R.layout.selfad_layout, null);
				AdSizeHelper.getBannerSize(activity.getApplicationContext()).getHeight();
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				// The view spans the screen width at smart-banner height, and the icon is a square
				// of that same height.
				int height = AdSize.SMART_BANNER.getHeightInPixels(activity);

				selfAdView.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, height));
				ImageView adIcon = selfAdView.findViewById(R.id.icon);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adIcon.getLayoutParams();
				params.height = height;
				params.width = height;
				adIcon.setLayoutParams(params);
				TextView adTitle = selfAdView.findViewById(R.id.title);
				// Name and description may contain HTML markup; an empty value hides its text
				// view.
				if (!app_name.equals(""))
					adTitle.setText(Html.fromHtml(app_name));
				else
					adTitle.setVisibility(View.GONE);
				TextView adUrl = selfAdView.findViewById(R.id.url);
				if (!app_des.equals(""))
					adUrl.setText(Html.fromHtml(app_des));
				else
					adUrl.setVisibility(View.GONE);
				TextView adButton = selfAdView.findViewById(R.id.btn_click);
				adButton.setText(btn_watch);

				// Picasso loads the icon asynchronously and shows the download placeholder until
				// it arrives.
				RequestCreator requestCreator = Picasso.get().load(icon_url);

				requestCreator.placeholder(R.drawable.ic_download_apps);
				requestCreator.into(adIcon);


				// The ads view must contain a LinearLayout with id self_ad; its earlier contents
				// are removed so only one promotion shows.
				final LinearLayout self_adlayout = ads.findViewById(R.id.self_ad);
				self_adlayout.removeAllViews();
				self_adlayout.addView(selfAdView);
				selfAdView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Any failure of the market intent falls back to opening the URL; only
							// ActivityNotFoundException from that fallback leads to the log and
							// toast.
							activity.startActivity(IntentUtils.createMarketIntent(activity, url));
						} catch (Exception ex) {
							ex.printStackTrace();
							try {
								IntentUtils.getInstance().openUrl(activity, url);
							} catch (ActivityNotFoundException e) {
								Log.w("dev.tag",
										"openURL() failed to open URL", ex);

								Toast.makeText(
										activity,
										R.string.message_couldnt_open,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
