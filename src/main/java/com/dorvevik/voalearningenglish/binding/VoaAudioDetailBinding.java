/*
 * Binds the activity_voa_audio_detail layout, whose root is a LinearLayout. It exposes playback
 * controls (play/pause button with its progress bar, seek bar, current time and duration labels),
 * several image-view buttons, a like check box, a translation card and two web views, one of them
 * a SmartWebView. bind looks up twenty ids in order under the root and either builds the binding
 * or throws, naming the first one missing. Two fields are not found by id at all: backgroundLayout
 * and videoLayout both end up referring to the root view itself.
 */
package com.dorvevik.voalearningenglish.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.dorvevik.voalearningenglish.R;
import com.dorvevik.voalearningenglish.sites.dkview.webview.SmartWebView;
import com.google.android.material.textview.MaterialTextView;

public final class VoaAudioDetailBinding {
  @NonNull
  private final LinearLayout rootView;

  /** The root again (id background_layout): the screen's background behind the transcript. */
  @NonNull
  public final LinearLayout backgroundLayout;

  @NonNull
  public final TextView currentTimeTv;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final LinearLayout extraAudioControlLl;

  @NonNull
  public final WebView gptIeltsLessonWebView;

  @NonNull
  public final AppCompatImageView gptLessonBt;

  @NonNull
  public final AppCompatImageView highlightButton;

  @NonNull
  public final AppCompatImageView ieltsLessonBt;

  @NonNull
  public final AppCompatCheckBox likeBt;

  @NonNull
  public final AppCompatImageView playPauseBtn;

  @NonNull
  public final ProgressBar progressPlayPauseBar;

  @NonNull
  public final SeekBar progressSb;

  @NonNull
  public final AppCompatImageView settingButton;

  @NonNull
  public final AppCompatImageView settingMore;

  @NonNull
  public final CardView transCardView;

  @NonNull
  public final MaterialTextView transTv;

  @NonNull
  public final AppCompatImageView translationButton;

  /**
   * Holds the root LinearLayout, not the RelativeLayout whose id is videoLayout; bind casts the
   * root into this slot.
   */
  @NonNull
  public final LinearLayout videoLayout;

  @NonNull
  public final SmartWebView webView;

  private VoaAudioDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout audioControlLl, @NonNull TextView currentTimeTv,
      @NonNull TextView durationTv, @NonNull LinearLayout extraAudioControlLl,
      @NonNull WebView gptIeltsLessonWebView, @NonNull AppCompatImageView gptLessonBt,
      @NonNull AppCompatImageView highlightButton, @NonNull AppCompatImageView ieltsLessonBt,
      @NonNull AppCompatCheckBox likeBt, @NonNull RelativeLayout nonVideoLayout,
      @NonNull AppCompatImageView playPauseBtn, @NonNull ProgressBar progressPlayPauseBar,
      @NonNull SeekBar progressSb, @NonNull AppCompatImageView settingButton,
      @NonNull AppCompatImageView settingMore, @NonNull CardView transCardView,
      @NonNull MaterialTextView transTv, @NonNull AppCompatImageView translationButton,
      @NonNull RelativeLayout videoRelativeLayout, @NonNull LinearLayout videoLayout,
      @NonNull SmartWebView webView) {
    this.rootView = rootView;
    // backgroundLayout aliases the root, so the two references are the same object and changes
    // through either affect the same view.
    this.backgroundLayout = rootView;
    this.currentTimeTv = currentTimeTv;
    this.durationTv = durationTv;
    this.extraAudioControlLl = extraAudioControlLl;
    this.gptIeltsLessonWebView = gptIeltsLessonWebView;
    this.gptLessonBt = gptLessonBt;
    this.highlightButton = highlightButton;
    this.ieltsLessonBt = ieltsLessonBt;
    this.likeBt = likeBt;
    this.playPauseBtn = playPauseBtn;
    this.progressPlayPauseBar = progressPlayPauseBar;
    this.progressSb = progressSb;
    this.settingButton = settingButton;
    this.settingMore = settingMore;
    this.transCardView = transCardView;
    this.transTv = transTv;
    this.translationButton = translationButton;
    this.videoLayout = videoLayout;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root gets no parent-derived layout params and is returned
   * detached.
   */
  @NonNull
  public static VoaAudioDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoaAudioDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the view detached while parent supplies layout params. The optional
    // addView below is the only attach step and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_voa_audio_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoaAudioDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // audio_control_ll, nonVideoLayout and the videoLayout RelativeLayout are only checked for
      // presence and type here. They still have to exist for bind to return.
      id = R.id.audio_control_ll;
      LinearLayout audioControlLl = rootView.findViewById(id);
      if (audioControlLl == null) {
        break missingId;
      }

      id = R.id.current_timeTv;
      TextView currentTimeTv = rootView.findViewById(id);
      if (currentTimeTv == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView durationTv = rootView.findViewById(id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.extra_audio_control_ll;
      LinearLayout extraAudioControlLl = rootView.findViewById(id);
      if (extraAudioControlLl == null) {
        break missingId;
      }

      // Each found view must also match its declared class. A plain WebView is enough here, while
      // webView below must be a SmartWebView.
      id = R.id.gpt_ielts_lesson_webview;
      WebView gptIeltsLessonWebview = rootView.findViewById(id);
      if (gptIeltsLessonWebview == null) {
        break missingId;
      }

      id = R.id.gpt_lesson_bt;
      AppCompatImageView gptLessonBt = rootView.findViewById(id);
      if (gptLessonBt == null) {
        break missingId;
      }

      id = R.id.highlight_button;
      AppCompatImageView highlightButton = rootView.findViewById(id);
      if (highlightButton == null) {
        break missingId;
      }

      id = R.id.ielts_lesson_bt;
      AppCompatImageView ieltsLessonBt = rootView.findViewById(id);
      if (ieltsLessonBt == null) {
        break missingId;
      }

      id = R.id.like_bt;
      AppCompatCheckBox likeBt = rootView.findViewById(id);
      if (likeBt == null) {
        break missingId;
      }

      id = R.id.nonVideoLayout;
      RelativeLayout nonVideoLayout = rootView.findViewById(id);
      if (nonVideoLayout == null) {
        break missingId;
      }

      id = R.id.play_pause_btn;
      AppCompatImageView playPauseBtn = rootView.findViewById(id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.progress_play_pause_bar;
      ProgressBar progressPlayPauseBar = rootView.findViewById(id);
      if (progressPlayPauseBar == null) {
        break missingId;
      }

      id = R.id.progressSb;
      SeekBar progressSb = rootView.findViewById(id);
      if (progressSb == null) {
        break missingId;
      }

      id = R.id.setting_button;
      AppCompatImageView settingButton = rootView.findViewById(id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.setting_more;
      AppCompatImageView settingMore = rootView.findViewById(id);
      if (settingMore == null) {
        break missingId;
      }

      id = R.id.trans_cardview;
      CardView transCardview = rootView.findViewById(id);
      if (transCardview == null) {
        break missingId;
      }

      id = R.id.trans_tv;
      MaterialTextView transTv = rootView.findViewById(id);
      if (transTv == null) {
        break missingId;
      }

      id = R.id.translation_button;
      AppCompatImageView translationButton = rootView.findViewById(id);
      if (translationButton == null) {
        break missingId;
      }

      // The view with id videoLayout is a RelativeLayout and is passed to the constructor as
      // videoRelativeLayout. The LinearLayout field of that name is filled from the root on the
      // next line instead.
      id = R.id.videoLayout;
      RelativeLayout videoRelativeLayout = rootView.findViewById(id);
      if (videoRelativeLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here before the constructor call repeats the cast, so a
      // root of another type throws ClassCastException at this point, before webView is looked up.
      LinearLayout videoLayout = (LinearLayout) rootView;

      // webView is looked up last; if it fails, every earlier id was present.
      id = R.id.webView;
      SmartWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // Arguments must line up with the constructor's parameter order. Several neighbours share a
      // type (AppCompatImageView, LinearLayout, TextView), and a swap would still compile but bind
      // the wrong view.
      return new VoaAudioDetailBinding((LinearLayout) rootView, audioControlLl, currentTimeTv,
          durationTv, extraAudioControlLl, gptIeltsLessonWebview, gptLessonBt, highlightButton,
          ieltsLessonBt, likeBt, nonVideoLayout, playPauseBtn, progressPlayPauseBar, progressSb,
          settingButton, settingMore, transCardview, transTv, translationButton,
          videoRelativeLayout, videoLayout, webView);
    }
    // Example: if trans_tv is absent, lookups through trans_cardview pass, id is left at
    // R.id.trans_tv, and the exception message names that resource. translation_button,
    // videoLayout and webView are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
